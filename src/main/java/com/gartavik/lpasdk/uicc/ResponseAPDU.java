/*
 * Splits a card response into its trailing two status bytes and the data before them, and keeps
 * the original array for toString.
 */
package com.gartavik.lpasdk.uicc;

import com.gartavik.lpasdk.utils.ByteUtils;

import java.util.Arrays;

/**
 * Reads response packet.
 */
public class ResponseAPDU implements IResponseAPDU {

    protected byte[] mStatusBytes;

    protected byte[] mDataBytes;

    public String respStr;

    protected byte[] response;


    /**
     * The last two bytes are always the status word. A response of exactly two bytes, such as 90
     * 00, leaves mDataBytes null, which hasData reports as false.
     */
    public ResponseAPDU(byte[] response) throws InvalidApduFormatException {
        this.response = response;
        if (response.length < 2) {
            throw new InvalidApduFormatException(
                    "Invalid CommandAPDU response length: minimum length is two bytes");
        }
        if (response.length == 2){
            mStatusBytes = response;
        } else {
            mDataBytes = Arrays.copyOfRange(response, 0, response.length - 2);
            mStatusBytes = Arrays.copyOfRange(response, response.length - 2,
                    response.length);
        }
    }

    public String toString() {
        return ByteUtils.bytesToHexString(response);
    }

    @Override
    public int getStatusWord() {
        return ByteUtils.shortBytesToInteger(mStatusBytes);
    }

    @Override
    public byte[] getStatusWordBytes() {
        return mStatusBytes;
    }

    @Override
    public byte[] getDataBytes() {
        return mDataBytes;
    }

    @Override
    public boolean hasData() {
        return mDataBytes != null && mDataBytes.length > 0;
    }

    @Override
    public byte[] getFullResponseBytes() {
        // Joins data followed by status again; for a two-byte response the data argument passed
        // here is null.
        return ByteUtils.concatTwoByteArrays(mDataBytes, mStatusBytes);
    }
}
