/*
 * Exercises LineActivity, the line picker, where rows(activity, tab) gives the VIP lines of tab 0
 * or the free lines of tab 1 and the helpers below read each row's views by id. One test starts
 * the picker with its own free and vip JSON to check speed colours. The others open it from
 * HomeActivity and check the current mark, the locks, the result returned, and how rewarded ads
 * from AdStandIn decide unlocking.
 */
package com.lanlatix.cakevpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.android.gms.ads.AdStandIn;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.material.tabs.TabLayout;
import com.lanlatix.cakevpn.model.ServerInfo;
import com.lanlatix.cakevpn.utils.RewardHelper;
import com.lanlatix.cakevpn.view.HomeActivity;
import com.lanlatix.cakevpn.view.LineActivity;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LineActivityTest extends AppTestSupport {

    private static List<String> texts(List<View> rows, int id) {
        // Gives one string per row, read from the TextView with this id inside that row.
        return rows.stream().map(row -> String.valueOf(((TextView) row.findViewById(id)).getText())).collect(Collectors.toList());
    }

    private static List<Boolean> shown(List<View> rows, int id) {
        // VISIBLE gives true, while INVISIBLE and GONE both give false.
        return rows.stream().map(row -> row.findViewById(id).getVisibility() == View.VISIBLE).collect(Collectors.toList());
    }

    private static int colour(View row, int id) {
        return ((TextView) row.findViewById(id)).getCurrentTextColor();
    }

    private static int colour(int id) {
        // Resolves a colour resource to its value, so it can be compared with getCurrentTextColor.
        return RuntimeEnvironment.getApplication().getColor(id);
    }

    @Test
    public void listsBothTabsAndReturnsTheChosenFreeLine() {
        HomeActivity home = launchHome();
        LineActivity line = openLines(home);
        TabLayout tabs = line.findViewById(R.id.tabbar);
        // The first tab reads "fast lines" and the second "normal lines".
        assertEquals("极速线路", tabs.getTabAt(0).getText().toString());
        assertEquals("普通线路", tabs.getTabAt(1).getText().toString());
        List<View> vip = rows(line, 0);
        List<View> free = rows(line, 1);
        assertEquals(List.of("香港", "日本-大阪", "美国-纽约"), texts(vip, R.id.country_text));
        assertEquals(List.of("日本-东京", "新加坡", "美国-洛杉矶", "韩国-首尔"), texts(free, R.id.country_text));
        assertTrue(texts(free, R.id.speed_text).stream().allMatch(speed -> speed.matches("\\d+ms")));
        // Before any choice, only the first free line carries the current mark. Every VIP row
        // shows a lock and an unlock hint, and no free row shows a lock.
        assertEquals(List.of(true, false, false, false), shown(free, R.id.selected));
        assertEquals(List.of(true, true, true), shown(vip, R.id.locked));
        assertEquals(List.of(true, true, true), shown(vip, R.id.unlock_hint));
        assertEquals(List.of(false, false, false, false), shown(free, R.id.locked));

        // Picking Singapore finishes the picker. Its result is then passed to HomeActivity by hand
        // through receiveResult, and HomeActivity shows that country.
        free.get(1).performClick();
        assertTrue(line.isFinishing());
        shadowOf(home).receiveResult(line.getIntent(), shadowOf(line).getResultCode(), shadowOf(line).getResultIntent());
        assertEquals("新加坡", text(home, R.id.country_text));
        // the chosen line, id 230, now carries the current mark
        LineActivity again = openLines(home);
        assertEquals(List.of(false, true, false, false), shown(rows(again, 1), R.id.selected));
        again.findViewById(R.id.back_relative).performClick();
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    }

    @Test
    public void coloursSpeedsAndBusyLabelsByBand() {
        // Three lines have speeds of 299, 300 and 500 with the labels idle, crowded and full, and
        // a fourth line has neither.
        String free = "[{\"eId\":1,\"country\":\"A\",\"speed\":\"299\",\"lineBusy\":\"空闲\",\"needVip\":0},"
                + "{\"eId\":2,\"country\":\"B\",\"speed\":\"300\",\"lineBusy\":\"拥挤\",\"needVip\":0},"
                + "{\"eId\":3,\"country\":\"C\",\"speed\":\"500\",\"lineBusy\":\"爆满\",\"needVip\":0},"
                + "{\"eId\":4,\"country\":\"D\",\"needVip\":0}]";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LineActivity.class).putExtra("free", free).putExtra("vip", "[]");
        List<View> rows = rows(Robolectric.buildActivity(LineActivity.class, intent).setup().get(), 1);
        // A line without a speed shows an empty speed text rather than a number.
        assertEquals(List.of("299ms", "300ms", "500ms", ""), texts(rows, R.id.speed_text));
        // Expected colour by row: 299 is net_fast but 300 is already net_mid, so the fast band
        // ends below 300, and 500 is net_slow. Each row's busy label takes the same colour as its
        // speed.
        int[] bands = {colour(R.color.net_fast), colour(R.color.net_mid), colour(R.color.net_slow)};
        for (int i = 0; i < 3; i++) {
            assertEquals(bands[i], colour(rows.get(i), R.id.speed_text));
            assertEquals(bands[i], colour(rows.get(i), R.id.line_idle));
        }
    }

    @Test
    public void vipLineWithoutRewardOrAdEndsInTheAdFailedDialog() {
        LineActivity line = openLines(launchHome());
        // No reward is stored and no rewarded ad is in AdStandIn.fill, so a VIP click shows the
        // loading cover until it ends in the reward_ad_fail_load dialog.
        rows(line, 0).get(0).performClick();
        View loading = line.findViewById(R.id.loading_relative);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertTrue(waitFor(() -> loading.getVisibility() == View.GONE, 8));
        // Cancelling that dialog closes the picker with RESULT_CANCELED.
        latestDialog(line.getString(R.string.reward_ad_fail_load)).findViewById(R.id.dialog_cancel).performClick();
        assertTrue(line.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(line).getResultCode());
    }

    @Test
    public void aRewardedAdClosedEarlyIsFollowedByAFreshOne() {
        AdStandIn.fill.add(RewardedAd.class);
        // closedEarly makes each shown ad end without a reward, as the rows still locked at the
        // end show.
        AdStandIn.closedEarly = true;
        LineActivity line = openLines(launchHome());
        for (int shown = 1; shown <= 2; shown++) {
            // Lets main-looper work that is delayed by up to a second run before each click.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            rows(line, 0).get(0).performClick();
            latestDialog(line.getString(R.string.reward_ad_tip)).findViewById(R.id.dialog_confirm).performClick();
            // A count of two shown ads means the second click found a new ad after the first one
            // closed early.
            assertEquals(shown, AdStandIn.shown.size());
        }
        assertFalse(line.isFinishing());
        assertEquals(List.of(true, true, true), shown(rows(line, 0), R.id.locked));
    }

    @Test
    public void rewardedAdUnlocksTheVipLines() {
        AdStandIn.fill.add(RewardedAd.class);
        LineActivity line = openLines(launchHome());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        rows(line, 0).get(0).performClick();
        // Without closedEarly, confirming the tip dialog earns the reward, so RewardHelper reports
        // it and the VIP rows lose their locks.
        latestDialog(line.getString(R.string.reward_ad_tip)).findViewById(R.id.dialog_confirm).performClick();
        assertTrue(RewardHelper.checkReward(line));
        List<View> vip = rows(line, 0);
        assertEquals(List.of(false, false, false), shown(vip, R.id.locked));
        vip.get(2).performClick();
        assertTrue(line.isFinishing());
        // The row read 美国-纽约, yet the ServerInfo returned as JSON under bundle/cs has the country
        // 美国, so the row label holds more than the country field.
        String chosen = shadowOf(line).getResultIntent().getBundleExtra("bundle").getString("cs");
        assertEquals("美国", JSON.parseObject(chosen, ServerInfo.class).getCountry());
    }
}
