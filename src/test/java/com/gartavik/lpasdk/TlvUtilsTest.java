/*
 * Tests TlvUtils parsing and building of hex TLVs: multi-byte tags, long-form lengths, and the
 * differing behaviour of the list, map and lookup helpers.
 */
package com.gartavik.lpasdk;

import static org.junit.Assert.assertEquals;

import com.gartavik.lpasdk.tlv.Tlv;
import com.gartavik.lpasdk.tlv.TlvUtils;

import org.junit.Test;

import java.util.List;

public class TlvUtilsTest {

    private static String bytes(int count) {
        return "AB".repeat(count);
    }

    @Test
    public void longLengthsReadAndWritten() {
        // 81 80 is a one-byte long-form length of 128; 82 0100 is a two-byte length of 256.
        List<Tlv> tlvs = TlvUtils.builderTlvList("BF3681" + "80" + bytes(0x80) + "A3820100" + bytes(0x100) + "5A0112");
        assertEquals(3, tlvs.size());
        assertEquals("BF36", tlvs.get(0).getTag());
        assertEquals(0x80, tlvs.get(0).getLength());
        assertEquals(0x100, tlvs.get(1).getLength());
        assertEquals(bytes(0x100), tlvs.get(1).getValue());
        assertEquals("12", tlvs.get(2).getValue());

        assertEquals("5A05" + bytes(5), TlvUtils.buildTlv("5A", bytes(5)));
        // 0x80 and above switch to long form: 81 for one length byte, 82 for two.
        assertEquals("5A8180" + bytes(0x80), TlvUtils.buildTlv("5A", bytes(0x80)));
        assertEquals("5A820100" + bytes(0x100), TlvUtils.buildTlv("5A", bytes(0x100)));
    }

    @Test
    public void truncatedValueIsCutInTheListButThrowsInTheMap() {
        // The list keeps the declared length of 5 while cutting the value to the one byte present.
        Tlv tlv = TlvUtils.builderTlvList("5A0512").get(0);
        assertEquals(5, tlv.getLength());
        assertEquals("12", tlv.getValue());
        try {
            TlvUtils.builderTlvMap("5A0512");
            throw new AssertionError("no exception");
        } catch (StringIndexOutOfBoundsException expected) {
            // the map reads the full declared length
        }
    }

    @Test
    public void lookupsByTag() {
        String hex = "800101" + "5A0102" + "800103";
        assertEquals("01", TlvUtils.getTlv("80", hex).getValue());
        // getTlv matches tags regardless of letter case.
        assertEquals("02", TlvUtils.getTlv("5a", hex).getValue());
        // A tag with no length byte after it yields null.
        assertEquals(null, TlvUtils.getTlv("80", "80"));
        // The list lookup does not match lowercase "5a" and returns an empty string.
        assertEquals("", TlvUtils.getValue(TlvUtils.builderTlvList(hex), "5a"));
        // In the map a repeated tag keeps its last occurrence, 03 rather than 01.
        assertEquals("03", TlvUtils.builderTlvMap(hex).get("80").getValue());
    }
}
