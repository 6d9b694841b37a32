/*
 * Tests the ES10 command strings SmdpLocalCommand builds as uppercase hex TLVs. It also checks the
 * sequence number read back from an installation result and the chunking of a bound profile
 * package into card-sized segments. Matching ID and confirmation code are static settings shared
 * by every call, so tearDown clears both after each test.
 */
package com.gartavik.lpasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gartavik.lpasdk.local.SmdpLocalCommand;
import com.gartavik.lpasdk.tlv.Tlv;
import com.gartavik.lpasdk.tlv.TlvUtils;
import com.gartavik.lpasdk.utils.ByteUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.MessageDigest;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmdpLocalCommandTest {
    private static final String ICCID = "98680021436587092143";
    private static final String AID = "A0000005591010FFFFFFFF8900001000";

    @After
    public void tearDown() {
        // Static state would otherwise leak into the next test's authenticateServer or
        // prepareDownload.
        SmdpLocalCommand.setMid("");
        SmdpLocalCommand.setConfirmCode("");
    }

    /**
     * Parses the outer TLV and returns the list of its direct children.
     */
    private static List<Tlv> children(String hex) {
        return TlvUtils.builderTlvList(TlvUtils.builderTlvList(hex).get(0).getValue());
    }

    @Test
    public void profileCommandsTagTheIdentifierByLength() {
        // A 10-byte identifier is tagged 5A and a 16-byte one 4F. For the enable command, 5A0A
        // plus 10 bytes is 12 (0C) inside A0; with A0 0C and the trailing 8101FF that gives the
        // outer length 0x11 = 17.
        assertEquals("BF3111A00C5A0A" + ICCID + "8101FF", SmdpLocalCommand.getEnable(ICCID));
        assertEquals("BF3217A0124F10" + AID + "8101FF", SmdpLocalCommand.getDisable(AID));
        assertEquals("BF330C5A0A" + ICCID, SmdpLocalCommand.getDelete(ICCID));
        assertEquals("BF33124F10" + AID, SmdpLocalCommand.getDelete(AID));
        assertEquals("BF290F5A0A" + ICCID + "900148", SmdpLocalCommand.getNickName(ICCID, "48"));
        assertEquals("BF4106800101810104", SmdpLocalCommand.getCancelSession("01", "04"));
        assertEquals("BF340482020" + "5A0", SmdpLocalCommand.getMoReset());
        // A 256-byte list needs two-byte lengths: the inner A0 82 0100 adds 4 header bytes, so the
        // outer length is 0x104 = 260.
        assertEquals("BF35820104A0820100", SmdpLocalCommand.getCRL("AB".repeat(0x100)).substring(0, 18));
    }

    @Test
    public void sequenceNumberIsReadFromTheInstallationResult() {
        // The sequence number sits in the 80 field of the BF2F element; here it is 07.
        String result = "BF3718BF2713" + "800101" + "BF2F05" + "800107" + "8101" + "07" + "060100" + "5F3700";
        // The result is rebuilt as BF30 holding 80 01 07.
        assertEquals("BF3003800107", SmdpLocalCommand.getRN(ByteUtils.hexStringToBytes(result)));
        // A plain status word holds no installation result, so null comes back.
        assertNull(SmdpLocalCommand.getRN(ByteUtils.hexStringToBytes("9000")));
    }

    @Test
    public void authenticateServerAppendsTheMatchingIdAndDeviceInfo() {
        SmdpLocalCommand.setMid("AB");
        // A null context and the IMEI-like string build the device info; five children come back.
        List<Tlv> parts = children(SmdpLocalCommand.authenticateServer("300100", "040100", "300101", "5F370100", null, 0,
                "123456789012345", "asn1"));
        assertEquals(5, parts.size());
        assertEquals("01", parts.get(3).getValue());
        List<Tlv> context = TlvUtils.builderTlvList(parts.get(4).getValue());
        // The matching ID is written as its ASCII bytes: "AB" becomes 4142.
        assertEquals("4142", context.get(0).getValue());
        // The 15-digit value is padded with F to 16 digits, giving 8 bytes (length 08).
        assertEquals("800412345678A1008208123456789012345F", context.get(1).getValue());

        SmdpLocalCommand.setMid("");
        parts = children(SmdpLocalCommand.authenticateServer("300100", "040100", "300101", "5F370100", null, 0,
                "123456789012345", "asn1"));
        // An empty matching ID is still written, as a zero-length 80 field.
        assertTrue(parts.get(4).getValue().startsWith("8000A1"));
    }

    @Test
    public void prepareDownloadPutsTheHashedConfirmationCodeBeforeTheCertificate() throws Exception {
        // A null first argument makes prepareDownload return null instead of a command.
        assertNull(SmdpLocalCommand.prepareDownload(null, "3000", "5F3700", null, "01", 0, "asn1"));
        SmdpLocalCommand.setConfirmCode("1234");
        List<Tlv> parts = children(SmdpLocalCommand.prepareDownload("3000", "3001AA", "5F3700", null, "0102", 0, "asn1"));
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        byte[] codeHash = sha.digest("1234".getBytes("UTF-8"));
        // Expected value is SHA-256 over SHA-256("1234") followed by the transaction ID bytes 01
        // 02 passed as the fifth argument.
        String expected = ByteUtils.bytesToHexString(sha.digest(ByteUtils.concatTwoByteArrays(codeHash, new byte[]{1, 2})));
        assertEquals("04", parts.get(2).getTag());
        assertEquals(expected, parts.get(2).getValue());
        // The TLV given as the second argument follows the hash as a whole element.
        assertEquals("AA", parts.get(3).getValue());
    }

    @Test
    public void boundProfilePackageIsSegmentedPerPart() {
        // Outer BF36 with length 0x15 = 21 bytes holding BF23, A0, A1 and A3 parts.
        String bpp = "BF3615" + "BF2300" + "A00187" + "A10501AABBCCDD" + "A306860188860199";
        // The BF23 segment carries the outer BF36 header with it.
        assertEquals(List.of("BF3615BF2300"), SmdpLocalCommand.getBppList("BF23", bpp));
        assertEquals(List.of("A00187"), SmdpLocalCommand.getBppList("A0", bpp));
        // A1 is sent as its header and then its content.
        assertEquals(List.of("A105", "01AABBCCDD"), SmdpLocalCommand.getBppList("A1", bpp));
        // A3 is split into its header and then one segment per child.
        assertEquals(List.of("A306", "860188", "860199"), SmdpLocalCommand.getBppList("A3", bpp));
        // A tag that is absent from the package gives an empty list.
        assertTrue(SmdpLocalCommand.getBppList("A2", bpp).isEmpty());
        // 600 bytes of command data come back as three chunks.
        assertEquals(3, SmdpLocalCommand.getDataList("AB".repeat(600)).size());
    }
}
