/*
 * Builds the test fixtures: a running RspServer with Travel available under MATCHING_ID, and an
 * EuiccCard registered as the only secure-element applet. It also offers looper and dialog
 * helpers, a copy of the authentication steps, and reflection helpers for private fields and
 * methods. Tests create one Host per test and stop its server in tearDown.
 */
package com.gartavik.yblpa;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.gartavik.lpasdk.channel.DataTransmission;
import com.gartavik.lpasdk.channel.OMAPIAssistant;
import com.gartavik.lpasdk.local.ES10LocalTe;
import com.gartavik.lpasdk.local.SmdpLocalCommand;
import com.gartavik.lpasdk.model.Netable;
import com.gartavik.lpasdk.net.NetConn;
import com.gartavik.lpasdk.net.NetConnAsn1;
import com.gartavik.lpasdk.tlv.Tlv;
import com.gartavik.stubs.EuiccCard;
import com.gartavik.stubs.RspServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSecureElementService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the tests: the stand-ins, permissions, and the steps that run behind the
 * licence check (which refuses every EID here).
 */
class Host {
    static final String EID = "89049032123451234512345678901235";
    static final String WORK = "98680021436587092143";
    static final String HOME = "98680012345678901234";
    static final String MATCHING_ID = "YB-0001";
    static final String TRAVEL = "98680031425364758697";

    final RspServer server = new RspServer();
    final EuiccCard card;

    /** A card with Work (enabled) and Home (disabled), and a server holding Travel. */
    Host(boolean withProfiles) throws Exception {
        // The server must be running before its address is handed to the card.
        server.start();
        server.addProfile(MATCHING_ID, TRAVEL, "Travel");
        card = new EuiccCard(EID, server.getAddress(), server.getAddress());
        if (withProfiles) {
            card.addProfile(WORK, "Work", true);
            card.addProfile(HOME, "Home", false);
        }
        // Clears applets left by earlier tests before registering this card.
        ShadowSecureElementService.reset();
        ShadowSecureElementService.addMockApplet(card);
    }

    static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA);
    }

    static void idle() {
        // Runs every task queued on the main looper, in the calling thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for up to 15 s of worker threads and timers. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 50 ms, running the looper each time, so work posted by background threads
        // reaches the UI; AssertionError after 15 s.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reads the standard message view of the most recent dialog.
        TextView message = dialog.findViewById(android.R.id.message);
        return message.getText().toString();
    }

    /**
     * The steps of SmdpServerTe.initToAuthClient after its licence check, for a matching ID
     * ("" for discovery), over OMAPIAssistant.transType: the authenticateClient reply.
     */
    static Netable authenticate(Activity activity, DataTransmission channel, String address, String matchingId) {
        // authenticateServer reads the matching ID from static state, so it is set first.
        SmdpLocalCommand.setMid(matchingId);
        // The transport choice is read once, and the JSON or ASN.1 connector is picked from it for
        // both server calls.
        boolean json = OMAPIAssistant.transType.equals("json");
        // Both connectors get the address so either transport reaches the same server.
        NetConn.setDefaultDpAddress(address);
        NetConnAsn1.setDefaultDpAddress(address);
        byte[] challenge = ES10LocalTe.getChallenge(channel);
        byte[] info1 = ES10LocalTe.getEUICCInfo1(channel);
        Netable first = json
                ? NetConn.getInstance().initiateAuthentication(challenge, info1, address)
                : NetConnAsn1.getInstance().initiateAuthentication(challenge, info1, address);
        String command = SmdpLocalCommand.authenticateServer(first.getServerSigned1(), first.getEuiccCiPKIdToBeUsed(),
                first.getServerCertificate(), first.getServerSignature1(), activity, 0, "123456789012345",
                OMAPIAssistant.transType);
        // The command is chunked for the card; the card's original reply bytes go to the server.
        Tlv reply = ES10LocalTe.bppList(channel, SmdpLocalCommand.getDataList(command), true);
        return json ? NetConn.getInstance().authenticateClient(first.getTransactionId(), reply.getOriBytes())
                : NetConnAsn1.getInstance().authenticateClient(first.getTransactionId(), reply.getOriBytes());
    }

    static Object field(Object target, String name) throws Exception {
        // Walks up the class chain, so private fields of superclasses are found too.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getName().equals(name)) {
                    field.setAccessible(true);
                    return field.get(target);
                }
            }
        }
        throw new NoSuchFieldException(name);
    }

    static void setField(Object target, String name, Object value) throws Exception {
        // Looks only in the object's own class, unlike field, which also searches superclasses.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    static Object call(Object target, String name, Object... args) throws Exception {
        // Matches by name and argument count only; the first such method found is invoked.
        // Exceptions it throws arrive wrapped in InvocationTargetException.
        for (Method method : target.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                return method.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }
}
