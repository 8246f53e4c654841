package com.lanlatix.cakevpn;

import android.app.Application;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.lanlatix.cakevpn.constant.AdConstant;

/**
 * Loads the app-open ad when the app starts. Once it has loaded it is kept in appOpenAd, and
 * onAdLoaded, when a screen has set it, is told.
 */
public class App extends Application {

    public static Runnable onAdLoaded;
    public static AppOpenAd appOpenAd;

    @Override
    public void onCreate() {
        super.onCreate();
        AppOpenAd.load(this, AdConstant.openAdId, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AppOpenAd ad) {
                appOpenAd = ad;
                if (onAdLoaded != null) {
                    onAdLoaded.run();
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                appOpenAd = null;
            }
        });
    }
}
