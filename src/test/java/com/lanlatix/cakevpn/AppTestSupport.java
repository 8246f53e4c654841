package com.lanlatix.cakevpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdStandIn;
import com.lanlatix.cakevpn.view.HomeActivity;
import com.lanlatix.cakevpn.view.LaunchActivity;
import com.lanlatix.cakevpn.view.LineActivity;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import de.blinkt.openvpn.core.OpenVPNService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

/**
 * Runs the app as its host does: the backend replacement on loopback with NetConfig.Header
 * pointing at it, activities started from the intents the app itself sends.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws IOException {
        if (backend == null) {
            backend = new BackendServer(Paths.get("stubs/backend"), 0);
            System.setProperty("cakevpn.backend", backend.url());
        }
    }

    @Before
    public void resetStandIns() {
        AdStandIn.fill.clear();
        AdStandIn.shown.clear();
        AdStandIn.closedEarly = false;
        App.onAdLoaded = null;
        App.appOpenAd = null;
        OpenVPNService.setDefaultStatus();
        backend.heartbeats.clear();
        // VPN consent given earlier, as on a device where the user has allowed it
        ShadowVpnService.setPrepareResult(null);
    }

    /** Runs the main looper, its clock following the wall clock, until the condition holds. */
    protected static boolean waitFor(BooleanSupplier condition, int seconds) {
        for (int i = 0; i < seconds * 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return false;
    }

    /** Launches the app as the launcher does and waits until Home shows a measured line. */
    protected static HomeActivity launchHome() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        HomeActivity home = next(launch, HomeActivity.class);
        if (!waitFor(() -> text(home, R.id.speed_text).length() > 0, 10)) {
            throw new AssertionError("Home showed no server list");
        }
        // the ads answer a second after their loads
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return home;
    }

    /** Builds the activity that the given one starts, from the intent it sends. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent[] intent = new Intent[1];
        waitFor(() -> {
            for (Intent started; (started = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (started.getComponent() != null && started.getComponent().getClassName().equals(cls.getName())) {
                    intent[0] = started;
                    return true;
                }
            }
            return false;
        }, 4);
        if (intent[0] == null) {
            throw new AssertionError("did not start " + cls.getSimpleName());
        }
        return Robolectric.buildActivity(cls, intent[0]).setup().get();
    }

    protected static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    /** The latest dialog, with the text of its content view. */
    protected static Dialog latestDialog(String content) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || !content.equals(String.valueOf(((TextView) dialog.findViewById(R.id.dialog_content)).getText()))) {
            throw new AssertionError("no dialog saying " + content);
        }
        return dialog;
    }

    /** The rows of one tab of the line list (0 vip, 1 free), all laid out. */
    protected static List<View> rows(LineActivity line, int tab) {
        ViewPager pager = line.findViewById(R.id.view_pager);
        RecyclerView recycler = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.line_recycler);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            rows.add(recycler.getChildAt(i));
        }
        return rows;
    }

    /** Opens the line list from Home, as its info row does. */
    protected static LineActivity openLines(HomeActivity home) {
        home.findViewById(R.id.info_relative).performClick();
        return next(home, LineActivity.class);
    }

    /** Taps a row of the line list and hands its result back to Home. */
    protected static void chooseLine(HomeActivity home, int tab, int row) {
        LineActivity line = openLines(home);
        rows(line, tab).get(row).performClick();
        shadowOf(home).receiveResult(line.getIntent(), shadowOf(line).getResultCode(), shadowOf(line).getResultIntent());
        waitFor(() -> true, 1);
    }
}
