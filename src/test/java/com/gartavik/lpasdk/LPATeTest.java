/*
 * Robolectric tests for LPATe's profile listing, profile deletion, authorisation dialog and
 * notification handling. They run against an EuiccCard reached through a FakeChannel and a local
 * RspServer. Before each test the server starts and the card gets one enabled profile, WORK.
 * handleNotification runs through report, which blocks until a callback ends the run. Values that
 * must outlast a run, such as esimConfirm and the pending removals under "remove", are read back
 * through ShareUtils.
 */
package com.gartavik.lpasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.gartavik.lpasdk.channel.OMAPIAssistant;
import com.gartavik.lpasdk.model.Notification;
import com.gartavik.lpasdk.model.Profile;
import com.gartavik.lpasdk.net.NetConn;
import com.gartavik.lpasdk.net.NetConnAsn1;
import com.gartavik.lpasdk.utils.ByteUtils;
import com.gartavik.lpasdk.utils.NotificatioUtils;
import com.gartavik.lpasdk.utils.ShareUtils;
import com.gartavik.stubs.EuiccCard;
import com.gartavik.stubs.RspServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LPATeTest {
    private static final String WORK = "98680021436587092143";
    private final Context context = RuntimeEnvironment.getApplication();
    private final FakeChannel channel = new FakeChannel();
    private final RspServer server = new RspServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // The card is given the server's address for both of its address arguments, so
        // notifications it queues point at this server.
        channel.card = new EuiccCard("89049032123451234512345678901235", server.getAddress(), server.getAddress());
        channel.card.addProfile(WORK, "Work", true);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** Runs handleNotification to its end: the onFailed code, or 0 for onFinished. */
    private int report() throws InterruptedException {
        // One count, because a run ends with a single call to onFailed or onFinished. The array
        // lets the anonymous callback store the outcome.
        CountDownLatch done = new CountDownLatch(1);
        int[] result = {-1};
        LPATe.getInstance().handleNotification(context, channel, new LPATe.NotificationCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFailed(int errorCode) {
                result[0] = errorCode;
                done.countDown();
            }

            @Override
            public void onFinished() {
                result[0] = 0;
                done.countDown();
            }
        });
        // Waits because the callbacks may arrive on another thread. A run that never ends fails
        // the test after 30 seconds instead of hanging.
        assertTrue(done.await(30, TimeUnit.SECONDS));
        return result[0];
    }

    @Test
    public void showAuthorizationSavesTheChoiceAndTellsTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Boolean> answers = new ArrayList<>();
        // Collects each answer in order, so the final check sees both choices.
        LPATe.getInstance().setOnAuthListener(answers::add);
        LPATe.getInstance().showAuthorization(activity);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted to the main thread before the saved value is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The default is false, so a true result can only come from the saved choice.
        assertEquals(true, ShareUtils.getParam(activity, "esimConfirm", false));
        LPATe.getInstance().showAuthorization(activity);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Here the default is true, so false proves the negative button overwrote the earlier
        // true.
        assertEquals(false, ShareUtils.getParam(activity, "esimConfirm", true));
        assertEquals(List.of(true, false), answers);
    }

    @Test
    public void listProfileReadsEachProfileInfoAndTheStates() {
        // Home: 9F70 00 (disabled), a nickname holding E3, and a name; Work: no 9F70, so enabled.
        channel.replies.add("BF2D2CA02AE31A5A0A98680012345678901234" + "9F700100" + "9002E3A1" + "9204486F6D65"
                + "E30C5A0A98680021436587092143" + "9000");
        List<Profile> profiles = LPATe.getInstance().listProfile(channel);
        assertEquals(2, profiles.size());
        assertEquals("98680012345678901234", profiles.get(0).getICCID());
        // The 00 state byte gives state 0.
        assertEquals(0, profiles.get(0).getState());
        // The nickname and name are returned as hex text, not decoded.
        assertEquals("E3A1", profiles.get(0).getNickName());
        assertEquals("486F6D65", profiles.get(0).getProfileName());
        assertEquals(WORK, profiles.get(1).getICCID());
        // With no state entry, the profile reads as state 1.
        assertEquals(1, profiles.get(1).getState());

        channel.replies.add("BF2D02A0009000");
        // An empty list in a good reply gives an empty list.
        assertTrue(LPATe.getInstance().listProfile(channel).isEmpty());
        channel.replies.add("6A88");
        // An error status gives null rather than an empty list, so callers can tell a failure from
        // having no profiles.
        assertNull(LPATe.getInstance().listProfile(channel));
    }

    @Test
    public void deleteProfileTakesAnAid() {
        channel.card.addProfile("98680012345678901234", "Home", false);
        // The aid of the disabled profile just added, which is second in the card's list.
        String aid = channel.card.getProfiles().get(1).aid;
        // Returns the status word as text and takes no LPATe instance.
        assertEquals("9000", LPATe.deleteProfile(context, aid, channel));
        assertEquals(1, channel.card.getProfiles().size());
    }

    @Test
    public void aReloadedNotificationListIsWhatTheNextRunReads() {
        assertEquals(0, pending(false));
        channel.card.queueNotification(EuiccCard.ENABLE, WORK, server.getAddress());
        // Reloading reads the newly queued notification from the card.
        assertEquals(1, pending(true));
        // Without reload the count is still 1, so the list loaded before is kept and reused.
        assertEquals(1, pending(false));
    }

    /** How many notifications getNotificationList gives, over all operators. */
    private int pending(boolean reload) {
        int count = 0;
        // The map holds one list per operator, so the lists are summed.
        for (List<Notification> list : NotificatioUtils.getNotificationList(context, channel, reload).values()) {
            count += list.size();
        }
        return count;
    }

    @Test
    public void asn1UploadsGoToTheNotificationsOwnAddress() throws Exception {
        channel.card.queueNotification(EuiccCard.ENABLE, WORK, server.getAddress());
        // The default address points at a closed port, so a successful run proves the upload used
        // the notification's own address.
        NetConnAsn1.setDefaultDpAddress("127.0.0.1:1");
        // A static setting, restored in the finally block so later tests run the JSON path.
        OMAPIAssistant.transType = "asn1";
        try {
            assertEquals(0, report());
        } finally {
            OMAPIAssistant.transType = "json";
        }
        assertEquals(1, server.getNotifications().size());
    }

    @Test
    public void aFailedRemovalIsKeptAndRetriedOnTheNextRun() throws Exception {
        channel.card.queueNotification(EuiccCard.ENABLE, WORK, server.getAddress());
        String notification = channel.card.getNotifications().get(0);
        // Commands whose data begins BF30 now get 6A88, so the removal fails after the upload has
        // already reached the server.
        channel.refused = "BF30";
        assertEquals(LPATe.REMOVE_ERROR, report());
        assertEquals(List.of(notification), server.getNotifications());
        // The failed removal is recorded under "remove" for the next run.
        assertEquals("01,", ShareUtils.getParam(context, "remove", ""));
        assertEquals(1, channel.card.getNotifications().size());

        channel.refused = null;
        assertEquals(0, report());
        // The default "x" would come back if the key were gone, so "" shows the entry was cleared
        // by storing an empty string.
        assertEquals("", ShareUtils.getParam(context, "remove", "x"));
        assertTrue(channel.card.getNotifications().isEmpty());
    }

    @Test
    public void handleNotificationReportsDataAndUploadFailures() throws Exception {
        // Refusing BF2B makes reading the notification data fail before any upload.
        channel.refused = "BF2B";
        assertEquals(LPATe.DATA_ERROR, report());

        RspServer closed = new RspServer();
        closed.start();
        // Starting and then stopping the server leaves an address that refuses connections.
        closed.stop();
        channel.card.queueNotification(EuiccCard.ENABLE, WORK, closed.getAddress());
        channel.refused = null;
        assertEquals(LPATe.UPLOAD_ERROR, report());
        // The notification stays on the card after a failed upload.
        assertEquals(1, channel.card.getNotifications().size());
    }

    @Test
    public void uploadsCheckTheServersCertificateAndHostName() throws Exception {
        byte[] notification = ByteUtils.hexStringToBytes("BF2F03800101");
        // The last argument is passed as 0. Delivery to the server's own address succeeds.
        assertTrue(NetConn.getInstance().handleNotification(notification, server.getAddress(), 0));
        String port = server.getAddress().substring(server.getAddress().indexOf(':') + 1);
        // The same port reached by the name localhost is refused, so the host name is checked
        // against the server's certificate.
        assertFalse(NetConn.getInstance().handleNotification(notification, "localhost:" + port, 0));

        MockWebServer untrusted = new MockWebServer();
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("127.0.0.1").build();
        untrusted.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        for (int i = 0; i < 3; i++) {
            // The queued 204 responses would let any request that got through succeed, so the
            // failure below comes from the certificate not being trusted.
            untrusted.enqueue(new MockResponse().setResponseCode(204));
        }
        untrusted.start(InetAddress.getByName("127.0.0.1"), 0);
        assertFalse(NetConn.getInstance().handleNotification(notification, "127.0.0.1:" + untrusted.getPort(), 0));
        untrusted.shutdown();
        // Only the first upload in this test reached the server.
        assertEquals(1, server.getNotifications().size());
    }
}
