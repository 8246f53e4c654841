/* Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad service is reached. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

/**
 * The stand-in's own switch, not part of the SDK. Every load answers "no fill" unless a test's own
 * call adds the ad's class to fill. Each ad shown is recorded in shown by its unit id.
 */
public final class AdStandIn {
    public static final Set<Class<?>> fill = new HashSet<>();
    public static final List<String> shown = new ArrayList<>();
    /** The user closes each rewarded ad before earning its reward. */
    public static boolean closedEarly;

    private AdStandIn() {
    }

    /**
     * Answers a load a second after the call, on the main thread, as a load over the network
     * would.
     */
    public static void answer(Class<?> kind, Runnable loaded, Consumer<LoadAdError> failed) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (fill.contains(kind)) {
                loaded.run();
            } else {
                failed.accept(new LoadAdError(3, "No fill.", "com.google.android.gms.ads"));
            }
        }, 1000);
    }
}
