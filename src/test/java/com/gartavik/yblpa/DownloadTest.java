/*
 * Drives profile downloads end to end against the stub server and card, with MainActivity running.
 * Host.authenticate runs the authentication steps; the private confirmDownLoad is then called by
 * reflection with the private state it reads already set. Afterwards each test checks the card's
 * profiles and the server's notification or cancel records. SmdpServerTe and OMAPIAssistant are
 * singletons, so state such as transType carries over between tests unless tearDown resets it.
 */
package com.gartavik.yblpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.util.Base64;
import android.widget.LinearLayout;

import com.gartavik.lpasdk.LPATe;
import com.gartavik.lpasdk.SmdpServerTe;
import com.gartavik.lpasdk.channel.DataTransmission;
import com.gartavik.lpasdk.channel.OMAPIAssistant;
import com.gartavik.lpasdk.local.ES10LocalTe;
import com.gartavik.lpasdk.local.SmdpLocalCommand;
import com.gartavik.lpasdk.model.EventEntries;
import com.gartavik.lpasdk.model.Netable;
import com.gartavik.lpasdk.net.SmdsConn;
import com.gartavik.lpasdk.utils.ByteUtils;
import com.gartavik.stubs.EuiccCard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * Downloads begin behind the licence check, which refuses every EID here: the test runs the steps
 * after it, then SmdpServerTe's own download path (confirmDownLoad) with MainActivity's dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private Host host;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Singletons shared with the activity, so the test and the UI act on the same objects.
     */
    private final SmdpServerTe te = SmdpServerTe.getInstance();
    private final DataTransmission channel = OMAPIAssistant.getInstance();

    @Before
    public void setUp() throws Exception {
        host = new Host(true);
        Host.grantPermissions();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Host.idle();
        ((Dialog) Host.field(activity, "downProgressDialog")).show();
        Host.idle();
    }

    @After
    public void tearDown() throws Exception {
        // The ASN.1 test switches the transport type globally; resetting it keeps later tests on
        // JSON.
        OMAPIAssistant.transType = "json";
        Host.call(activity, "stopTimer");
        controller.pause().stop().destroy();
        host.server.stop();
    }

    private Netable authenticate(String address, String matchingId) {
        return Host.authenticate(activity, channel, address, matchingId);
    }

    private void download(Netable client, String profileMetadata) throws Exception {
        // confirmDownLoad reads the metadata and transaction ID from te, so both are set before
        // the reflective call.
        Host.setField(te, "profileMetadata", profileMetadata);
        te.transactionId = client.getTransactionId();
        Host.call(te, "confirmDownLoad", client);
        // Runs the UI work the download posted to the main looper.
        Host.idle();
    }

    /**
     * JSON replies carry the metadata as Base64; the ASN.1 test passes it on unchanged.
     */
    private static String decoded(String base64) {
        return ByteUtils.bytesToHexString(Base64.decode(base64, Base64.DEFAULT));
    }

    private void assertInstalledAndReported() {
        List<EuiccCard.Profile> profiles = host.card.getProfiles();
        // Three profiles means the two starting ones plus Travel, appended last.
        assertEquals(3, profiles.size());
        assertEquals(Host.TRAVEL, profiles.get(2).iccid);
        assertEquals(1, host.server.getNotifications().size());
        assertTrue(host.server.getNotifications().get(0).startsWith("BF37"));
        // The card's copy is removed once the notification reaches the server.
        assertTrue(host.card.getNotifications().isEmpty());
    }

    @Test
    public void activationCodeDownloadInstallsTheProfileAndReportsIt() throws Exception {
        Netable client = authenticate(host.server.getAddress(), Host.MATCHING_ID);
        download(client, decoded(client.getProfileMetadata()));
        assertInstalledAndReported();
        // The refreshed list shows one row per profile.
        assertEquals(3, ((LinearLayout) activity.findViewById(R.id.list_ll)).getChildCount());
    }

    @Test
    public void defaultAddressDownloadShowsTheCardsAddressAndDownloadsTheEvents() throws Exception {
        activity.findViewById(R.id.down_default_btn).performClick();
        Host.idle();
        assertTrue(Host.dialogMessage().contains(host.server.getAddress()));
        // An empty matching ID makes this a discovery request, answered with event entries instead
        // of a profile.
        Netable discovery = authenticate(ES10LocalTe.getEuiccConfiguredAddresses(channel), "");
        assertEquals(1, discovery.getEventEntries().size());
        for (EventEntries event : discovery.getEventEntries()) {
            Netable client = authenticate(event.getRspServerAddress(), event.getEventId());
            download(client, decoded(client.getProfileMetadata()));
        }
        assertInstalledAndReported();
        // Each event is consumed by its download, leaving none pending on the server.
        assertTrue(host.server.getPendingMatchingIds().isEmpty());
    }

    @Test
    public void failedDownloadCancelsTheSessionOnTheCardAndTheServer() throws Exception {
        Netable client = authenticate(host.server.getAddress(), Host.MATCHING_ID);
        // This metadata makes the download fail, so the cancel path runs.
        download(client, "BF2503920100");
        assertEquals(List.of(client.getTransactionId()), host.server.getCancelled());
        // The card's session is gone: a second cancel is refused (invalidTransactionId).
        assertEquals("BF4103810105", ByteUtils.bytesToHexString(
                ES10LocalTe.cancelSession(channel, client.getTransactionId(), "04")));
        // The failed download leaves the card with its two original profiles.
        assertEquals(2, host.card.getProfiles().size());
    }

    @Test
    public void asn1DownloadInstallsTheProfileAndReportsIt() throws Exception {
        // Switches the transport to ASN.1; tearDown switches it back.
        OMAPIAssistant.getInstance().init(activity, true, false, "asn1");
        Netable client = authenticate(host.server.getAddress(), Host.MATCHING_ID);
        download(client, client.getProfileMetadata());
        assertInstalledAndReported();
    }

    @Test
    public void smdsDiscoveryReturnsTheServersEventEntries() {
        SmdsConn smds = SmdsConn.getInstance();
        smds.setSMDSAddress(host.server.getAddress());
        // Discovery through SM-DS uses an empty matching ID.
        SmdpLocalCommand.setMid("");
        Netable first = smds.initiateAuthentication(ES10LocalTe.getChallenge(channel),
                ES10LocalTe.getEUICCInfo1(channel), host.server.getAddress());
        String command = SmdpLocalCommand.authenticateServer(first.getServerSigned1(), first.getEuiccCiPKIdToBeUsed(),
                first.getServerCertificate(), first.getServerSignature1(), activity, 0, "123456789012345", "json");
        // The command is split into chunks, sent to the card, and the card's raw reply is
        // forwarded.
        byte[] response = ES10LocalTe.bppList(channel, SmdpLocalCommand.getDataList(command), true).getOriBytes();
        List<EventEntries> events = smds.authenticateClient(first.getTransactionId(), response).getEventEntries();
        assertEquals(1, events.size());
        assertEquals(Host.MATCHING_ID, events.get(0).getEventId());
        assertEquals(host.server.getAddress(), events.get(0).getRspServerAddress());
    }

    @Test
    public void licenceCheckRefusesTheCard() {
        // An empty EID is how the refused licence shows, and every download entry point below then
        // refuses.
        assertEquals("", LPATe.getInstance().getEid(channel));
        assertFalse(te.isHH);
        assertFalse(te.prepareDownload("1$" + host.server.getAddress() + "$" + Host.MATCHING_ID));
        assertFalse(te.prepareDownloadForDefault(host.server.getAddress()));
        assertNull(te.initToAuthClient());
        assertEquals(2, host.card.getProfiles().size());
    }
}
