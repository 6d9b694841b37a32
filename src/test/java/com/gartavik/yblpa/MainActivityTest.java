/*
 * Tests MainActivity's screens against the stub card and server: channel start-up and the EID
 * line, the profile list and its row buttons, reporting notifications, the QR scanner round trip
 * and the permission refusal dialog. Each test calls start to build a Host and the activity. Row
 * actions run off the main thread, so checks poll with Host.waitFor, while plain UI steps only
 * idle the looper. tearDown stops the activity's timer, destroys the activity and stops the
 * server.
 */
package com.gartavik.yblpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartavik.lpasdk.local.ES10LocalTe;
import com.gartavik.lpasdk.uicc.ApduHelper;
import com.gartavik.stubs.EuiccCard;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSecureElementService;
import org.robolectric.shadows.ShadowSecureElementService.MockApplet;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Host host;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** Starts the main screen on the stand-ins, with any further applets on the readers. */
    private void start(boolean withProfiles, boolean granted, MockApplet... applets) throws Exception {
        host = new Host(withProfiles);
        // Extra applets are added after the card, which Host has already registered.
        for (MockApplet applet : applets) {
            ShadowSecureElementService.addMockApplet(applet);
        }
        if (granted) {
            Host.grantPermissions();
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Host.idle();
    }

    @After
    public void tearDown() throws Exception {
        // The private timer is stopped by reflection so it does not keep posting work after
        // destroy.
        Host.call(activity, "stopTimer");
        controller.pause().stop().destroy();
        host.server.stop();
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private LinearLayout list() {
        return activity.findViewById(R.id.list_ll);
    }

    private View row(int index) {
        return list().getChildAt(index);
    }

    private void showList() {
        activity.findViewById(R.id.list_btn).performClick();
        Host.idle();
    }

    @Test
    public void startConnectsTheChannelAndShowsTheEid() throws Exception {
        start(true, true);
        String top = text(activity.getWindow().getDecorView(), R.id.top_txt);
        // The top line joins the channel status and the card's EID.
        assertEquals(activity.getString(R.string.channel_ok) + "\nEID:" + Host.EID, top);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_btn).getVisibility());
        // The download button stays hidden until the list has been shown.
        assertEquals(View.GONE, activity.findViewById(R.id.down_btn).getVisibility());
    }

    @Test
    public void aSecondReaderWithoutTheCardKeepsTheFirstReadersEid() throws Exception {
        // The second reader answers selection but holds no card, and the EID still comes from the
        // first.
        start(true, true, new MockApplet("SIM2", ApduHelper.SELECTAID));
        String top = text(activity.getWindow().getDecorView(), R.id.top_txt);
        assertEquals(activity.getString(R.string.channel_ok) + "\nEID:" + Host.EID, top);
    }

    @Test
    public void aReconnectOpensTheApplicationChannelAgain() throws Exception {
        MockApplet application = new MockApplet("SIM1", ApduHelper.SELECTAID);
        // Two 9000 replies are queued, one for each command sent before and after the reconnect.
        application.addApduResponse(new byte[]{(byte) 0x90, 0});
        application.addApduResponse(new byte[]{(byte) 0x90, 0});
        start(true, true, application);
        assertEquals("9000", ES10LocalTe.executeAPDU(MainActivity.assistant, 2, "80CA000000").toString());
        // What rebootFresh and its timer do.
        MainActivity.assistant.finish();
        activity.rebootSEService();
        Host.idle();
        // A 9000 after finish and rebootSEService shows the channel was opened again.
        assertEquals("9000", ES10LocalTe.executeAPDU(MainActivity.assistant, 2, "80CA000000").toString());
    }

    @Test
    public void listButtonReportsTheUpdateAndShowsTheProfiles() throws Exception {
        start(true, true);
        showList();
        // The list refresh reports a failed update, yet the card's profiles are still listed.
        assertEquals("update failed!", Host.dialogMessage());
        assertEquals(2, list().getChildCount());
        // The ICCID is shown with each digit pair swapped: WORK's 98 68 00 21… becomes 89 86 00
        // 12….
        assertEquals("89860012345678901234", text(row(0), R.id.iccid_tv));
        assertTrue(text(row(0), R.id.msg_tv).contains("Work"));
        assertEquals("已启用", text(row(0), R.id.state_tv));
        // An enabled row offers report and disable on its two buttons; a disabled row offers
        // enable and delete.
        assertEquals("上报", text(row(0), R.id.enable_btn));
        assertEquals("禁用", text(row(0), R.id.delete_btn));
        assertEquals("未启用", text(row(1), R.id.state_tv));
        assertEquals("启用", text(row(1), R.id.enable_btn));
        assertEquals("删除", text(row(1), R.id.delete_btn));
        assertEquals(View.GONE, activity.findViewById(R.id.none_tv).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.down_btn).getVisibility());
    }

    @Test
    public void emptyCardShowsNoneText() throws Exception {
        start(false, true);
        showList();
        assertEquals(0, list().getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.none_tv).getVisibility());
    }

    @Test
    public void enableFromARowSwitchesProfilesAndRefreshesTheList() throws Exception {
        start(true, true);
        showList();
        row(1).findViewById(R.id.enable_btn).performClick();
        // The switch runs in the background, so the test polls until row 1 shows as enabled.
        Host.waitFor(() -> list().getChildCount() == 2 && text(row(1), R.id.state_tv).equals("已启用"));
        assertEquals("未启用", text(row(0), R.id.state_tv));
        assertTrue(host.card.getProfiles().get(1).enabled);
        // Enabling Home leaves Work disabled, so only one profile is enabled at a time.
        assertFalse(host.card.getProfiles().get(0).enabled);
    }

    @Test
    public void disableFromARowDisablesTheProfileAndRefreshesTheList() throws Exception {
        start(true, true);
        showList();
        // On an enabled row the delete button disables the profile.
        row(0).findViewById(R.id.delete_btn).performClick();
        Host.waitFor(() -> list().getChildCount() == 2 && text(row(0), R.id.state_tv).equals("未启用"));
        assertFalse(host.card.getProfiles().get(0).enabled);
    }

    @Test
    public void deleteFromARowRemovesTheProfileAndRefreshesTheList() throws Exception {
        start(true, true);
        showList();
        row(1).findViewById(R.id.delete_btn).performClick();
        Host.waitFor(() -> list().getChildCount() == 1);
        assertEquals(1, host.card.getProfiles().size());
        assertEquals(Host.WORK, host.card.getProfiles().get(0).iccid);
    }

    @Test
    public void reportSendsTheCardsNotificationsAndRemovesThem() throws Exception {
        start(true, true);
        // Queues an enable notification for Work addressed to the stub server.
        host.card.queueNotification(EuiccCard.ENABLE, Host.WORK, host.server.getAddress());
        String notification = host.card.getNotifications().get(0);
        showList();
        // On the enabled row this button sends the report.
        row(0).findViewById(R.id.enable_btn).performClick();
        Host.waitFor(() -> Host.dialogMessage().equals("已上报成功！"));
        // The server receives exactly the queued notification, unchanged.
        assertEquals(Arrays.asList(notification), host.server.getNotifications());
        assertTrue(host.card.getNotifications().isEmpty());
    }

    @Test
    public void scannerReturnsTheCodeOfACameraFrameToTheMainScreen() throws Exception {
        start(true, true);
        // The host's part: a back camera, the preview's surface, and one camera frame.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers a back camera at index 0 for the scanner to open.
        ShadowCamera.addCameraInfo(0, info);
        activity.findViewById(R.id.down_btn).performClick();
        // The download button starts the scanner for a result; its intent builds QRActivity
        // directly.
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        ActivityController<QRActivity> qr = Robolectric.buildActivity(QRActivity.class, scan.intent).setup();
        BarcodeView barcodeView = ((DecoratedBarcodeView) qr.get().findViewById(R.id.zxingview)).getBarcodeView();
        Host.waitFor(() -> barcodeView.getPreviewSize() != null);
        TextureView texture = (TextureView) Host.field(barcodeView, "textureView");
        // The texture view is given a surface and its listener is called directly so the preview
        // can start.
        texture.setSurfaceTexture(new SurfaceTexture(0));
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(texture.getSurfaceTexture(), texture.getWidth(), texture.getHeight());
        Host.waitFor(barcodeView::isPreviewActive);
        // The camera object is taken from inside the scanner by reflection so frames can be fed to
        // it.
        Camera camera = (Camera) Host.field(Host.field(barcodeView.getCameraInstance(), "cameraManager"), "camera");
        String code = "1$" + host.server.getAddress() + "$" + Host.MATCHING_ID;
        byte[] frame = frame(code, barcodeView.getPreviewSize().width, barcodeView.getPreviewSize().height);
        // Frames are fed until the scanner finishes, since decoding may need more than one frame.
        Host.waitFor(() -> {
            shadowOf(camera).invokePreviewCallback(frame);
            return qr.get().isFinishing();
        });
        assertEquals(Activity.RESULT_OK, shadowOf(qr.get()).getResultCode());
        Intent data = shadowOf(qr.get()).getResultIntent();
        // Result type 1 comes back with the scanned text.
        assertEquals(1, data.getIntExtra("RESULT_TYPE", 0));
        assertEquals(code, data.getStringExtra("RESULT"));
        // The result is delivered to the main screen by hand, as the two activities are not linked
        // here.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, data);
        Host.idle();
        assertEquals("解析结果\n" + code, ShadowToast.getTextOfLatestToast());
        qr.pause().stop().destroy();
    }

    /** An NV21 camera frame, white, with the QR code of text in its middle. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        // NV21 holds a width×height luma plane followed by half as many chroma bytes; 640×480
        // needs 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 0xFF);
        // Chroma set to 0x80 carries no colour, so the frame is plain grey-scale.
        Arrays.fill(frame, width * height, frame.length, (byte) 0x80);
        // Centres the 200×200 code; the frame must be at least 200 pixels in each direction.
        int left = (width - 200) / 2;
        int top = (height - 200) / 2;
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                if (matrix.get(x, y)) {
                    // Dark modules become black luma pixels.
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }

    @Test
    public void permissionsAreAskedAtStartAndARefusalOpensTheSettingsDialog() throws Exception {
        // Without granted permissions, start-up asks for them.
        start(true, false);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.CAMERA));
        int[] results = new int[asked.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        // Refuses every requested permission under request code 100.
        activity.onRequestPermissionsResult(100, asked, results);
        Host.idle();
        assertEquals("已禁用权限，请手动授予", Host.dialogMessage());

        // A new main screen that is refused again gets a dialog of its own.
        Dialog first = ShadowDialog.getLatestDialog();
        // Destroying the first screen before the second refusal checks that the new screen builds
        // a dialog of its own.
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Host.idle();
        activity.onRequestPermissionsResult(100, asked, results);
        Host.idle();
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertEquals("已禁用权限，请手动授予", Host.dialogMessage());
    }
}
