/*
 * The start: runs the app as the launcher does, LaunchActivity under Robolectric (its host here),
 * with the backend replacement from stubs/backend running on this machine and NetConfig.Header
 * pointing at it. It waits until Home shows the server list, then prints Home and both tabs of
 * the line list.
 */
package com.lanlatix.cakevpn;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dd.CircularProgressButton;
import com.lanlatix.cakevpn.view.HomeActivity;
import com.lanlatix.cakevpn.view.LaunchActivity;
import com.lanlatix.cakevpn.view.LineActivity;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

public class AppStart {

    /**
     * The order matters here: the property is set before JUnit starts Host, and the backend is
     * stopped only once Host has finished.
     */
    public static void main(String[] args) throws Exception {
        BackendServer backend = new BackendServer(Paths.get("stubs/backend"), 0);
        System.setProperty("cakevpn.backend", backend.url());
        System.out.println("backend replacement at " + backend.url());
        // Robolectric needs its own runner, so Host is run through JUnitCore; its failures land in
        // the Result and are printed below instead of being thrown.
        Result result = new JUnitCore().run(Host.class);
        backend.stop();
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The status is 0 only when Host's test passed, and the explicit exit ends the JVM without
        // waiting for threads that are still running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Host {

        @Test
        public void run() throws Exception {
            // setup() takes LaunchActivity through create, start and resume; the intent it sends
            // next is used so that Home gets the app's own extras.
            LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            Intent homeIntent = shadowOf(launch).getNextStartedActivity();
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
            TextView speed = home.findViewById(R.id.speed_text);
            // Non-empty speed text means the list arrived and the shown line was measured.
            if (!waitFor(() -> speed.getText().length() > 0)) {
                throw new AssertionError("Home showed no server list");
            }
            // the other lines' pings finish meanwhile
            waitFor(() -> false);
            CircularProgressButton button = home.findViewById(R.id.btnWithText);
            System.out.println("== Home");
            System.out.println("line:   " + text(home.findViewById(R.id.country_text)) + "  " + text(home.findViewById(R.id.line_text)) + "  " + speed.getText());
            System.out.println("button: " + button.getText() + (button.isClickable() ? " (clickable)" : " (not clickable)"));

            // Home answers the click by starting the line list for a result, and the intent of
            // that request builds LineActivity.
            home.findViewById(R.id.info_relative).performClick();
            Intent lineIntent = shadowOf(home).getNextStartedActivityForResult().intent;
            LineActivity line = Robolectric.buildActivity(LineActivity.class, lineIntent).setup().get();
            // A condition that never holds runs all 20 rounds of waitFor, a fixed pause of about
            // two seconds for the list's own work.
            waitFor(() -> false);
            ViewPager pager = line.findViewById(R.id.view_pager);
            FragmentPagerAdapter tabs = (FragmentPagerAdapter) pager.getAdapter();
            for (int i = 0; i < tabs.getCount(); i++) {
                System.out.println("== " + tabs.getPageTitle(i));
                // getView() is null for a page the pager has not created, and that would throw
                // here.
                RecyclerView rows = tabs.getItem(i).getView().findViewById(R.id.line_recycler);
                // RecyclerView binds only the rows that fit its height, so an exact 1080 by 20000
                // measure and layout binds every row at once.
                rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
                rows.layout(0, 0, 1080, 20000);
                for (int r = 0; r < rows.getChildCount(); r++) {
                    ViewGroup row = (ViewGroup) rows.getChildAt(r);
                    // Prints country, speed and idle text, then [current] when the selected mark
                    // is visible and the unlock hint when the lock is.
                    System.out.println("  " + text(row.findViewById(R.id.country_text)) + "  " + text(row.findViewById(R.id.speed_text))
                            + "  " + text(row.findViewById(R.id.line_idle))
                            + (row.findViewById(R.id.selected).getVisibility() == View.VISIBLE ? "  [current]" : "")
                            + (row.findViewById(R.id.locked).getVisibility() == View.VISIBLE ? "  [locked: " + text(row.findViewById(R.id.unlock_hint)) + "]" : ""));
                }
            }
        }

        private static String text(View view) {
            return String.valueOf(((TextView) view).getText());
        }

        /** Runs the main looper until the condition holds, for about two seconds at most. */
        private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
            // The condition is checked after each idle, so work queued in that round is seen
            // before the 100 ms sleep.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.getAsBoolean()) {
                    return true;
                }
                Thread.sleep(100);
            }
            return false;
        }
    }
}
