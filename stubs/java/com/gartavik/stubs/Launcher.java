package com.gartavik.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import com.gartavik.yblpa.MainActivity;
import com.gartavik.yblpa.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSecureElementService;

/**
 * The start (README): does the host's part and no more. It starts the SM-DP+/SM-DS stand-in,
 * installs the eUICC stand-in (two profiles, one enabled, one pending notification, the server as
 * its configured address), grants the permissions, creates MainActivity under Robolectric, lets
 * its looper run, and prints what the main screen shows. Not part of the test run.
 */
public class Launcher {
    public static final String EID = "89049032123451234512345678901235";

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Host.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Host {
        @Test
        public void run() throws Exception {
            RspServer server = new RspServer();
            server.start();
            server.addProfile("YB-0001", "98680031425364758697", "Travel");
            EuiccCard card = new EuiccCard(EID, server.getAddress(), server.getAddress());
            card.addProfile("98680021436587092143", "Work", true);
            card.addProfile("98680012345678901234", "Home", false);
            card.queueNotification(EuiccCard.ENABLE, "98680021436587092143", server.getAddress());
            ShadowSecureElementService.addMockApplet(card);
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.CAMERA);

            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            System.out.println("SM-DP+/SM-DS stand-in at " + server.getAddress());
            System.out.println("Main screen: " + ((TextView) activity.findViewById(R.id.top_txt)).getText());
            for (int id : new int[]{R.id.list_btn, R.id.down_btn, R.id.down_default_btn}) {
                TextView button = activity.findViewById(id);
                System.out.println("  button " + activity.getResources().getResourceEntryName(id) + " \""
                        + button.getText() + "\": " + (button.getVisibility() == View.VISIBLE ? "visible" : "hidden"));
            }
            server.stop();
        }
    }
}
