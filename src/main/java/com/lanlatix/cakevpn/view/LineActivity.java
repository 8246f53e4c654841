/*
 * Shows a two-tab picker of VIP and free servers, parsed from the JSON lists passed in the "free"
 * and "vip" extras, and closes once a server is chosen. Each tab is a LineFragment. A tapped row
 * sets the result and calls DidSelected, which closes the screen. A VIP row tapped without a
 * stored reward calls DidVipSelected(false) instead. That path shows a rewarded ad offer, waiting
 * up to five seconds for the ad that onCreate starts loading. Earning the reward stores it through
 * RewardHelper and redraws the VIP tab.
 */
package com.lanlatix.cakevpn.view;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.tabs.TabLayout;
import com.lanlatix.cakevpn.R;
import com.lanlatix.cakevpn.adapter.AllTabAdapter;
import com.lanlatix.cakevpn.model.ServerInfo;
import com.lanlatix.cakevpn.utils.DialogUtil;
import com.lanlatix.cakevpn.utils.IntentUtil;
import com.lanlatix.cakevpn.utils.RewardHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LineActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * getClass().getName() gives the fully qualified runtime class name, used as the tag for the
     * ad log lines.
     */
    private String TAG = getClass().getName();
    private RelativeLayout loading_relative,backRelative;

    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private RewardedAd rewardedAd;

    LineFragment vipFragment;
    LineFragment freeFragment;
    /**
     * fragments and titles pair up by index, so vipFragment takes the first title and freeFragment
     * the second; both lists must be filled in the same order.
     */
    List<LineFragment> fragments = new ArrayList<>();
    List<String> titles=  new ArrayList<>();
    /**
     * Both lists start empty, so a missing extra leaves that tab with no rows instead of a null
     * list.
     */
    List<ServerInfo> free=new ArrayList<>();
    List<ServerInfo> vip=new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line);
        loading_relative =findViewById(R.id.loading_relative);

        // Each extra holds a JSON array of ServerInfo; the TypeReference keeps the generic element
        // type so fastjson builds ServerInfo objects rather than plain maps.
        String freeIntent = IntentUtil.getIntentString(this, "free");
        if (freeIntent!=null)
            free = JSON.parseObject(freeIntent,new TypeReference<List<ServerInfo>>(){}.getType());

        String vipIntent = IntentUtil.getIntentString(this, "vip");
        if (vipIntent!=null)
            vip = JSON.parseObject(vipIntent,new TypeReference<List<ServerInfo>>(){}.getType());




        backRelative =findViewById(R.id.back_relative);
        backRelative.setOnClickListener(this);

        titles.add("极速线路");
        titles.add("普通线路");

        //初始化Fragment
        vipFragment = new LineFragment();
        // This must be set before the fragment's rows can be tapped, since its click handler reads
        // isVip to decide whether the reward check applies.
        vipFragment.isVip =true;
        freeFragment = new LineFragment();

        fragments.add(vipFragment);
        fragments.add(freeFragment);
        AllTabAdapter adapter = new AllTabAdapter(getSupportFragmentManager(), 0,fragments,titles);
        ViewPager viewpager = findViewById(R.id.view_pager);
        viewpager.setAdapter(adapter);

        //设置TabLayout
        TabLayout tabLayout = findViewById(R.id.tabbar);
        tabLayout.setupWithViewPager(viewpager);

        // setData can run before the fragment has built its view, because it fills the same list
        // object the fragment's adapter wraps later.
        freeFragment.setData(free, new LineFragment.SelectedServer() {
            @Override
            public void DidSelected() {
                // By now the fragment has already set RESULT_OK with the chosen server, so
                // finishing hands that server back to the caller.
                gone();
            }
            @Override
            public void DidVipSelected(boolean vip) {
                if (!vip) {
                    if (rewardedAd != null) {
                        showAdDialog();
                    } else {
                       gone();
                    }
                }
            }
        });
        vipFragment.setData(vip, new LineFragment.SelectedServer() {
            @Override
            public void DidSelected() {
                gone();
            }
            @Override
            public void DidVipSelected(boolean vip) {
                // Reached when a VIP row is tapped without a stored reward: with an ad ready, the
                // offer dialog shows at once; otherwise a loading overlay covers the screen for
                // 5000 ms while loadRewardAd may still finish.
                if (!vip) {
                    if (rewardedAd != null) {
                        showAdDialog();
                    } else {
                        loading_relative.setVisibility(View.VISIBLE);
                        // A clickable overlay takes the touches, so rows underneath can't be
                        // tapped again while the wait runs.
                        loading_relative.setClickable(true);
                        TimerTask timerTask = new TimerTask() {
                            @Override
                            public void run() {

                                // The TimerTask runs on the Timer's own thread, not the UI thread,
                                // which is why delayCheckAd posts its view work through
                                // runOnUiThread.
                                delayCheckAd();

                            }
                        };
                        Timer timer = new Timer();
                        timer.schedule(timerTask, 5000);
                    }
                }
            }
        });

        loadRewardAd();

    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_relative:
                // Back finishes without calling setResult, so the caller gets Android's default
                // RESULT_CANCELED and no server.
                gone();
                break;
        }
    }


    /**
     * Runs once after the five-second wait. It hides the overlay, then offers the ad if one loaded
     * in the meantime; if none did, it shows the load-failure dialog, and any choice there closes
     * the screen.
     */
    private void delayCheckAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                loading_relative.setVisibility(View.GONE);

                if (rewardedAd != null) {
                    showAdDialog();
                } else {
                    DialogUtil.dialogTwo(LineActivity.this, getString(R.string.reward_ad_fail_load), "确定", new DialogUtil.DialogSelect() {
                        @Override
                        public void onClickItem(int item) {
                            gone();
                        }
                    });
                }
            }
        });

    }



    /**
     * overridePendingTransition is called right after finish so that this close uses the given
     * exit animations; every close path (pick, back, failure dialog) goes through here.
     */
    private void gone() {
        finish();
        overridePendingTransition(R.anim.finish_int, R.anim.finish_out);
    }

    //加载广告
    private void loadRewardAd() {
        // Loaded in onCreate and again after each ad is closed. rewardedAd stays null until
        // onAdLoaded runs, and is set back to null on failure.
        RewardedAd.load(
                this,
                "YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build(),
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // Clearing the field makes a failed load look the same as one still
                        // pending, so tap handlers take the no-ad path.
                        rewardedAd = null;
                        Log.e(TAG, loadAdError.toString());

                    }

                    @Override
                    public void onAdLoaded(RewardedAd loadedAd) {
                        super.onAdLoaded(loadedAd);
                        rewardedAd = loadedAd;
                        Log.d(TAG, "Ad was loaded.");
                    }
                });

    }

    private void showAdDialog() {
        DialogUtil.dialogTwo(this, getString(R.string.reward_ad_tip), "立即领取", new DialogUtil.DialogSelect() {
            @Override
            public void onClickItem(int item) {
                // Only item 1 starts the ad; any other item does nothing here and the screen stays
                // open with no result set.
                if (item == 1) {
                    showRewardAd();
                }
            }
        });
    }

    private void showRewardAd() {
        if (rewardedAd != null) {
            // Closing the ad neither finishes nor changes the screen. An ad shows only once, so
            // closing it drops it and loads the next.
            rewardedAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            // A shown rewarded ad can't be shown again, so it is dropped first;
                            // until the new load succeeds, taps see null and take the no-ad path.
                            rewardedAd = null;
                            loadRewardAd();
                        }


                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);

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
                    // The reward is saved before reload, so the VIP rows are rebound after it is
                    // stored; the screen stays open and the user must tap a row again to pick it.
                    setReward();

                    vipFragment.reload();
                }
            });

        }
    }


    private void setReward(){
        RewardHelper.setReward(this);

    }


}
