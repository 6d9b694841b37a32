/*
 * Tests the retry and reply-joining rules of ES10LocalTe.execute through a FakeChannel with
 * scripted replies. The channel and its request list carry across calls within one test, so
 * request indexes count from that test's first command.
 */
package com.gartavik.lpasdk;

import static org.junit.Assert.assertEquals;

import com.gartavik.lpasdk.local.ES10LocalTe;
import com.gartavik.lpasdk.uicc.RequestAPDU;
import com.gartavik.lpasdk.uicc.ResponseAPDU;
import com.gartavik.lpasdk.utils.ByteUtils;

import org.junit.Test;

public class ES10LocalTeTest {
    private final FakeChannel channel = new FakeChannel();

    private ResponseAPDU execute(String... replies) {
        for (String reply : replies) {
            channel.replies.add(reply);
        }
        return ES10LocalTe.execute(channel, "BF2D00");
    }

    @Test
    public void noReplyIsRetriedOnceThenGivesFFFF() {
        // One empty reply triggers a single resend. Two empty replies give FFFF, and the request
        // count rises from 2 to 4.
        assertEquals("9000", execute("", "9000").toString());
        assertEquals(2, channel.requests.size());
        assertEquals("FFFF", execute("", "").toString());
        assertEquals(4, channel.requests.size());
    }

    @Test
    public void statusWord61xxFetchesTheRestAndJoinsTheData() {
        // Each 6101 reply causes a fetch of one byte. The data parts AA, BB and CC are joined, and
        // the final 9000 becomes the status word.
        ResponseAPDU response = execute("AA6101", "BB6101", "CC9000");
        assertEquals("AABBCC", ByteUtils.bytesToHexString(response.getDataBytes()));
        assertEquals((short) 0x9000, response.getStatusWord());
        RequestAPDU fetch = channel.requests.get(1);
        assertEquals(0xC0, fetch.getIns());
        assertEquals(1, fetch.getP3());

        // A bare 6102 fetches two bytes. This is index 4 because indexes 0 to 2 came from the
        // first part and index 3 is this command.
        assertEquals("CCDD9000", execute("6102", "CCDD9000").toString());
        assertEquals(2, channel.requests.get(4).getP3());
    }

    @Test
    public void commandCarriesItsLengthAndStoreDataHeader() {
        execute("9000");
        // The command's length byte 03 counts the three data bytes.
        assertEquals("80e2910003BF2D00", channel.requests.get(0).toApdu());
    }
}
