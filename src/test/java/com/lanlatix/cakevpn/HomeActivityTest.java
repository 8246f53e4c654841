/*
 * Drives Home end to end through AppTestSupport's launch helpers against the shared BackendServer,
 * reading the connect button's progress as the tunnel's state: 0 idle, 50 waiting, 80
 * authenticating or reconnecting, 100 connected. Each test sets its conditions before launch: a
 * reward through RewardHelper, the ad types that may load through AdStandIn.fill, and network and
 * VPN consent through Robolectric shadows. The backend is static and started only once, so tests
 * that edit backend.data restore it in finally.
 */
package com.lanlatix.cakevpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.Switch;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dd.CircularProgressButton;
import com.google.android.gms.ads.AdStandIn;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.lanlatix.cakevpn.constant.AdConstant;
import com.lanlatix.cakevpn.model.ServerInfo;
import com.lanlatix.cakevpn.utils.RewardHelper;
import com.lanlatix.cakevpn.utils.SPUtil;
import com.lanlatix.cakevpn.view.HomeActivity;
import com.lanlatix.cakevpn.view.LaunchActivity;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

public class HomeActivityTest extends AppTestSupport {
    /**
     * Content of the dialog that a click on the connected button shows; its cancel keeps the
     * tunnel and its confirm drops it.
     */
    private static final String DISCONNECT = "要断开当前节点吗?";

    private static CircularProgressButton button(HomeActivity home) {
        return home.findViewById(R.id.btnWithText);
    }

    /**
     * True once progress reaches 100 within the given seconds.
     */
    private static boolean connected(HomeActivity home, int seconds) {
        return waitFor(() -> button(home).getProgress() == 100, seconds);
    }

    /**
     * Tests that need Home to start on a VIP line call this before launchHome.
     */
    private static void earnReward() {
        RewardHelper.setReward(RuntimeEnvironment.getApplication());
    }

    /**
     * Without a reward Home starts on the first free line; the speed reads as digits plus ms, and
     * the saved local IP is the loopback address.
     */
    @Test
    public void showsTheFirstFreeLineWithItsSpeed() {
        HomeActivity home = launchHome();
        assertEquals("日本-东京", text(home, R.id.country_text));
        assertEquals("普通线路", text(home, R.id.line_text));
        assertTrue(text(home, R.id.speed_text).matches("\\d+ms"));
        assertEquals("127.0.0.1", SPUtil.getString(home, "localIp", null));
        assertTrue(button(home).isClickable());
        assertEquals("连接", button(home).getText().toString());
    }

    @Test
    public void picksTheFirstVipLineWhileARewardHolds() {
        earnReward();
        HomeActivity home = launchHome();
        assertEquals("香港", text(home, R.id.country_text));
        assertEquals("极速线路", text(home, R.id.line_text));
    }

    /**
     * The list intent carries both tabs as JSON; the test reopens it until all seven lines have a
     * numeric speed, since pings may finish after Home first shows.
     */
    @Test
    public void measuresEveryLineByPing() {
        HomeActivity home = launchHome();
        assertTrue(waitFor(() -> {
            home.findViewById(R.id.info_relative).performClick();
            Intent lines = shadowOf(home).getNextStartedActivityForResult().intent;
            List<ServerInfo> all = JSON.parseArray(lines.getStringExtra("free"), ServerInfo.class);
            all.addAll(JSON.parseArray(lines.getStringExtra("vip"), ServerInfo.class));
            return all.size() == 7 && all.stream().allMatch(line -> line.getSpeed() != null && line.getSpeed().matches("\\d+"));
        }, 10));
    }

    @Test
    public void withoutTheChosenListOrAReplyTheButtonStillAnswers() {
        JSONArray servers = backend.data.getJSONArray("servers");
        try {
            // Only lines with needVip 1 are left, so Home has no free line to start on, and the
            // click reports the line as unusable instead of connecting.
            backend.data.put("servers", new JSONArray(servers.stream().filter(line -> ((JSONObject) line).getIntValue("needVip") == 1).collect(Collectors.toList())));
            HomeActivity home = next(Robolectric.buildActivity(LaunchActivity.class).setup().get(), HomeActivity.class);
            assertTrue(waitFor(() -> button(home).isClickable(), 10));
            button(home).performClick();
            assertEquals("当前节点不可用，请手动选择节点", ShadowToast.getTextOfLatestToast());
            earnReward();
            // With the reward held, the second row of the VIP tab can be chosen.
            chooseLine(home, 0, 1);
            assertEquals("日本-大阪", text(home, R.id.country_text));

            // A null server list leaves Home without a usable reply; the button must still become
            // clickable.
            backend.data.put("servers", null);
            HomeActivity failed = next(Robolectric.buildActivity(LaunchActivity.class).setup().get(), HomeActivity.class);
            assertTrue(waitFor(() -> button(failed).isClickable(), 10));
        } finally {
            backend.data.put("servers", servers);
        }
    }

