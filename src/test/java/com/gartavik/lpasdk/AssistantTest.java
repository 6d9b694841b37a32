/*
 * Robolectric test that runs Assistant against an EuiccCard installed in
 * ShadowEuiccTelephonyManager. It registers one active subscription and checks that initSEService
 * reports "success". It then checks that LPATe.listProfile reads the card's one profile through
 * the assistant. Finally it clears the card, opens the service again, and expects the error
 * callback.
 */
package com.gartavik.lpasdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.gartavik.lpasdk.channel.Assistant;
import com.gartavik.lpasdk.channel.ConnectCallBack;
import com.gartavik.lpasdk.model.Profile;
import com.gartavik.stubs.EuiccCard;
import com.gartavik.stubs.ShadowEuiccTelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEuiccTelephonyManager.class)
public class AssistantTest {

    @Test
    public void assistantReachesTheCardOverTheModemsLogicalChannel() {
        EuiccCard card = new EuiccCard("89049032123451234512345678901235", "127.0.0.1:1", "127.0.0.1:1");
        card.addProfile("98680021436587092143", "Work", true);
        // A static field, so the card must be set before the assistant opens a channel, and it
        // stays set for later code in this test.
        ShadowEuiccTelephonyManager.card = card;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers subscription 7 as the only active one.
        shadowOf(activity.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(
                List.of(SubscriptionInfoBuilder.newBuilder().setId(7).buildSubscriptionInfo()));
        TelephonyManager telephony = activity.getSystemService(TelephonyManager.class);
        // Maps subscription 7 back to this same TelephonyManager, so a per-subscription lookup
        // still reaches the shadowed manager and its card.
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(7, telephony);

        Assistant assistant = Assistant.getInstance();
        assistant.init(activity, false, false, "json");
        // An array so the anonymous callback can write the result.
        String[] status = {null};
        ConnectCallBack callBack = new ConnectCallBack() {
            @Override
            public void onSuccess(String s) {
                status[0] = s;
            }

            @Override
            public void onError(Exception e) {
                status[0] = "error";
            }
        };
        assistant.initSEService(callBack);
        // The check follows the call directly, so it relies on initSEService calling back before
        // it returns.
        assertEquals("success", status[0]);
        List<Profile> profiles = LPATe.getInstance().listProfile(assistant);
        assertEquals(1, profiles.size());
        assertEquals("98680021436587092143", profiles.get(0).getICCID());
        // Closes the first session before the service is opened again without a card.
        assistant.finish();

        // No slot opens an ISD-R channel: the caller hears of it.
        ShadowEuiccTelephonyManager.card = null;
        status[0] = null;
        assistant.initSEService(callBack);
        assertEquals("error", status[0]);
    }
}
