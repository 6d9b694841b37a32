/*
 * Encodes a tag and a byte array as one DER TLV, choosing one or two tag bytes by the tag's value
 * and short or long length form by the data size. It also formats bytes as spaced hex for display.
 * encodeDer calls buildLengthBytes for the length field, while bytesToHexString stands alone.
 */
package com.gartavik.lpasdk.net;

import java.nio.ByteBuffer;

public class ASN1DerEncoder {

    /**
     *
     * @param tag 不包含Len，支持(0x00 ~ 0xFFFF)
     * @param data 原始数据
     * @return 返回 DER_TLV 编码的数据
     */
    public static byte[] encodeDer(int tag, byte[] data) throws IllegalArgumentException {
        // 参数校验
        if (data == null) {
            throw new IllegalArgumentException("原始数据不能为 null");
        }
        // Tags above 0xFFFF are rejected because at most two tag bytes are ever written.
        if (tag < 0x00 || tag > 0xFFFF) {
            throw new IllegalArgumentException("不支持 2 字节以外的 Tag（请传入 0x00 ~ 0xFFFF 之间的整数）");
        }

        // 计算数据长度的编码
        byte[] lengthBytes = buildLengthBytes(data.length);

        // 构建 TLV 结构
        ByteBuffer byteBuffer;
        // Values 0x00 to 0xFF, such as 0xA2, are written as one byte; larger ones, such as 0xBF3B,
        // as high byte BF then low byte 3B.
        if (tag <= 0xFF) {
            // 1 字节 Tag
            byte tagByte = (byte) tag;
            byteBuffer = ByteBuffer.allocate(1 + lengthBytes.length + data.length);
            byteBuffer.put(tagByte);
            byteBuffer.put(lengthBytes);
            byteBuffer.put(data);
        } else {
            // 处理 2 字节 Tag
            byte tagFirstByte = (byte) (tag >> 8);      // Tag 的高位
            byte tagSecondByte = (byte) (tag & 0xFF);   // Tag 的低位
            byteBuffer = ByteBuffer.allocate(2 + lengthBytes.length + data.length);
            byteBuffer.put(tagFirstByte);
            byteBuffer.put(tagSecondByte);
            byteBuffer.put(lengthBytes);
            byteBuffer.put(data);
        }

        return byteBuffer.array();
    }



    /**
     *
     * @param dataLength 里面的数据长度
     * @return 返回以字节数组表示的长度编码
     */
    private static byte[] buildLengthBytes(int dataLength) {
        // Lengths up to 127 fit in one byte; above that the first byte is 0x80 plus the count of
        // following big-endian length bytes, e.g. 200 gives 81 C8 and 300 gives 82 01 2C.
        if (dataLength <= 0x7F) {
            // 短格式长度编码
            return new byte[]{(byte) dataLength};
        } else {
            // 长格式长度编码
            int lengthByteCount = 0;
            int tempLength = dataLength;
            // Counts the bytes the length needs by shifting right eight bits at a time; 300
            // becomes 1 and then 0, so two bytes.
            while (tempLength > 0) {
                lengthByteCount++;
                tempLength >>= 8;
            }
            if (lengthByteCount > 0x7F) {
                throw new IllegalArgumentException("数据长度过大，超出 DER 编码支持范围");
            }
            ByteBuffer lengthBuffer = ByteBuffer.allocate(1 + lengthByteCount);
            lengthBuffer.put((byte) (0x80 | lengthByteCount));
            tempLength = dataLength;
            for (int i = lengthByteCount - 1; i >= 0; i--) {
                // Absolute puts fill from the last slot backwards, so the low byte of the length
                // lands at the end; index i+1 skips the prefix byte at index 0.
                lengthBuffer.put(i + 1,(byte) (tempLength & 0xFF));
                tempLength >>= 8;
            }
            return lengthBuffer.array();
        }
    }

    /**
     * Returns lowercase two-digit hex separated by spaces, e.g. {0x0A, (byte)0xFF} gives "0a ff";
     * null or empty input gives an empty string.
     */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF stops negative bytes from sign-extending, so (byte)0xFF prints as
            // ff rather than ffffffff.
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex).append(' ');
        }
        // trim removes the trailing space that the loop leaves after the last byte.
        return sb.toString().trim();
    }
}
