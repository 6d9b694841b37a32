package com.gartavik.lpasdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

    /**
     * Upper-case hex of the SHA-256 digest; isText hashes the UTF-8 bytes of input, otherwise input
     * is hex and its bytes are hashed.
     */
    public static String mySha256(String input, boolean isText) {
        try {
            byte[] data = isText ? input.getBytes(StandardCharsets.UTF_8) : ByteUtils.hexStringToBytes(input);
            return ByteUtils.bytesToHexString(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
