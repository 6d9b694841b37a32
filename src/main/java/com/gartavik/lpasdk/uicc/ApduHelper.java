/*
 * Gathers the static constants and builders used to form command APDUs for the card. These include
 * AIDs for SELECT, header bytes for the proprietary INS 0xE2 commands, status words, and hex
 * request bodies. Each builder returns a newly allocated byte array, and the class itself is never
 * instantiated.
 */
package com.gartavik.lpasdk.uicc;

import com.gartavik.lpasdk.utils.ByteUtils;

public class ApduHelper {
    public static final byte READ_ISD_R = 0x01;
    public static final byte CLA_PROPRIETARY = (byte) 0x81;
    public static final byte INS = (byte) 0xE2;
    public static final byte OPE_APDU = (byte) 0x02;

    /**
     * Connects to the ISD-R.
     */
    public static final byte[] ISD_R_AID = ByteUtils
            .hexStringToBytes("A0000005591010FFFFFFFF8900000100");

    /**
     * Connects to the application.
     */
    public static final byte[] SELECTAID = ByteUtils
            .hexStringToBytes("D156000101FFFFFFFFFF000000000101");

    /************************* Header byte for an extended format packet *******************/
    // 起始分组
    public static final int INT_P1_Start = 0x11;
    // 继续分组
    public static final int INT_P1_NEW = 0x90;
    public static final int INT_P1_NEW_S = 0x10;
    public static final int INT_P1_Fll_L = 0x80;
    public static final int INT_P1_Fll_S = 0x00;
    public static final byte P1_START = (byte) INT_P1_Start;
    public static final byte P1_LAST = (byte) 0x91;
    public static final byte P1_NO_LAST = (byte) INT_P1_NEW_S;
    public static final byte SW_OK_P1 = (byte) 0x90;
    public static final byte P1_START_Bpp = (byte) 0x00;
    public static final byte P1_LAST_Bpp = (byte) 0x80;
    /**
     * 0x9000 is the ISO 7816 status word for normal completion.
     */
    public static final short SW_OK = (short) 0x9000;
    public static final short SW_refresh = (short) 0x910B;
    public static final int INT_CLA = 0x80;
    public static final int INT_INS = 0xE2;
    public static final int INT_P1 = 0x91;

    public static final byte P2 = 0x00;

    public static final int LE = 0x00;

    /**
     * 255, the largest data length that a one-byte Lc can express.
     */
    public static final int MAX_APDU_DATA = 0xFF;

    //BF3E035C015A
    public static final String EID = "BF3E035C015A";
    //BF2000
    public static final String EUICCINFO1 = "BF2000";
    //BF2E00
    public static final String CHALLENGE = "BF2E00";
    //BF3C00
    public static final String GETADDRESS = "BF3C00";
    // BF4300
    public static final String GETRAT = "BF4300";

    // BF3111A00C5A0A98680087811569116841810100
    public static final String enableProfile = "BF3111A00C5A0A98680087811569116841810100";


    /**
     * Private because only the static members are meant to be used.
     */
    private ApduHelper() {
    }

    /**
     * Builds an ISO 7816 SELECT by AID: 00 A4 04 00, then Lc, the AID, and Le 00, so the array is
     * six bytes longer than the AID. Example: the 16-byte ISD_R_AID yields 22 bytes with Lc 0x10.
     * The AID must be at most 255 bytes to fit in Lc.
     */
    public static byte[] buildSelectApdu(byte[] aid) {
        // SELECT apdu:
        // - 1 byte CLA
        // - 1 byte INS
        // - 1 byte P1
        // - 1 byte P2
        // - 1 byte Lc
        // - m bytes data (m = number of bytes in aid)
        // - 1 byte Le
        final byte[] select = new byte[aid.length + 6];

        // CLA
        select[0] = 0x00;
        // INS
        select[1] = (byte) 0xa4;
        // P1
        select[2] = 0x04;
        // P2
        select[3] = 0x00;
        // Lc
        select[4] = (byte) aid.length;
        // Data
        System.arraycopy(aid, 0, select, 5, aid.length);
        // Le
        select[select.length - 1] = 0x00;

        return select;
    }

    /**
     * Produces the same bytes as buildSelectApdu, since aid.length + 5 + 1 equals aid.length + 6.
     */
    public static byte[] buildSelectCommand(byte[] aid) {
        final byte[] select = new byte[aid.length + 5 + 1];

        // CLA
        select[0] = 0x00;
        // INS
        select[1] = (byte) 0xa4;
        // P1
        select[2] = 0x04;
        // P2
        select[3] = 0x00;
        // Lc
        select[4] = (byte) aid.length;
        // Data
        System.arraycopy(aid, 0, select, 5, aid.length);
        // Le
        select[select.length - 1] = 0x00;

        return select;

    }

    // 80E2910006BF3E035C015A
    public static byte[] buildGetEidCommand() {
        // Header 80 E2 91 00 with Lc 06, followed by the six bytes of the EID constant; 0x91 is
        // the same value as P1_LAST.
        return new byte[]{(byte) 0x80, (byte) 0xE2, (byte) 0x91, 0x00, 0x06, (byte) 0xbf, (byte) 0x3e, (byte) 0x03, (byte) 0x5c, (byte) 0x01, (byte) 0x5a};
    }

}
