package com.gartavik.lpasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.gartavik.lpasdk.model.Profile;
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
        channel.card = new EuiccCard("89049032123451234512345678901235", server.getAddress(), server.getAddress());
        channel.card.addProfile(WORK, "Work", true);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** Runs handleNotification to its end: the onFailed code, or 0 for onFinished. */
    private int report() throws InterruptedException {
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
        assertTrue(done.await(30, TimeUnit.SECONDS));
        return result[0];
    }

    @Test
    public void showAuthorizationSavesTheChoiceAndTellsTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Boolean> answers = new ArrayList<>();
        LPATe.getInstance().setOnAuthListener(answers::add);
        LPATe.getInstance().showAuthorization(activity);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, ShareUtils.getParam(activity, "esimConfirm", false));
        LPATe.getInstance().showAuthorization(activity);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, ShareUtils.getParam(activity, "esimConfirm", true));
        assertEquals(List.of(true, false), answers);
    }

    @Test
    public void listProfileSplitsOnEachIccidAndReadsTheStates() {
        // Home: 9F70 00 (disabled), nickname and name; Work: no 9F70, so enabled.
        channel.replies.add("BF2D2CA02AE31A5A0A98680012345678901234" + "9F700100" + "90024848" + "9204486F6D65"
                + "E30C5A0A98680021436587092143" + "9000");
        List<Profile> profiles = LPATe.getInstance().listProfile(channel);
        assertEquals(2, profiles.size());
        assertEquals("98680012345678901234", profiles.get(0).getICCID());
        assertEquals(0, profiles.get(0).getState());
        assertEquals("4848", profiles.get(0).getNickName());
        assertEquals("486F6D65", profiles.get(0).getProfileName());
        assertEquals(WORK, profiles.get(1).getICCID());
        assertEquals(1, profiles.get(1).getState());

        channel.replies.add("BF2D02A0009000");
        assertTrue(LPATe.getInstance().listProfile(channel).isEmpty());
        channel.replies.add("6A88");
        assertNull(LPATe.getInstance().listProfile(channel));
    }

    @Test
    public void aFailedRemovalIsKeptAndRetriedOnTheNextRun() throws Exception {
        channel.card.queueNotification(EuiccCard.ENABLE, WORK, server.getAddress());
        String notification = channel.card.getNotifications().get(0);
        channel.refused = "BF30";
        assertEquals(LPATe.REMOVE_ERROR, report());
        assertEquals(List.of(notification), server.getNotifications());
        assertEquals("01,", ShareUtils.getParam(context, "remove", ""));
        assertEquals(1, channel.card.getNotifications().size());

        channel.refused = null;
        assertEquals(0, report());
        assertEquals("", ShareUtils.getParam(context, "remove", "x"));
        assertTrue(channel.card.getNotifications().isEmpty());
    }

    @Test
    public void handleNotificationReportsDataAndUploadFailures() throws Exception {
        channel.refused = "BF2B";
        assertEquals(LPATe.DATA_ERROR, report());

        RspServer closed = new RspServer();
        closed.start();
        closed.stop();
        channel.card.queueNotification(EuiccCard.ENABLE, WORK, closed.getAddress());
        channel.refused = null;
        assertEquals(LPATe.UPLOAD_ERROR, report());
        assertEquals(1, channel.card.getNotifications().size());
    }
}
