/*
 * Runs the main VPN screen. It fetches the free and VIP server lists, picks a default line, shows
 * that line's country and measured latency, and starts or stops an OpenVPN tunnel from the
 * progress button or the switch. A connect attempt passes through an ad gate (checkNeedAd, then a
 * reward dialog or a short countdown), then the system VPN consent, then startVpn. The tunnel
 * reports back through "connectionState" local broadcasts, and setStatus maps each state onto the
 * button's progress and the shared vpnStart and isConnecting flags. Network replies all return to
 * success, codeFailed or failed, keyed by the request constants, and a timer reports to the
 * backend every 30 seconds while a tunnel is started.
 */
package com.lanlatix.cakevpn.view;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.VpnService;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.dd.CircularProgressButton;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.lanlatix.cakevpn.App;
import com.lanlatix.cakevpn.CheckInternetConnection;
import com.lanlatix.cakevpn.R;
import com.lanlatix.cakevpn.model.AppInfo;
import com.lanlatix.cakevpn.model.ServerInfo;
import com.lanlatix.cakevpn.network.NetConfig;
import com.lanlatix.cakevpn.network.NetWork;
import com.lanlatix.cakevpn.utils.DialogUtil;
import com.lanlatix.cakevpn.utils.IntentUtil;
import com.lanlatix.cakevpn.utils.RewardHelper;
import com.lanlatix.cakevpn.utils.SPUtil;
import com.lanlatix.cakevpn.utils.VersionUtil;
import com.stealthcopter.networktools.Ping;
import com.stealthcopter.networktools.ping.PingResult;
import com.stealthcopter.networktools.ping.PingStats;

import de.blinkt.openvpn.OpenVpnApi;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.OpenVPNThread;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

/**
 * NetWork.MyNetCall delivers every backend reply to success, codeFailed or failed with the request
 * code passed at call time. The click listener serves only the settings row and the line-selection
 * row.
 */
public class HomeActivity extends AppCompatActivity implements NetWork.MyNetCall, View.OnClickListener {
    /**
     * The runtime class name, used as the log tag for most messages here.
     */
    private String TAG = this.getClass().getName();


    /**
     * Set by loadFull once an interstitial loads, and cleared again on dismiss or on a failed
     * show; showFull does nothing while it is null.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Scheduled on pingTimer in onCreate, so its addPing calls run on the Timer's background
     * thread.
     */
    private TimerTask pingTimerTask;
    private Switch vpnSwitch;

    private TextView count_down_text;
    private RelativeLayout loading_relative;

    private RelativeLayout more_relative;

    private RelativeLayout info_relative;
    private TextView country_text;

    private TextView speed_text;
    private ImageView countryImg;

    private RewardedAd rewardedAd;

    private TextView title_text;

    /**
     * Network request codes (CheckUpdate 0, GetServers 1, PingData 3, AddPing 6) and activity
     * request codes (RequestPrepare 1, RequestChangeServer 2) are matched in separate switches, so
     * GetServers and RequestPrepare can share the value 1.
     */
    private final int GetServers = 1;
    /**
     * Refilled only from a GetServers reply that carries a non-empty list. The entries'
     * current-line flags mark the selection, and both lists are sent as JSON to LineActivity.
     */
    private List<ServerInfo> frees = new ArrayList<>();
    private List<ServerInfo> vips = new ArrayList<>();
    /**
     * Null until a default is picked from the lists or the user chooses a line; the button refuses
     * to connect while it is null.
     */
    private ServerInfo currentServer = null;

    /**
     * Only its stop() is used, from stopVpn.
     */
    private OpenVPNThread vpnThread = new OpenVPNThread();
    private OpenVPNService vpnService = new OpenVPNService();

    /**
     * Set true when startVpn returns without throwing or when a CONNECTED broadcast arrives.
     * Cleared by stopVpn, by a DISCONNECTED broadcast and by a start that throws.
     */
    boolean vpnStart = false;

    /**
     * Set once the update dialog has been shown; onCreate checks it before asking for an update.
     */
    private boolean hadShowUpdateTip = false;
    private final int CheckUpdate = 0;
    private final int RequestPrepare = 1;

    private final int RequestChangeServer = 2;

    private final int PingData = 3;

    private final int AddConnect = 4;

    private final int ReduceConnect = 5;

    private final int AddPing = 6;
    /**
     * Counts pingData calls; a PingData reply calls pingData again only while this is below 5.
     */
    private int pingTimes = 0;

    /**
     * Seconds left in the ad countdown, reset to 5 by showCountDown and decremented once per
     * second on the timer thread.
     */
    private int times = 5;

