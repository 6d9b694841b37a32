package com.gartavik.yblpa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartavik.stubs.EuiccCard;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Host host;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private void start(boolean withProfiles, boolean granted) throws Exception {
        host = new Host(withProfiles);
        if (granted) {
            Host.grantPermissions();
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Host.idle();
    }

    @After
    public void tearDown() throws Exception {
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
        assertTrue(top.startsWith(activity.getString(R.string.channel_ok)));
        assertTrue(top.contains("EID:" + Host.EID));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_btn).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.down_btn).getVisibility());
    }

    @Test
    public void listButtonReportsTheUpdateAndShowsTheProfiles() throws Exception {
        start(true, true);
        showList();
        assertEquals("update failed!", Host.dialogMessage());
        assertEquals(2, list().getChildCount());
        assertEquals("89860012345678901234", text(row(0), R.id.iccid_tv));
        assertTrue(text(row(0), R.id.msg_tv).contains("Work"));
        assertEquals("已启用", text(row(0), R.id.state_tv));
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
        Host.waitFor(() -> list().getChildCount() == 2 && text(row(1), R.id.state_tv).equals("已启用"));
        assertEquals("未启用", text(row(0), R.id.state_tv));
        assertTrue(host.card.getProfiles().get(1).enabled);
        assertFalse(host.card.getProfiles().get(0).enabled);
    }

    @Test
    public void disableFromARowDisablesTheProfileAndRefreshesTheList() throws Exception {
        start(true, true);
        showList();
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
        host.card.queueNotification(EuiccCard.ENABLE, Host.WORK, host.server.getAddress());
        String notification = host.card.getNotifications().get(0);
        showList();
        row(0).findViewById(R.id.enable_btn).performClick();
        Host.waitFor(() -> Host.dialogMessage().equals("已上报成功！"));
        assertEquals(Arrays.asList(notification), host.server.getNotifications());
        assertTrue(host.card.getNotifications().isEmpty());
    }

    @Test
    public void permissionsAreAskedAtStartAndARefusalOpensTheSettingsDialog() throws Exception {
        start(true, false);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.CAMERA));
        int[] results = new int[asked.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(100, asked, results);
        Host.idle();
        assertEquals("已禁用权限，请手动授予", Host.dialogMessage());
    }
}
