package com.lanlatix.cakevpn.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlatix.cakevpn.R;
import com.lanlatix.cakevpn.utils.IntentUtil;
import com.lanlatix.cakevpn.utils.SPUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Splash screen: the first launch opens HomeActivity at once, and every later launch waits two
 * seconds first. Either way the splash then finishes.
 */
public class LaunchActivity  extends AppCompatActivity  {

    private int times = 1;
    private boolean showAd = false;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        boolean first = SPUtil.getBoolean(this,"FirstLaunch",true);
        if (first) {
            IntentUtil.startActivity(LaunchActivity.this, HomeActivity.class);
            // Cleared so that every later launch takes the delayed branch.
            SPUtil.saveData(LaunchActivity.this, "FirstLaunch", false);
            finish();
        }else {
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // This runs on the Timer's background thread, not the UI thread.
                    SPUtil.saveData(LaunchActivity.this, "goneLaunch", true);
                    IntentUtil.startActivity(LaunchActivity.this, HomeActivity.class);
                    LaunchActivity.this.finish();
                }
            };
            timer = new Timer();
            timer.schedule(timerTask, 2000);
        }
    }

    // Leaving the splash during its wait cancels the delayed opening of HomeActivity.
    @Override
    protected void onDestroy() {
        if (timer != null) timer.cancel();
        super.onDestroy();
    }
}
