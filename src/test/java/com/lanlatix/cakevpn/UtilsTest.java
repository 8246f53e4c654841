/*
 * Runs RewardHelper and VersionUtil directly on the Robolectric application without
 * AppTestSupport. A reward lasts REWARD_SPAN_MILLIS from the stored rewardTime, and an update is
 * needed only for a version string above the installed one.
 */
package com.lanlatix.cakevpn;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanlatix.cakevpn.utils.RewardHelper;
import com.lanlatix.cakevpn.utils.SPUtil;
import com.lanlatix.cakevpn.utils.VersionUtil;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void rewardHoldsForItsSpanThenClearsTheVipFlag() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(RewardHelper.checkReward(context));
        RewardHelper.setReward(context);
        assertTrue(RewardHelper.checkReward(context));
        assertTrue(SPUtil.getBoolean(context, "isVipKey", false));
        long now = System.currentTimeMillis();
        // Backdating rewardTime so one minute of the span is left still counts as rewarded.
        // Backdating by the whole span ends the reward, and checkReward then also clears isVipKey.
        // A rewardTime set a minute ahead of now is refused.
        SPUtil.saveData(context, "rewardTime", now - RewardHelper.REWARD_SPAN_MILLIS + 60_000);
        assertTrue(RewardHelper.checkReward(context));
        SPUtil.saveData(context, "rewardTime", now - RewardHelper.REWARD_SPAN_MILLIS);
        assertFalse(RewardHelper.checkReward(context));
        assertFalse(SPUtil.getBoolean(context, "isVipKey", true));
        SPUtil.saveData(context, "rewardTime", now + 60_000);
        assertFalse(RewardHelper.checkReward(context));
    }

    @Test
    public void updateIsNeededOnlyForANewerVersion() {
        Context context = RuntimeEnvironment.getApplication();
        // These results place the installed version between 1.0.0 and 1.0.1. The string 1.0 counts
        // as equal and surrounding spaces are ignored, while empty, non-numeric or null input
        // means no update.
        for (String newer : Arrays.asList("1.0.1", "1.1", "2", " 1.0.10 ")) {
            assertTrue(newer, VersionUtil.needUpdate(context, newer));
        }
        for (String notNewer : Arrays.asList("1.0.0", "1.0", "0.9.9", "", "1.a", null)) {
            assertFalse(notNewer, VersionUtil.needUpdate(context, notNewer));
        }
    }
}
