/* Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad service is reached. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The stand-in's own switch, not part of the SDK. Every load answers "no fill" unless a test's own
 * call sets fill. Each ad shown is recorded in shown by its unit id.
 */
public final class AdStandIn {
    public static boolean fill = false;
    public static final List<String> shown = new ArrayList<>();

    private AdStandIn() {
    }

    /**
     * Answers a load after the call returns, on the main thread.
     */
    public static void answer(Runnable loaded, Consumer<LoadAdError> failed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) {
                loaded.run();
            } else {
                failed.accept(new LoadAdError(3, "No fill.", "com.google.android.gms.ads"));
            }
        });
    }
}
