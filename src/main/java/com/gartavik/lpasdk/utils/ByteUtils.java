/*
 * Static helpers for converting between byte arrays and hex text, building BER length fields,
 * splitting text into pieces, joining arrays, and reading a two-byte status word. Each method is
 * independent and keeps no state.
 */
package com.gartavik.lpasdk.utils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Hex text is upper case with no spaces, two characters per byte.
 */
public class ByteUtils {

    public static String bytesToHexString(byte[] bytes) {
        // Null gives an empty string here, while hexStringToBytes gives null for null.
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking gives an int from 0 to 255, so a byte of -1 prints as FF.
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    public static byte[] hexStringToBytes(String hex) {
        if (hex == null) {
            return null;
        }
        // An odd length drops the last character: "ABC" gives the single byte AB. A non-hex pair
        // throws NumberFormatException from parseInt.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String hexToUTF(String hex) {
        return new String(hexStringToBytes(hex), StandardCharsets.UTF_8);
    }

    public static String stringToAscii(String text) {
        return bytesToHexString(text.getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * BER length: 0x7F and below in one byte, then 81 nn and 82 nnnn.
     */
    public static String getLc(int length) {
        // Worked values: 5 gives "05", 200 gives "81C8", and 300 gives "82012C", which matches the
        // encoder tests.
        if (length < 0x80) {
            return String.format("%02X", length);
        } else if (length <= 0xFF) {
            return String.format("81%02X", length);
        }
        return String.format("82%04X", length);
    }

    public static ArrayList<String> getDivLines(String text, int size) {
        ArrayList<String> lines = new ArrayList<>();
        // The last piece may be shorter: "ABCDE" with size 2 gives AB, CD, E.
        for (int i = 0; i < text.length(); i += size) {
            lines.add(text.substring(i, Math.min(text.length(), i + size)));
        }
        return lines;
    }

    public static byte[] concatTwoByteArrays(byte[] first, byte[] second) {
        // A null array is treated as empty, so joining null and null gives a zero-length array.
        first = first == null ? new byte[0] : first;
        second = second == null ? new byte[0] : second;
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /**
     * The two bytes as a signed short, to compare with ApduHelper.SW_OK.
     */
    public static int shortBytesToInteger(byte[] bytes) {
        // Only the first two bytes are read. For example, 90 00 gives (short)0x9000, which is
        // -28672, not 36864.
        return (short) (((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF));
    }
}
