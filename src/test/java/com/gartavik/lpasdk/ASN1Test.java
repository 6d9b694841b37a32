/*
 * Unit tests that pin the exact bytes produced by the ASN.1 request encoders and by the DER tag
 * and length encoder. Each request is compared as hex against its expected nesting of tags and
 * lengths. A null input must be refused with InvalidPropertiesFormatException, and tags wider than
 * two bytes must throw IllegalArgumentException.
 */
package com.gartavik.lpasdk;

import static org.junit.Assert.assertEquals;

import com.gartavik.lpasdk.net.ASN1;
import com.gartavik.lpasdk.net.ASN1DerEncoder;
import com.gartavik.lpasdk.utils.ByteUtils;

import org.junit.Test;

import java.util.InvalidPropertiesFormatException;

public class ASN1Test {

    private static String hex(byte[] bytes) {
        return ByteUtils.bytesToHexString(bytes);
    }

    private static byte[] bytes(String hex) {
        return ByteUtils.hexStringToBytes(hex);
    }

    @Test
    public void requestsAreWrappedInTheirTags() throws Exception {
        // Traced: inner BF3B 05 holds 800101 then AABB, five bytes. The outer A2 08 counts those
        // eight bytes.
        assertEquals("A208BF3B05800101AABB",
                hex(ASN1.AuthenticateClientEncodeAsn1("800101", bytes("AABB"))));
        // The first input is wrapped as 81 01 11 and the text as 83 03 plus its ASCII bytes, and
        // BF2000 is appended as given. That makes 0B inner bytes and 0E outer bytes.
        assertEquals("A20EBF390B810111" + "8303613A31" + "BF2000",
                hex(ASN1.InitiateAuthenticationEncodeAsn1(bytes("11"), bytes("BF2000"), "a:1")));
        assertEquals("A208BF3A05800101CCDD", hex(ASN1.getBoundProfilePackageEncodeAsn1("800101", bytes("CCDD"))));
        // The notification goes inside A0, then BF3D, then A2, and each length counts only what it
        // wraps.
        assertEquals("A207BF3D04A002BF37", hex(ASN1.handleNotificationEncodeAsn1(bytes("BF37"))));
        // cancelSession drops the reply's first three bytes, retags the rest A1, and has no A2.
        assertEquals("BF4108800101A103A00100", hex(ASN1.cancelSessionEncodeAsn1("800101", bytes("BF4104A00100"))));
    }

    @Test(expected = InvalidPropertiesFormatException.class)
    public void nullInputIsRefused() throws Exception {
        ASN1.handleNotificationEncodeAsn1(null);
    }

    @Test
    public void derLengthsAndTags() {
        assertEquals("0500", hex(ASN1DerEncoder.encodeDer(0x05, new byte[0])));
        // 200 bytes need the 81 form (81C8), and 300 bytes need the 82 form (82012C).
        assertEquals("BF2581C8", hex(ASN1DerEncoder.encodeDer(0xBF25, new byte[200])).substring(0, 8));
        assertEquals("A382012C", hex(ASN1DerEncoder.encodeDer(0xA3, new byte[300])).substring(0, 8));
        try {
            // 0x1BF25 needs three bytes, so the encoder must throw.
            ASN1DerEncoder.encodeDer(0x1BF25, new byte[1]);
            throw new AssertionError("no exception");
        } catch (IllegalArgumentException expected) {
            // tags above two bytes
        }
    }
}