    @Test
    public void offersAnUpdateWhenForcedOrNewerWithADownloadUrl() {
        JSONObject app = backend.data.getJSONObject("apps").getJSONObject("1");
        // A copy of the shipped fields, put back between cases and in finally.
        Map<String, Object> shipped = new HashMap<>(app);
        try {
            // A version newer than the app's makes Home offer an update; confirming the offer
            // opens the download URL with ACTION_VIEW.
            app.put("appVersion", "1.0.1");
            HomeActivity home = launchHome();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(home.getString(R.string.update_app_title), ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
            dialog.findViewById(R.id.dialog_confirm).performClick();
            Intent download = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals("https://app-site.example/download", download.getDataString());

            app.put("downloadUrl", "");
            launchHome();
            // ShadowDialog keeps every dialog shown in this test, so a count still at 1 means no
            // new offer: none for an empty URL, none for the shipped values, and one more once
            // forceUpdate is 1.
            assertEquals(1, ShadowDialog.getShownDialogs().size());

            app.putAll(shipped);
            launchHome();
            assertEquals(1, ShadowDialog.getShownDialogs().size());

            app.put("forceUpdate", 1);
            launchHome();
            assertEquals(2, ShadowDialog.getShownDialogs().size());
        } finally {
            app.putAll(shipped);
        }
    }

    @Test
    public void countsDownShowsTheInterstitialThenConnects() {
        // Only the interstitial can load, so the countdown ends by showing it.
        AdStandIn.fill.add(InterstitialAd.class);
        HomeActivity home = launchHome();
        button(home).performClick();
        // the tunnel is not started during the countdown
        assertFalse(waitFor(() -> button(home).getProgress() > 20, 2));
        assertTrue(connected(home, 10));
        // Exactly one ad was shown: the interstitial's unit.
        assertEquals(List.of("ca-app-pub-0000000000000000/3333333333"), AdStandIn.shown);
        assertEquals("已连接", button(home).getText().toString());
    }

    @Test
    public void aSecondSwitchOnRestartsTheCountdownAndConnectsOnce() {
        HomeActivity home = launchHome();
        Switch toggle = home.findViewById(R.id.sawtooth);
        // On, off and on again within one looper turn: the countdown restarts instead of running
        // twice, so progress reaches 100 and then holds there for three seconds.
        toggle.setChecked(true);
        toggle.setChecked(false);
        toggle.setChecked(true);
        assertTrue(connected(home, 12));
        assertFalse(waitFor(() -> button(home).getProgress() != 100, 3));
    }

    @Test
    public void connectsAtOnceWhileARewardHolds() {
        earnReward();
        HomeActivity home = launchHome();
        // A held reward connects within four seconds, and no ad is shown.
        button(home).performClick();
        assertTrue(connected(home, 4));
        assertTrue(AdStandIn.shown.isEmpty());
    }

    @Test
    public void offersALoadedRewardedAdThenConnectsToTheFirstVipLine() {
        AdStandIn.fill.add(RewardedAd.class);
        HomeActivity home = launchHome();
        button(home).performClick();
        // The click offers the rewarded ad in a dialog; confirming shows it, earns the reward and
        // moves Home to the first VIP line before it connects.
        latestDialog(home.getString(R.string.reward_ad_tip)).findViewById(R.id.dialog_confirm).performClick();
        assertTrue(RewardHelper.checkReward(home));
        assertEquals("香港", text(home, R.id.country_text));
        assertTrue(connected(home, 4));
    }

    @Test
    public void offersAFreshRewardedAdAfterOneClosedEarly() {
        AdStandIn.fill.add(RewardedAd.class);
        // The ad closes before its reward is earned, so each round needs a fresh ad and the reward
        // never holds.
        AdStandIn.closedEarly = true;
        HomeActivity home = launchHome();
        // Two rounds: each click offers an ad, the shown count goes up by one, the line still
        // connects, and the disconnect dialog brings progress back to 0.
        for (int shown = 1; shown <= 2; shown++) {
            button(home).performClick();
            latestDialog(home.getString(R.string.reward_ad_tip)).findViewById(R.id.dialog_confirm).performClick();
            assertEquals(shown, AdStandIn.shown.size());
            assertTrue(connected(home, 4));
            button(home).performClick();
            latestDialog(DISCONNECT).findViewById(R.id.dialog_confirm).performClick();
            assertTrue(waitFor(() -> button(home).getProgress() == 0 && button(home).isClickable(), 3));
        }
        assertFalse(RewardHelper.checkReward(home));
    }

    @Test
    public void refusesToConnectWithoutALineANetworkOrConsent() {
        // Holding backend.data's monitor while Home starts and is clicked makes any backend code
        // that locks the same object wait; the test then expects the no-line toast.
        synchronized (backend.data) {
            LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            button(next(launch, HomeActivity.class)).performClick();
        }
        assertEquals("当前节点不可用，请手动选择节点", ShadowToast.getTextOfLatestToast());

        earnReward();
        HomeActivity home = launchHome();
        ConnectivityManager connectivity = home.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the click reports that there is no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        button(home).performClick();
        assertEquals("无网络连接", ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // A non-null prepare result means consent is still needed, so the click starts the consent
        // request; a canceled result reports the missing permission, and an OK result connects.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        button(home).performClick();
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("请在设置中开启App的权限", ShadowToast.getTextOfLatestToast());
        button(home).performClick();
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(connected(home, 4));
    }

    @Test
    public void reportsALineThatFailsToConnect() {
        earnReward();
        HomeActivity home = launchHome();
        // The third free row is expected to fail: its toast comes within four seconds, and the
        // button returns to progress 0 and is clickable again.
        chooseLine(home, 1, 2);
        assertEquals("美国-洛杉矶", text(home, R.id.country_text));
        button(home).performClick();
        assertTrue(waitFor(() -> "无法连接到当前节点，请手动选择其它节点".equals(ShadowToast.getTextOfLatestToast()), 4));
        assertEquals(0, button(home).getProgress());
        assertTrue(button(home).isClickable());
    }

    @Test
    public void disconnectsAfterConfirmOrFromTheSwitch() {
        earnReward();
        HomeActivity home = launchHome();
        Switch toggle = home.findViewById(R.id.sawtooth);
        // The switch connects and disconnects without any dialog, unlike the button, which asks
        // first.
        toggle.setChecked(true);
        assertTrue(connected(home, 4));
        toggle.setChecked(false);
        assertTrue(waitFor(() -> button(home).getProgress() == 0, 3));

        button(home).performClick();
        assertTrue(connected(home, 4));
        button(home).performClick();
        // Cancel leaves progress at 100; confirm drops it to 0 and makes the button clickable
        // again.
        latestDialog(DISCONNECT).findViewById(R.id.dialog_cancel).performClick();
        assertEquals(100, button(home).getProgress());
        button(home).performClick();
        latestDialog(DISCONNECT).findViewById(R.id.dialog_confirm).performClick();
        assertTrue(waitFor(() -> button(home).getProgress() == 0 && button(home).isClickable(), 3));
    }

    @Test
    public void postsHeartbeatsWhileConnected() {
        earnReward();
        HomeActivity home = launchHome();
        // The fourth free row, whose heartbeats carry serverId 104; the first one may take up to
        // 25 s and must carry the local IP and an empty adId.
        chooseLine(home, 1, 3);
        button(home).performClick();
        assertTrue(connected(home, 4));
        assertTrue(waitFor(() -> backend.heartbeats.stream().anyMatch(beat -> "104".equals(beat.get("serverId"))), 25));
        Map<String, String> beat = backend.heartbeats.stream().filter(b -> "104".equals(b.get("serverId"))).findFirst().get();
        assertEquals("127.0.0.1", beat.get("localIp"));
        assertEquals("", beat.get("adId"));
    }

    @Test
    public void followsTheTunnelStates() {
        HomeActivity home = launchHome();
        String[] states = {"WAIT", "AUTH", "RECONNECTING", "NONETWORK", "UNKNOWN", "CONNECTED", "DISCONNECTED"};
        // Expected progress per state: WAIT 50, AUTH and the three after it 80, CONNECTED 100,
        // DISCONNECTED 0, with 1100 ms of looper time run after each broadcast.
        int[] progress = {50, 80, 80, 80, 80, 100, 0};
        for (int i = 0; i < states.length; i++) {
            LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("connectionState").putExtra("state", states[i]));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            assertEquals(states[i], progress[i], button(home).getProgress());
        }
        assertTrue(button(home).isClickable());
    }

    @Test
    public void stopsFollowingTheTunnelOnceDestroyed() {
        // Home is built without an intent and then destroyed; after that it must have stopped
        // listening, so a CONNECTED broadcast leaves progress at 0.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        assertTrue(waitFor(() -> text(home, R.id.speed_text).length() > 0, 10));
        controller.pause().stop().destroy();
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("connectionState").putExtra("state", "CONNECTED"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(0, button(home).getProgress());
    }

    @Test
    public void showsNoAdWithoutFill() {
        // With nothing to load, no ad shows, App.appOpenAd stays null through its failure
        // callback, no reward holds, and the first log under faff is the no-fill message.
        HomeActivity home = launchHome();
        assertTrue(AdStandIn.shown.isEmpty());
        assertNull(App.appOpenAd);
        assertFalse(RewardHelper.checkReward(home));
        assertEquals("No fill.", ShadowLog.getLogsForTag("faff").get(0).msg);
    }

    @Test
    public void showsTheFilledAdsWhereTheCodeShowsThem() {
        // Banner, app-open and rewarded interstitial ads can load; only the app-open ad and one
        // other unit are shown, and the reward is earned without any tap on the button.
        AdStandIn.fill.addAll(List.of(AdView.class, AppOpenAd.class, RewardedInterstitialAd.class));
        HomeActivity home = launchHome();
        assertTrue(AdStandIn.shown.containsAll(List.of(AdConstant.openAdId, "ca-app-pub-0000000000000000/1111111111")));
        assertEquals(2, AdStandIn.shown.size());
        assertTrue(RewardHelper.checkReward(home));
        assertFalse(ShadowLog.getLogsForTag("loaded").isEmpty());
    }
}
