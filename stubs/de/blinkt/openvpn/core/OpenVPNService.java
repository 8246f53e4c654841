/* Stand-in for the OpenVPN library, which no registry here serves: no tunnel is built, its states are reported. */
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Keeps the stand-in's tunnel and sends its states, a second apart as a tunnel takes its time, as
 * the local broadcast "connectionState" with the extra "state".
 */
public class OpenVPNService {
    private static Handler handler;
    private static Context context;
    private static boolean running = false;

    public static void report(Context from, String... states) {
        context = from.getApplicationContext();
        running = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = new Handler(Looper.getMainLooper());
        for (int i = 0; i < states.length; i++) {
            Intent intent = new Intent("connectionState").putExtra("state", states[i]);
            handler.postDelayed(() -> LocalBroadcastManager.getInstance(context).sendBroadcast(intent), (i + 1) * 1000L);
        }
    }

    static void stopTunnel() {
        if (running) {
            report(context, "DISCONNECTED");
        }
    }

    public static void setDefaultStatus() {
        running = false;
    }
}
