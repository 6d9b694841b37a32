/*
 * Builds DER-encoded request bodies by wrapping caller-supplied bytes in nested TLV layers through
 * ASN1DerEncoder.encodeDer. Each method first rejects null arguments with
 * InvalidPropertiesFormatException. It then turns a hex transaction id into bytes with ByteUtils
 * when it takes one, and concatenates the inner parts. Finally it wraps them in a two-byte tag
 * such as BF3B and, except in cancelSessionEncodeAsn1, in an outer A2 tag. The methods share no
 * state and can be called in any order.
 */
package com.gartavik.lpasdk.net;

import com.gartavik.lpasdk.utils.ByteUtils;

import java.io.IOException;
import java.util.InvalidPropertiesFormatException;

import org.bouncycastle.asn1.DERUTF8String;

public class ASN1 {


    /*
     * @param transactionIdStr 十六进制
     * @param Authenticate 请求体
     * @return  byte[]
     * */
    public static byte[] AuthenticateClientEncodeAsn1(String transactionIdStr, byte[] Authenticate) throws IOException {

        // Only null is rejected here; empty strings and empty arrays go on past this check.
        if (null != transactionIdStr && null != Authenticate) {

            // 第一部分：从十六进制字符串转换为字节数组
            byte[] transactionIdByte = ByteUtils.hexStringToBytes(transactionIdStr);

            // BF3B标签部分，外层A2标签
            byte[] bf3BBytes = ByteUtils.concatTwoByteArrays(transactionIdByte, Authenticate);
            // The id bytes are concatenated raw, with no tag of their own, in front of
            // Authenticate; e.g. a 10-byte id plus a 50-byte body gives BF 3B 3C followed by 60
            // bytes (63 in all), and the A2 layer then adds A2 3F in front for 65 bytes.
            byte[] asnBf3BBytes =  ASN1DerEncoder.encodeDer(0xBF3B, bf3BBytes);
            byte[] asnDerBytes = ASN1DerEncoder.encodeDer(0xA2, asnBf3BBytes);
            return  asnDerBytes;
        }else {
            throw new InvalidPropertiesFormatException("数据不能为空！");
        }
    }


    /*
     * @param euiccCiPKIdToBeUsed 编码为0x81标签的值
     * @param euiccSigned1 完整的ASN1-DER结构
     * @param serverAddress 服务器地址，编码为0x83标签
     * @return byte []
     * */
    public static byte[] InitiateAuthenticationEncodeAsn1(byte[] euiccCiPKIdToBeUsed,byte[] euiccSigned1,String serverAddress) throws IOException {

        if (null != euiccCiPKIdToBeUsed && null != euiccSigned1 && null !=serverAddress) {
            //第一部分为外来参数组装
            //euiccCiPKIdToBeUsed参数组装为0x81标签
            byte [] asnEcByte = ASN1DerEncoder.encodeDer(0x81, euiccCiPKIdToBeUsed);

            //serverAddress参数的组装
            DERUTF8String addr = new DERUTF8String(serverAddress);
            byte[] addrByte = addr.getEncoded();
            // DERUTF8String.getEncoded yields tag 0x0C, a length, then the UTF-8 bytes;
            // overwriting only the first byte makes it context tag 0x83 while keeping the length,
            // which works because a one-byte tag is swapped for another one-byte tag.
            addrByte[0] = (byte)0x83;

            //euiccSigned1为整个的ASN1-DER结构体，直接由字节数组进行拷贝
            byte [] asnEiByte = new byte[euiccSigned1.length];
            // euiccSigned1 is already a complete TLV, so it is copied unchanged rather than
            // wrapped again.
            System.arraycopy(euiccSigned1,0,asnEiByte,0,asnEiByte.length);

            //bf39Bytes为BF39标签中，euiccCiPKIdToBeUsed,serverAddress,euiccSigned1三个参数ASN1-DER的组成
            int len = asnEcByte.length+addrByte.length+asnEiByte.length;
            // Inside BF39 the order is the 0x81 element, the 0x83 address, then euiccSigned1; the
            // copy offsets below follow that order.
            byte [] bf39Bytes = new byte [len];
            System.arraycopy(asnEcByte,0,bf39Bytes,0,asnEcByte.length);
            System.arraycopy(addrByte,0,bf39Bytes,asnEcByte.length,addrByte.length);
            System.arraycopy(asnEiByte,0,bf39Bytes, asnEcByte.length+addrByte.length,asnEiByte.length);

            // BF39标签部分，外层A2标签
            byte[] asnBf39Bytes = ASN1DerEncoder.encodeDer(0xBF39, bf39Bytes);
            byte[] asnDerBytes = ASN1DerEncoder.encodeDer(0xA2, asnBf39Bytes);
            return  asnDerBytes;
        }else {
            throw new InvalidPropertiesFormatException("数据不能为空！");
        }
    }



