/*
 * Tests how NetAnalytic turns server replies into Netable objects. The JSON path first screens a
 * reply for failure markers and then parses it. The ASN.1 path unwraps the nested TLVs and assigns
 * each field to a Netable property by its position under the given function tag.
 */
package com.gartavik.lpasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gartavik.lpasdk.model.Netable;
import com.gartavik.lpasdk.net.NetAnalytic;
import com.gartavik.lpasdk.tlv.TlvUtils;
import com.gartavik.lpasdk.utils.MyException;

import org.junit.Test;

public class NetAnalyticTest {
    private final NetAnalytic analytic = new NetAnalytic();

    /**
     * Uppercased so comparisons against the uppercase literals below hold whatever letter case
     * buildTlv writes.
     */
    private static String tlv(String tag, String value) {
        return TlvUtils.buildTlv(tag, value).toUpperCase();
    }

    @Test
    public void replyFilterRejectsEmptyAndMarkers() throws Exception {
        // Markers are rejected in mixed case too: lowercase "netmissing" and "No" both fail, and
        // "no" below throws.
        for (String reply : new String[]{"", "NetWrong", "netmissing", "REQUESTFAILED", "No"}) {
            assertFalse(reply, analytic.responseFilter(reply));
        }
        // Any other text, even an empty JSON object, passes the filter and goes on to parsing.
        assertTrue(analytic.responseFilter("{}"));
        try {
            analytic.jsonObj("no");
            throw new AssertionError("no exception");
        } catch (MyException.TimeOutException expected) {
            // a marker reply is a network failure
        }
        try {
            analytic.jsonObj("{not json");
            throw new AssertionError("no exception");
        } catch (MyException.JsonException expected) {
            // a reply that is not JSON
        }
        // A reply without eventEntries still yields an empty list rather than null.
        Netable netable = analytic.jsonObj("{\"transactionId\":\"01\",\"header\":{\"functionExecutionStatus\":{\"status\":\"Executed-Success\"}}}");
        assertEquals("Executed-Success", netable.getHeader().getFunctionExecutionStatus().getStatus());
        assertTrue(netable.getEventEntries().isEmpty());
    }

    @Test
    public void asn1RepliesAreReadByPosition() throws Exception {
        // Five fields in order; each value is one byte so every field is easy to tell apart after
        // mapping.
        String fields = tlv("80", "01") + tlv("30", "02") + tlv("5F37", "03") + tlv("04", "04") + tlv("30", "05");
        Netable netable = analytic.asn1Obj(tlv("A2", tlv("BF39", tlv("A0", fields))), "BF39");
        // Fields are kept as whole TLVs in hex, tag and length included, not just their values.
        assertEquals("800101", netable.getTransactionId());
        assertEquals("300102", netable.getServerSigned1());
        assertEquals("5F370103", netable.getServerSignature1());
        assertEquals("040104", netable.getEuiccCiPKIdToBeUsed());
        assertEquals("300105", netable.getServerCertificate());

        // Under BF3B the same positions mean other things: the second field becomes the profile
        // metadata and the fifth the SM-DP certificate.
        netable = analytic.asn1Obj(tlv("A2", tlv("BF3B", tlv("A0", fields))), "BF3B");
        assertEquals("300102", netable.getProfileMetadata());
        assertEquals("300105", netable.getSmdpCertificate());

        netable = analytic.asn1Obj(tlv("A2", tlv("BF3A", tlv("A0", tlv("80", "01") + tlv("BF36", "AA")))), "BF3A");
        // Compared uppercased because the package is returned in whatever case the parser keeps.
        assertEquals("BF3601AA", netable.getBoundProfilePackage().toUpperCase());

        // A reply that is not TLV still returns a Netable, with its fields left null.
        assertNull(analytic.asn1Obj("OK", "BF3D").getTransactionId());
        try {
            // A BF39 reply with only one of the five positional fields makes asn1Obj throw.
            analytic.asn1Obj(tlv("A2", tlv("BF39", tlv("A0", tlv("80", "01")))), "BF39");
            throw new AssertionError("no exception");
        } catch (Exception expected) {
            // fewer than five fields
        }
    }
}