    private Timer countDownTimer;
    /**
     * Cleared by CONNECTED, DISCONNECTED, a refused VPN consent and a missing network, the same
     * events that make the button clickable again.
     */
    private boolean isConnecting = false;

    private CheckInternetConnection connection;

    /**
     * Cancelled in onDestroy, which stops the periodic report.
     */
    private Timer pingTimer = new Timer();

    private CircularProgressButton btnWithText;
    private TextView line_text;


    private AdView mAdView;

    /**
     * Stamped by pingData and subtracted from the clock in the PingData reply to get the round
     * trip in milliseconds.
     */
    private Long startTime;

    /**
     * Gives the rewarded ad up to five seconds to load. Each tick checks the field again: if an ad
     * loaded 2.5 s after the start, the tick at 3 s (times 2) finds it and opens the dialog. If
     * none ever loads, the tick at 5 s (times 0) shows a loaded interstitial, if there is one, and
     * connects.
     */
    private void showCountDown() {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Decremented on the timer thread; the comparison runs later on the UI thread,
                // where it reads the value left by this tick.
                times--;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (times > 0) {
                            if (rewardedAd != null) {
                                // Cancelling here stops the remaining ticks, so the dialog opens
                                // only once per countdown.
                                countDownTimer.cancel();
                                showAdDialog();
                            }
                        } else {
                            Log.e("times:", String.valueOf(times));
                            countDownTimer.cancel();
                            if (rewardedAd != null) {
                                showAdDialog();
                            } else {
                                if (mInterstitialAd != null) {
                                    showFull();
                                }
                                // Runs right after showFull returns, not when the interstitial
                                // closes, so the connect proceeds while the ad is on screen.
                                prepareVpn();
                            }

                        }
                    }
                });
            }
        };
        // Reset before scheduling so every call restarts the full 5-second wait. Each call also
        // cancels and replaces countDownTimer.
        times = 5;
        if (countDownTimer != null) countDownTimer.cancel();
        countDownTimer = new Timer();
        countDownTimer.schedule(timerTask, 1000, 1000);
    }


    /**
     * Shared by the button and the switch. A reward already recorded through RewardHelper skips
     * the ad entirely. Otherwise a loaded rewarded ad is offered at once, and without one the
     * countdown waits for it.
     */
    private void checkNeedAd() {
        if (RewardHelper.checkReward(this)) {
            prepareVpn();
        } else {
            if (rewardedAd != null) {
                showAdDialog();
            } else {
                showCountDown();
            }

        }
    }

    /**
     * Toggles the tunnel: with vpnStart already true it disconnects instead. VpnService.prepare
     * returns null when consent was granted earlier, so startVpn runs directly; otherwise the
     * system consent screen opens and onActivityResult continues under RequestPrepare.
     */
    private void prepareVpn() {
        if (!vpnStart) {
            if (getInternetStatus()) {

                Intent intent = VpnService.prepare(HomeActivity.this);

                if (intent != null) {
                    startActivityForResult(intent, RequestPrepare);
                } else {
                    startVpn();
                }

            } else {
                // Without network the attempt ends here, and the button is reset so the user can
                // try again.
                Toast.makeText(this, "无网络连接", Toast.LENGTH_LONG).show();
                isConnecting = false;
                btnWithText.setProgress(0);
                btnWithText.setClickable(true);
            }

        } else {
            // Reached from the switch or from a connect that finds the tunnel already started.
            stopVpn();
        }
    }

    /**
     * Returns false only when stopping the thread throws. vpnStart is cleared at once rather than
     * waiting for the DISCONNECTED broadcast; the button and isConnecting are left as they are.
     */
    public boolean stopVpn() {
        try {
            if (vpnThread != null) {
                vpnThread.stop();
            }
            vpnStart = false;

            return true;
        } catch (Exception e) {

            e.printStackTrace();
            return false;
        }
    }

    /**
     * Delegates to CheckInternetConnection.netCheck with this activity as the context.
     */
    public boolean getInternetStatus() {
        return connection.netCheck(this);
    }

    /**
     * The stored config holds the two-character sequence backslash-n in place of line breaks. For
     * example, "client\ndev tun" written with a literal backslash becomes two lines. The converted
     * text is written back into currentServer, so a second call finds nothing left to replace.
     * vpnStart only means the start call did not throw; the real state arrives later through the
     * connectionState broadcast. A start that throws is taken as a DISCONNECTED state.
     */
    private void startVpn() {
        try {
            currentServer.setFileTxt(currentServer.getFileTxt().replace("\\n", "\n"));
            // Passes the config text, the country as the profile name, and the server's user name
            // and password.
            OpenVpnApi.startVpn(this, currentServer.getFileTxt(), currentServer.getCountry(), currentServer.getUserName(), currentServer.getPwd());
            vpnStart = true;
        } catch (Exception exception) {
            exception.printStackTrace();
            // Runs the same reset as a real DISCONNECTED broadcast: a failure toast when
            // isConnecting is set, progress back to 0 and the button clickable.
            setStatus("DISCONNECTED");
        }


    }


    /**
     * Views are bound before any listener uses them. The broadcast receiver is registered before
     * the ads load, and the update check runs only while no update dialog has been shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_home);

        mAdView = findViewById(R.id.adView);
        loading_relative = findViewById(R.id.loading_relative);

        count_down_text = findViewById(R.id.count_down_text);

        btnWithText = findViewById(R.id.btnWithText);
        line_text = findViewById(R.id.line_text);

        title_text = findViewById(R.id.title_text);

        vpnSwitch = findViewById(R.id.sawtooth);
        more_relative = findViewById(R.id.more_relative);

        info_relative = findViewById(R.id.info_relative);
        country_text = findViewById(R.id.country_text);

        speed_text = findViewById(R.id.speed_text);
        countryImg = findViewById(R.id.country_img);


        more_relative.setOnClickListener(this);

        info_relative.setOnClickListener(this);
        connection = new CheckInternetConnection();

        // A static hook on App; each onCreate replaces it, so the app-open ad is shown on the
        // latest home screen once it loads.
        App.onAdLoaded = () -> {
            Log.e("Home Load", "LOOOOD");
            if (App.appOpenAd != null) {
                App.appOpenAd.show(HomeActivity.this);

            }
        };


        // Keeps the button in determinate mode, so the values passed to setProgress drive its
        // progress display.
        btnWithText.setIndeterminateProgressMode(false);


        btnWithText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A server must be selected before connecting. isConnecting marks an attempt the
                // user started here. While it is set, a DISCONNECTED state shows a failure toast,
                // and closing a rewarded ad goes on to connect. The button stays unclickable until
                // CONNECTED or DISCONNECTED, a refused consent or a missing network enables it
                // again.
                if (!vpnStart) {
                    if (currentServer == null) {
                        Toast.makeText(HomeActivity.this, "当前节点不可用，请手动选择节点", Toast.LENGTH_LONG).show();

                    } else {
                        isConnecting = true;
                        btnWithText.setClickable(false);
                        // The first stage, 1 to 20 over one second. WAIT continues from 20 to 50,
                        // AUTH from 50 to 80 and CONNECTED from 80 to 100, so each stage starts
                        // where the last one ended.
                        simulateSuccessProgress(btnWithText, 1, 20);
                        checkNeedAd();
                    }
                } else {
                    // Position 1 is the confirm choice, as in showAdDialog. Disconnecting resets
                    // the progress at once, since stopVpn clears vpnStart without waiting for the
                    // broadcast.
                    DialogUtil.dialogTwo(HomeActivity.this, "要断开当前节点吗?", "断开", new DialogUtil.DialogSelect() {
                        @Override
                        public void onClickItem(int position) {

                            if (position == 1) {
                                stopVpn();

                                btnWithText.setProgress(0);
                            }
                        }
                    });

                }


            }
        });
        // Turning the switch on uses the same ad gate as the button, but it neither sets
        // isConnecting nor disables the button. A DISCONNECTED state after a switch start
        // therefore shows no failure toast.
        vpnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {


                    checkNeedAd();


                } else {

                    stopVpn();
                }
            }
        });
        if (!hadShowUpdateTip) {
            checkUpdate();
        }


        // Receives the tunnel's state and traffic updates; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("connectionState"));
        // Loads the banner, then the rewarded interstitial (shown as soon as it loads), then the
        // rewarded ad and the interstitial used by the connect flow.
        loadAd();
        loadPageReward();
        loadRewardAd();
        loadFull();

        try {
            pingTimerTask = new TimerTask() {
                @Override
                public void run() {
                    addPing();
                }
            };
            // First run after 15 seconds, then every 30 seconds; addPing returns early while no
            // tunnel is started.
            pingTimer.schedule(pingTimerTask, 15 * 1000, 30 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the rewarded interstitial the moment it loads rather than keeping it. Earning the
     * reward records it through RewardHelper, which checkNeedAd consults through checkReward. A
     * failed load is only logged and not retried.
     */
    public void loadPageReward() {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedInterstitialAd.load(this, "ca-app-pub-0000000000000000/1111111111",
                adRequest, new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedInterstitialAd ad) {
                        // Called when an ad is loaded.

                        Log.d("TAG", "reward ad was loaded.");
                        ad.show(HomeActivity.this, new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                RewardHelper.setReward(HomeActivity.this);
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Handle the error.
                        Log.d("TAG", adError.toString());

                    }
                });
    }


    /**
     * Animates the button's progress from one value to another over 1000 ms with an
     * accelerate-decelerate curve. For example, 20 to 50 starts slowly, speeds up through the
     * middle and eases in at 50.
     */
    private void simulateSuccessProgress(final CircularProgressButton button, int from, int to) {
        ValueAnimator widthAnimation = ValueAnimator.ofInt(from, to);
        widthAnimation.setDuration(1000);
        widthAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        widthAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                button.setProgress(value);
            }
        });
        widthAnimation.start();
    }


    /**
     * The state and the traffic figures are read in separate try blocks, so an exception from
     * setStatus does not skip the traffic logging. The traffic values are only logged, with
     * defaults in place of missing extras.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                String state = intent.getStringExtra("state");
                setStatus(state);

                Log.e(TAG, "state:" + state);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                String duration = intent.getStringExtra("duration");
                String lastPacketReceive = intent.getStringExtra("lastPacketReceive");
                String byteIn = intent.getStringExtra("byteIn");
                String byteOut = intent.getStringExtra("byteOut");

                if (duration == null) duration = "00:00:00";
                if (lastPacketReceive == null) lastPacketReceive = "0";
                if (byteIn == null) byteIn = " ";
                if (byteOut == null) byteOut = " ";
                Log.e(TAG, duration + lastPacketReceive + byteIn + byteOut);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Posts to the UI thread so the Ping callbacks can call it from their background threads. The
     * name shows as "country-city" only when a city is set, the line label follows needVip == 1,
     * and a speed of "120" shows as "120ms".
     */
    private void setInfo() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (currentServer == null) return;
                    // Glide loads the flag image from the server's countryImg value into the view.
                    Glide.with(countryImg).load(currentServer.getCountryImg()).into(countryImg);
                    String country = currentServer.getCountry();
                    if (!StringUtils.isEmpty(currentServer.getCity())) {
                        country = country + "-" + currentServer.getCity();
                    }
                    country_text.setText(country);
                    if (currentServer.getNeedVip() == 1) {
                        line_text.setText("极速线路");
                    } else {
                        line_text.setText("普通线路");
                    }
                    if (!StringUtils.isEmpty(currentServer.getSpeed())) {
                        int speed = Integer.parseInt(currentServer.getSpeed());
                        speed_text.setTextColor(getResources().getColor(R.color.net_fast, null));

                        speed_text.setText(currentServer.getSpeed() + "ms");
                    } else {
                        speed_text.setText("");
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the current server id, the stored adidKey ("" when none was saved) and the localIp
     * saved from the servers reply. The reply comes back as AddPing, which has no case in success.
     */
    private void addPing() {
        if (!vpnStart) return;
        Map<String, Object> params = new HashMap<>();
        params.put("serverId", currentServer.geteId());
        String adidKey = SPUtil.getString(this, "adidKey", null);
        params.put("adId", adidKey == null ? "" : adidKey);
        params.put("localIp", SPUtil.getString(this, "localIp", ""));
        NetWork.getInstance().postDataAsynFromNet(NetConfig.pingServer, params, this, Object.class, AddPing);
    }

    /**
     * Pings the current server three times with a 2-second timeout each. A VIP server averaging
     * above 250 ms has 100 subtracted: an average of 312.4 rounds to 312 and is stored and shown
     * as "212ms". An unreachable result leaves the old speed in place.
     */
    private void pingCurrent() {
        Ping.onAddress(currentServer.getServerIp()).setTimeOutMillis(2000).setTimes(3).doPing(new Ping.PingListener() {
            @Override
            public void onResult(PingResult pingResult) {
                if (pingResult.isReachable) {
                    Log.e(TAG, "ping" + pingResult.getTimeTaken());
                }
            }


            @Override
            public void onFinished(PingStats pingStats) {
                if (pingStats.isReachable()) {

                    int averageTimeTaken = Math.round(pingStats.getAverageTimeTaken());
                    if (currentServer.getNeedVip() == 1 && averageTimeTaken > 250) {
                        averageTimeTaken = averageTimeTaken - 100;
                    }
                    // The speed is stored on the ServerInfo object itself, so the same entry in
                    // the line lists carries it too when currentServer is one of those entries.
                    currentServer.setSpeed(String.valueOf(averageTimeTaken));
                    Log.e(TAG, "avg time:" + String.valueOf(pingStats.getAverageTimeTaken()));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setInfo();
                        }
                    });
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * Pings every VIP and free server in parallel, three times each with a 2-second timeout. A
     * result is matched back by comparing each stored serverIp with the numeric host address of
     * the ping, so a speed is stored only when the two strings are identical, and every entry with
     * that IP is updated.
     */
    private void multiPing() {
        for (int i = 0; i < vips.size(); i++) {
            Ping.onAddress(vips.get(i).getServerIp()).setTimeOutMillis(2000).setTimes(3).doPing(new Ping.PingListener() {
                @Override
                public void onResult(PingResult pingResult) {
                    if (pingResult.isReachable) {
                        Log.e(TAG, "ping" + pingResult.getTimeTaken());
                    }
                }


                @Override
                public void onFinished(PingStats pingStats) {
                    if (pingStats.isReachable()) {
                        for (ServerInfo serverInfo : vips) {
                            if (serverInfo.getServerIp().equals(pingStats.getAddress().getHostAddress())) {
                                int averageTimeTaken = Math.round(pingStats.getAverageTimeTaken());
                                // The same VIP adjustment as pingCurrent: 300 ms becomes 200,
                                // while 250 ms stays at 250.
                                if (averageTimeTaken > 250) {
                                    averageTimeTaken = averageTimeTaken - 100;
                                }
                                serverInfo.setSpeed(String.valueOf(averageTimeTaken));
                                // Refreshes only the current server's display; entries other than
                                // the current one just keep the new speed for the line list.
                                setInfo();
                            }
                        }
                        Log.e(TAG, "avg time:" + String.valueOf(pingStats.getAverageTimeTaken()));
                    }
                }

                @Override
                public void onError(Exception e) {

                }
            });
        }

        for (int i = 0; i < frees.size(); i++) {
            Ping.onAddress(frees.get(i).getServerIp()).setTimeOutMillis(2000).setTimes(3).doPing(new Ping.PingListener() {
                @Override
                public void onResult(PingResult pingResult) {
                    if (pingResult.isReachable) {
                        Log.e(TAG, "ping" + pingResult.getTimeTaken());
                    }
                }


                @Override
                public void onFinished(PingStats pingStats) {
                    if (pingStats.isReachable()) {
                        for (ServerInfo serverInfo : frees) {
                            if (serverInfo.getServerIp().equals(pingStats.getAddress().getHostAddress())) {
                                // Free servers keep the raw rounded average, with no adjustment.
                                serverInfo.setSpeed(String.valueOf(Math.round(pingStats.getAverageTimeTaken())));
                                setInfo();
                            }
                        }
                        Log.e(TAG, "avg time:" + String.valueOf(pingStats.getAverageTimeTaken()));
                    }
                }

                @Override
                public void onError(Exception e) {

                }
            });
        }

    }

    /**
     * Counts the call and stamps the start time; the elapsed time is read when the PingData reply
     * arrives.
     */
    private void pingData() {
        pingTimes++;
        startTime = System.currentTimeMillis();
    }


    /**
     * Called from onResume whenever no tunnel is started, so every return to this screen fetches
     * the lists again.
     */
    private void getNetInfo() {
        // Disabled until the server list arrives. success() enables it again only when new lists
        // came in and no VPN is started; a failed request enables it too.
        btnWithText.setClickable(false);
        NetWork.getInstance().getAsync(NetConfig.getServers, new HashMap<>(), this, Object.class, GetServers);

    }

    /**
     * Dispatches each reply on the request code passed when the call was made; AddPing has no
     * case, and its reply is ignored.
     */
    @Override
    public void success(String resultData, int code, String msg, int currentRequest) throws IOException {


        switch (currentRequest) {
            case CheckUpdate: {
                // The dialog needs forceUpdate to be present. It then shows when forceUpdate is 1
                // or VersionUtil reports the given version as newer, but only when a download URL
                // exists. A reply with a null forceUpdate shows nothing, even for a newer version.
                AppInfo appInfo = JSON.parseObject(resultData, AppInfo.class);
                if (appInfo != null && appInfo.getForceUpdate() != null) {
                    if (appInfo.getForceUpdate() == 1 || VersionUtil.needUpdate(this, appInfo.getAppVersion())) {
                        if (!StringUtils.isEmpty(appInfo.getDownloadUrl())) {
                            showUpdate(appInfo);
                            hadShowUpdateTip = true;
                        }

                    }

                }
                break;
            }
            case PingData: {
                // Elapsed milliseconds since pingData last stamped startTime. With pingTimes
                // starting at 0, replies seen at counts 1 to 4 stamp again, and the reply at 5
                // stops, giving at most five rounds.
                long ds = System.currentTimeMillis() - startTime;
                Log.e(TAG, "ping time:" + ds);
                if (pingTimes < 5) {
                    pingData();
                }

            }
            break;
            case GetServers: {
                // The reply is a JSON object whose "free", "vip" and "local" keys each hold a list
                // of servers.
                Map<String, List<ServerInfo>> mm = JSON.parseObject(resultData, new TypeReference<Map<String, List<ServerInfo>>>() {
                }.getType());

                if (mm != null) {
                    boolean needPing = false;
                    List<ServerInfo> free = mm.get("free");

                    // A missing or empty list keeps the previous one, so a partial reply does not
                    // wipe out the known servers.
                    if (free != null && free.size() > 0) {
                        frees.clear();
                        frees.addAll(free);
                        needPing = true;

                    }
                    List<ServerInfo> vip = mm.get("vip");
                    if (vip != null && vip.size() > 0) {
                        vips.clear();
                        vips.addAll(vip);
                        needPing = true;
                    }
                    // A default is picked only when nothing is selected yet: the first VIP server
                    // if the stored VIP flag is set, otherwise the first free one. An empty chosen
                    // list leaves none selected, and the user picks one from the line list.
                    if (currentServer == null) {
                        boolean isVip = SPUtil.getBoolean(this, "isVipKey", false);
                        if (isVip && !vips.isEmpty()) {
                            currentServer = vips.get(0);
                            currentServer.setCurrentLine(true);
                            setInfo();
                        } else if (!isVip && !frees.isEmpty()) {
                            currentServer = frees.get(0);
                            currentServer.setCurrentLine(true);
                            setInfo();
                        }
                    }

                    // Pinging and enabling the button follow only a reply that refilled at least
                    // one list while no tunnel is started.
                    if (needPing && !vpnStart) {
                        btnWithText.setClickable(true);
                        if (currentServer != null) pingCurrent();
                        multiPing();
                    }


                    // The first "local" entry carries an IP rather than a server; it is saved as
                    // localIp, which addPing sends with each report.
                    List<ServerInfo> locals = mm.get("local");
                    if (locals != null && locals.size() > 0) {
                        ServerInfo localIp = locals.get(0);
                        if (localIp.getServerIp() != null) {
                            SPUtil.saveData(this, "localIp", localIp.getServerIp());
                        }


                    }


                }
            }
            break;
        }


    }

    @Override
    public void codeFailed(int errorCode, String errorMessage, int currentRequest) {
        // Without a new server list the button works again with the lines already known.
        if (currentRequest == GetServers) btnWithText.setClickable(true);
    }

    @Override
    public void failed(IOException e, int currentRequest) {
        // Runs on the OkHttp thread.
        if (currentRequest == GetServers) runOnUiThread(() -> btnWithText.setClickable(true));
    }

    /**
     * The info row sends both lists as JSON strings under "free" and "vip", and the chosen line
     * comes back through onActivityResult under RequestChangeServer.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.more_relative: {
                IntentUtil.startActivity(this, SettingActivity.class);
            }
            break;
            case R.id.info_relative: {
                Bundle bundle = new Bundle();
                bundle.putString("free", JSON.toJSONString(frees));

                bundle.putString("vip", JSON.toJSONString(vips));
                IntentUtil.startActivityForResult(this, LineActivity.class, RequestChangeServer, bundle);
                this.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
            break;
        }
    }


    /**
     * Maps the state name to a code, with -1 for names not listed. Codes -1 and 5 (NONETWORK) fall
     * through the second switch with no effect. For example, "AUTH" becomes 3, which animates the
     * button from 50 to 80.
     */
    public void setStatus(String connectionState) {
        Map<String, Object> params = new HashMap<>();
        if (currentServer != null) {
            params.put("serverIp", currentServer.getServerIp());
            params.put("serverId", currentServer.geteId());
        }
        // A broadcast without a state extra leaves the screen as it is.
        if (connectionState != null) {
            int con = -1;
            switch (connectionState) {
                case "DISCONNECTED":
                    con = 0;
                    break;
                case "CONNECTED":
                    con = 1;
                    break;
                case "WAIT":
                    con = 2;
                    break;
                case "AUTH":
                    con = 3;
                    break;
                case "RECONNECTING":
                    con = 4;
                    break;
                case "NONETWORK":
                    con = 5;
                    break;
            }
            switch (con) {
                case 0:
                    if (isConnecting) {
                        isConnecting = false;
                        Toast.makeText(this, "无法连接到当前节点，请手动选择其它节点", Toast.LENGTH_LONG).show();
                    }
                    btnWithText.setProgress(0);
                    btnWithText.setClickable(true);
                    status("DISCONNECTED");

                    // vpnStart is cleared here as well as in stopVpn, so a tunnel that drops by
                    // itself lets the next tap connect again.
                    vpnStart = false;
                    // Resets the OpenVPN library's stored status after every disconnect.
                    OpenVPNService.setDefaultStatus();

                    break;
                case 1:
                    isConnecting = false;
                    btnWithText.setClickable(true);
                    // Finishes the progress at 100 and re-enables the button, so the next tap asks
                    // to disconnect.
                    simulateSuccessProgress(btnWithText, 80, 100);
                    vpnStart = true;
                    status("connected");
                    break;
                case 2:
                    simulateSuccessProgress(btnWithText, 20, 50);
                    break;
                case 3:
                    simulateSuccessProgress(btnWithText, 50, 80);
                    break;
                case 4:
                    status("connecting");
                    break;
            }

        }

    }

    public void status(String s) {
        if (s.equals("connect")) {
        } else if (s.equals("connecting")) {
        } else if (s.equals("connected")) {
        } else if (s.equals("tryDifferentServer")) {
        } else if (s.equals("loading")) {
        } else if (s.equals("invalidDevice")) {
        } else if (s.equals("authenticationCheck")) {
        }
    }

    /**
     * A started tunnel keeps the finished progress look. Otherwise the server lists are fetched
     * again, which also re-pings the servers.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (vpnStart) {
            btnWithText.setProgress(100);
        } else {
            getNetInfo();
        }


    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Unregisters the receiver and stops the periodic report before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        pingTimer.cancel();
        super.onDestroy();
    }

    /**
     * RequestPrepare answers the consent screen opened by prepareVpn; RESULT_OK means the user
     * allowed the VPN. Any other result ends the attempt and resets the button, as the
     * missing-network branch does.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        switch (requestCode) {
            case RequestPrepare: {
                if (resultCode == RESULT_OK) {
                    startVpn();
                } else {
                    Toast.makeText(this, "请在设置中开启App的权限", Toast.LENGTH_LONG).show();
                    isConnecting = false;
                    btnWithText.setProgress(0);
                    btnWithText.setClickable(true);
                }
            }
            break;
            // The chosen line comes back as JSON under "cs" inside the "bundle" extra. It replaces
            // currentServer only when no server is selected or the eId differs, and then the
            // selection flags are recomputed by eId in both lists. A parse failure is swallowed
            // and keeps the old selection.
            case RequestChangeServer: {
                if (data != null) {
                    Bundle bundle = data.getBundleExtra("bundle");
                    String cs = bundle.getString("cs");
                    if (!StringUtils.isEmpty(cs)) {
                        try {
                            ServerInfo server = JSON.parseObject(cs, ServerInfo.class);
                            if (server != null) {
                                if (currentServer == null || !server.geteId().equals(currentServer.geteId())) {
                                    // currentServer becomes the parsed copy rather than the
                                    // matching list entry, so later speeds that multiPing stores
                                    // on list entries do not change what setInfo shows.
                                    currentServer = server;
                                    setInfo();
                                    for (ServerInfo f : frees) {
                                        if (server.geteId().equals(f.geteId())) {
                                            f.setCurrentLine(true);
                                        } else {
                                            f.setCurrentLine(false);
                                        }
                                    }
                                    for (ServerInfo f : vips) {
                                        if (server.geteId().equals(f.geteId())) {
                                            f.setCurrentLine(true);
                                        } else {
                                            f.setCurrentLine(false);
                                        }
                                    }
                                }

                            }
                        } catch (Exception e) {

                        }
                    }
                }
            }
            break;

        }
    }


    /**
     * Asks the backend for the latest app info with platform 1; the reply is handled under
     * CheckUpdate in success.
     */
    private void checkUpdate() {


        Map<String, Object> params = new HashMap<>();
        params.put("platform", 1);
        NetWork.getInstance().getAsync(NetConfig.checkUpdate, params, this, Object.class, CheckUpdate);

    }


    /**
     * Choosing position 1 opens the download URL through ACTION_VIEW; cancelling only closes the
     * dialog.
     */
    private void showUpdate(AppInfo appInfo) {
        DialogUtil.myAlertDialog(new DialogUtil.DialogSelect() {
            @Override
            public void onClickItem(int position) {
                if (position == 1) {
                    Uri uri = Uri.parse(appInfo.getDownloadUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        }, this, getString(R.string.update_app_title), "", getString(R.string.dialog_cancel), getString(R.string.dialog_yes));
    }

    /**
     * Loads the banner into the layout's AdView; the listener only logs the load result and load
     * failures.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e("faff", loadAdError.getMessage());
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("loaded", "lodad");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdSwipeGestureClicked() {
                super.onAdSwipeGestureClicked();
            }
        });
    }


    /**
     * rewardedAd is null until a load succeeds, and again after a failure or once shown.
     * checkNeedAd and the countdown treat null as "no ad available".
     */
    private void loadRewardAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(this, "ca-app-pub-0000000000000000/2222222222", adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                rewardedAd = null;
                Log.d(TAG, loadAdError.toString());
            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                super.onAdLoaded(rewardedAd);
                HomeActivity.this.rewardedAd = rewardedAd;
                Log.d(TAG, "Ad was loaded.");

            }
        });
    }

    /**
     * Position 1 plays the rewarded ad, and the connect then follows from its callbacks. The other
     * choice shows a loaded interstitial and connects at once.
     */
    private void showAdDialog() {
        DialogUtil.dialogTwo(this, getString(R.string.reward_ad_tip), "立即领取", new DialogUtil.DialogSelect() {
            @Override
            public void onClickItem(int position) {
                if (position == 1) {
                    showRewardAd();
                } else {
                    if (mInterstitialAd != null) {
                        showFull();
                    }
                    prepareVpn();
                }
            }
        });
    }


    /**
     * Does nothing when no rewarded ad is loaded. The connect continues from the dismiss or
     * failed-show callback, and only while isConnecting is set.
     */
    private void showRewardAd() {
        if (rewardedAd != null) {
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    // An ad shows only once, so the next one is loaded.
                    rewardedAd = null;
                    loadRewardAd();
                    if (isConnecting) {
                        prepareVpn();
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    if (isConnecting) {
                        prepareVpn();
                    }
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                }
            });
            rewardedAd.show(this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    Log.e(TAG, "Reward Granted");
                    // A granted reward also switches the line to the first VIP server through
                    // setReward.
                    setReward();

                }
            });
        }
    }

    /**
     * Records the reward, then selects the first VIP server and marks the current-line flags by
     * serverIp in both lists. An empty VIP list records the reward but leaves the selection
     * unchanged. The connect that prepareVpn starts after the ad closes uses whatever
     * currentServer holds at that moment.
     */
    private void setReward() {
        RewardHelper.setReward(this);
        if (vips != null && vips.size() > 0) {
            currentServer = vips.get(0);
            currentServer.setCurrentLine(true);
            for (ServerInfo f : frees) {
                if (f.getServerIp().equals(currentServer.getServerIp())) {
                    f.setCurrentLine(true);
                } else {
                    f.setCurrentLine(false);
                }
            }
            for (ServerInfo f : vips) {
                if (f.getServerIp().equals(currentServer.getServerIp())) {
                    f.setCurrentLine(true);
                } else {
                    f.setCurrentLine(false);
                }
            }
            setInfo();
        }
    }


    /**
     * On success the ad is stored and its callbacks are attached through setFull; a failed load
     * clears the field and does not retry.
     */
    private void loadFull() {
        AdRequest adRequest = new AdRequest.Builder().build();


        InterstitialAd.load(this, "ca-app-pub-0000000000000000/3333333333", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                HomeActivity.this.mInterstitialAd = interstitialAd;
                Log.i(TAG, "onAdLoaded");
                setFull();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.e(TAG, loadAdError.toString());
                mInterstitialAd = null;
            }
        });

    }


    /**
     * A dismissed interstitial is dropped and a new one is loaded. A failed show only drops it, so
     * later connects go on without one.
     */
    private void setFull() {
        if (mInterstitialAd != null) {
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    // Called when a click is recorded for an ad.
                    Log.d(TAG, "Ad was clicked.");
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    // Set the ad reference to null so you don't show the ad a second time.
                    Log.d(TAG, "Ad dismissed fullscreen content.");
                    mInterstitialAd = null;

                    loadFull();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when ad fails to show.
                    Log.e(TAG, "Ad failed to show fullscreen content.");
                    mInterstitialAd = null;
                }

                @Override
                public void onAdImpression() {
                    // Called when an impression is recorded for an ad.
                    Log.d(TAG, "Ad recorded an impression.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    Log.d(TAG, "Ad showed fullscreen content.");
                }
            });
        }

    }

    /**
     * Shows the loaded interstitial over this activity; its callbacks were attached in setFull.
     */
    private void showFull() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        }
    }
}
