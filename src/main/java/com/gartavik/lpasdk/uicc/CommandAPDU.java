/*
 * Holds one command APDU in a ByteBuffer sized exactly to its bytes, filled by whichever
 * constructor matches the pieces at hand. The getters read fixed offsets from that buffer. getCase
 * infers the ISO 7816 case from the total size and byte 4, and getLc, getData and getLe rely on
 * that result to decide whether their field exists.
 */
package com.gartavik.lpasdk.uicc;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class CommandAPDU implements ICommandAPDU {

    protected ByteBuffer mAPDUBuffer;

    protected static final String INVALID_APDU_BUFFER = "Invalid CommandAPDU buffer: at least 4 bytes required";


    /**
     * Copies the raw bytes after checking only for the four header bytes, so a bad length is
     * caught later, when getCase throws.
     */
    public CommandAPDU(byte[] apdu) throws InvalidApduFormatException {
        if (apdu.length < 4) {
            throw new InvalidApduFormatException(INVALID_APDU_BUFFER);
        }
        mAPDUBuffer = ByteBuffer.allocate(apdu.length);
        mAPDUBuffer.put(apdu);
    }

    public CommandAPDU(byte[] apduHeader, byte[] apduData)
            throws InvalidApduFormatException {
        if (apduHeader.length < 4) {
            throw new InvalidApduFormatException(INVALID_APDU_BUFFER);
        }
        // Lc is written from apduData.length as a single byte, so data must be at most 255 bytes
        // for getCase to recognize the result.
        mAPDUBuffer = ByteBuffer.allocate(apduHeader.length + 1
                + apduData.length);
        mAPDUBuffer.put(apduHeader).put((byte) apduData.length).put(apduData);
    }

    public CommandAPDU(byte[] apduHeader, byte[] apduData, int apduDataOffset,
                       int apduDataLength) throws InvalidApduFormatException {
        if (apduHeader.length < 4) {
            throw new InvalidApduFormatException(INVALID_APDU_BUFFER);
        }
        mAPDUBuffer = ByteBuffer.allocate(apduHeader.length + 1
                + apduDataLength);
        mAPDUBuffer.put(apduHeader).put((byte) apduDataLength)
                .put(apduData, apduDataOffset, apduDataLength);
    }

    public CommandAPDU(byte cla, byte ins, byte p1, byte p2) {
        mAPDUBuffer = ByteBuffer.allocate(4);
        mAPDUBuffer.put(cla).put(ins).put(p1).put(p2);
    }

    public CommandAPDU(byte cla, byte ins, byte p1, byte p2, byte Le) {
        mAPDUBuffer = ByteBuffer.allocate(5);
        mAPDUBuffer.put(cla).put(ins).put(p1).put(p2).put(Le);
    }

    public CommandAPDU(byte cla, byte ins, byte p1, byte p2, byte[] apduData) {
        try {
            mAPDUBuffer = ByteBuffer.allocate(5 + apduData.length);
            mAPDUBuffer.put(cla).put(ins).put(p1).put(p2)
                    .put((byte) apduData.length).put(apduData);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public CommandAPDU(byte cla, byte ins, byte p1, byte p2, byte[] apduData,
                       byte Le) {
        mAPDUBuffer = ByteBuffer.allocate(6 + apduData.length);
        mAPDUBuffer.put(cla).put(ins).put(p1).put(p2)
                .put((byte) apduData.length).put(apduData).put(Le);
    }

    public byte getCLA() {
        return mAPDUBuffer.get(0);
    }

    public byte getINS() {
        return mAPDUBuffer.get(1);
    }

    public byte getP1() {
        return mAPDUBuffer.get(2);
    }

    public byte getP2() {
        return mAPDUBuffer.get(3);
    }

    public byte getLc() throws InvalidApduFormatException {
        APDUCase apduCase = getCase();
        if (apduCase != APDUCase.CASE3 && apduCase != APDUCase.CASE4) {
            throw new InvalidApduFormatException(
                    "CommandAPDU has no Lc byte");
        }
        return mAPDUBuffer.get(4);
    }

    public byte[] getData() throws InvalidApduFormatException {
        // Lc is an unsigned byte
        int dataSize = getLc() & 0xFF;
        // ByteBuffer.allocate gives a heap buffer, so hasArray is true for every constructor here;
        // an Lc of zero is reported as having no data.
        if (dataSize == 0 || !mAPDUBuffer.hasArray()) {
            throw new InvalidApduFormatException("CommandAPDU has no data");
        }
        byte[] data = mAPDUBuffer.array();
        if (data.length < dataSize + 5) {
            throw new InvalidApduFormatException(
                    "Malformed CommandAPDU Lc byte");
        }
        return Arrays.copyOfRange(data, 5, dataSize + 5);
    }

    public byte getLe() throws InvalidApduFormatException {
        APDUCase apduCase = getCase();
        if (apduCase != APDUCase.CASE2 && apduCase != APDUCase.CASE4) {
            throw new InvalidApduFormatException("CommandAPDU has no Le byte");
        }
        // array() returns the whole backing array, whose length equals the allocated size, so its
        // last byte is Le.
        int apduSize = mAPDUBuffer.array().length;
        return mAPDUBuffer.get(apduSize - 1);
    }

    /**
     * Sizes 4 and 5 are tested first, so any five-byte command counts as case 2. Otherwise byte 4
     * is read as Lc: with Lc 3, a size of 8 means case 3 (no Le) and 9 means case 4; any other
     * size throws.
     */
    public APDUCase getCase() throws InvalidApduFormatException {
        int apduSize = mAPDUBuffer.array().length;
        if (apduSize == 4) {
            return APDUCase.CASE1;
        } else if (apduSize == 5) {
            return APDUCase.CASE2;
        } else if (apduSize == 5 + (mAPDUBuffer.get(4) & 0xFF)) {
            return APDUCase.CASE3;
        } else if (apduSize == 6 + (mAPDUBuffer.get(4) & 0xFF)) {
            return APDUCase.CASE4;
        } else {
            throw new InvalidApduFormatException("Bad CommandAPDU case");
        }
    }

    /**
     * Returns the backing array itself, not a copy, so changes made by the caller alter this APDU.
     */
    public byte[] getBytes() throws InvalidApduFormatException {
        if (mAPDUBuffer.hasArray()) {
            return mAPDUBuffer.array();
        } else {
            throw new InvalidApduFormatException("CommandAPDU has no content");
        }
    }


}
