package com.gartavik.yblpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.gartavik.lpasdk.channel.OMAPIAssistant;
import com.gartavik.lpasdk.local.ES10LocalTe;
import com.gartavik.lpasdk.model.Netable;
import com.gartavik.lpasdk.net.NetConn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OtherAPIActivityTest {
    private Host host;
    private ActivityController<MainActivity> main;
    private OtherAPIActivity activity;

    /** Opened as the app opens it: a long press on a row's ICCID. */
    @Before
    public void setUp() throws Exception {
        host = new Host(true);
        Host.grantPermissions();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        Host.idle();
        main.get().findViewById(R.id.list_btn).performClick();
        Host.idle();
        main.get().findViewById(R.id.iccid_tv).performLongClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // The long press hands over the row's ICCID as the extra the activity works on, and that
        // must be Host.WORK's profile.
        assertEquals(Host.WORK, intent.getStringExtra("iccid"));
        activity = Robolectric.buildActivity(OtherAPIActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        Host.call(main.get(), "stopTimer");
        main.pause().stop().destroy();
        host.server.stop();
    }

    /**
     * Clicks one button, lets the main looper run the card exchange to its end, and returns the
     * message of the dialog that shows the answer.
     */
    private String answer(int button) {
        activity.findViewById(button).performClick();
        Host.idle();
        return Host.dialogMessage();
    }

    @Test
    public void singleCallsShowTheCardsAnswers() {
        // Each expected value is the card's raw hex response with its status word, as EuiccCard
        // builds it: for example BF35 02 A0 00 9000, an empty A0 because the CRL that was sent
        // began with a SEQUENCE.
        assertEquals("BF3502A0009000", answer(R.id.lcr_rtv));
        assertEquals("BF4302A0009000", answer(R.id.rat_rtv));
        // The result 80 01 00 means success, after which the card holds HH as the first profile's
        // nickname.
        assertEquals("BF29038001009000", answer(R.id.nick_rtv));
        assertEquals("HH", host.card.getProfiles().get(0).nickname);
        // A result of 00 followed by an empty profile list shows that the reset options asked for
        // deletion of the profiles (the 0x80 bit in EuiccCard.memoryReset).
        assertEquals("BF34038001009000", answer(R.id.momory_rtv));
        assertTrue(host.card.getProfiles().isEmpty());
    }

    @Test
    public void qrCancelStopsAtTheLicenceAndItsCancelReachesCardAndServer() throws Exception {
        activity.findViewById(R.id.cancel_rtv).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(QRActivity.class.getName(), scan.intent.getComponent().getClassName());
        Intent data = new Intent().putExtra("RESULT_TYPE", 1)
                .putExtra("RESULT", "1$" + host.server.getAddress() + "$" + Host.MATCHING_ID);
        // Cleared so that the null check below sees only dialogs opened after the scan result
        // arrives.
        ShadowDialog.reset();
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, data);
        Host.idle();
        // Unlicensed: prepareDownload refuses, so no progress dialog and no session.
        assertNull(ShadowDialog.getLatestDialog());

        // Behind the check, the worker's own steps: authenticate, then cancel with reason 00.
        Netable netable = Host.authenticate(activity, OMAPIAssistant.getInstance(), host.server.getAddress(), Host.MATCHING_ID);
        // This transaction ID is the one the card stored in authenticateServer, so the card
        // accepts it and answers with a signed BF41 rather than its error form.
        byte[] asr = ES10LocalTe.cancelSession(OMAPIAssistant.getInstance(), netable.getTransactionId(), "00");
        assertTrue(com.gartavik.lpasdk.utils.ByteUtils.bytesToHexString(asr).startsWith("BF41"));
        NetConn.getInstance().cancelSession(netable.getTransactionId(), asr);
        // The server must record exactly this one transaction ID as cancelled.
        assertEquals(List.of(netable.getTransactionId()), host.server.getCancelled());
    }
}