    /*
    * @param transactionIdStr 十六进制
    * @param DownloadResponse 下载请求体
    * @return  byte[]
    * */
    public static byte[] getBoundProfilePackageEncodeAsn1(String transactionIdStr, byte[] DownloadResponse) throws IOException {

        if (null != transactionIdStr && null != DownloadResponse) {

            // 第一部分：从十六进制字符串转换为字节数组
            byte[] transactionIdByte = ByteUtils.hexStringToBytes(transactionIdStr);

            // BF3A标签部分，外层A2标签
            byte[] bf3ABytes = ByteUtils.concatTwoByteArrays(transactionIdByte, DownloadResponse);
            byte[] asnBf3ABytes =  ASN1DerEncoder.encodeDer(0xBF3A, bf3ABytes);
            byte[] asnDerBytes = ASN1DerEncoder.encodeDer(0xA2, asnBf3ABytes);
            return  asnDerBytes;
        }else {
            throw new InvalidPropertiesFormatException("数据不能为空！");
        }
    }





    /*
     * @param transactionIdStr 十六进制
     * @param cancelSessionResponse 取消请求体
     * @return  byte[]
     * */
    public static byte[] cancelSessionEncodeAsn1(String transactionIdStr, byte[] cancelSessionResponse) throws IOException {

        if (null != transactionIdStr && null != cancelSessionResponse) {

            // 第一部分：从十六进制字符串转换为字节数组
            byte[] transactionIdByte = ByteUtils.hexStringToBytes(transactionIdStr);

            // A1标签部分（去掉前3个字节）
            byte[] asnInput = new byte[cancelSessionResponse.length-3];
            // The first three bytes of cancelSessionResponse are dropped and the rest re-wrapped
            // under A1; an input shorter than three bytes gives a negative array size and throws
            // NegativeArraySizeException.
            System.arraycopy(cancelSessionResponse,3,asnInput,0,cancelSessionResponse.length-3);
            byte[] asnCancelSessionResponse = ASN1DerEncoder.encodeDer(0xA1, asnInput);
            //BF41标签部分
            byte[] bf41Bytes = ByteUtils.concatTwoByteArrays(transactionIdByte,asnCancelSessionResponse);
            byte[] asnBf41Bytes  = ASN1DerEncoder.encodeDer(0xBF41,bf41Bytes);

            // Unlike the other builders, this result is returned without an outer A2 layer.
            return  asnBf41Bytes;
        }else {
            throw new InvalidPropertiesFormatException("数据不能为空！");
        }
    }





    /*
     * @param pendingNotification  通知数据
     * @return  byte[]
     * */
    public static byte[] handleNotificationEncodeAsn1(byte[] pendingNotification) throws IOException {

        if (null != pendingNotification) {


            // A0标签部分
            byte[] asnA0Bytes = ASN1DerEncoder.encodeDer(0xA0,pendingNotification);
            //BF3D标签部分，外层A2标签
            byte[] asnBf3DBytes = ASN1DerEncoder.encodeDer(0xBF3D,asnA0Bytes);
            byte[] asnDerBytes = ASN1DerEncoder.encodeDer(0xA2,asnBf3DBytes);
            return  asnDerBytes;
        }else {
            throw new InvalidPropertiesFormatException("数据不能为空！");
        }
    }



}
