package com.lanlatix.cakevpn.utils;

import android.content.Context;

/**
 * An earned reward unlocks the VIP lines for REWARD_SPAN_MILLIS. Only setReward, called when the
 * user has earned an ad's reward, starts that span.
 */
public class RewardHelper {
    public static final long REWARD_SPAN_MILLIS = 60 * 60 * 1000L;
    private static final String REWARD_TIME_KEY = "rewardTime";
    private static final String VIP_KEY = "isVipKey";

    public static void setReward(Context context) {
        SPUtil.saveData(context, REWARD_TIME_KEY, System.currentTimeMillis());
        SPUtil.saveData(context, VIP_KEY, true);
    }

    /**
     * True while the last reward is within its span. Once the span has passed the VIP flag is
     * cleared.
     */
    public static boolean checkReward(Context context) {
        long rewardTime = SPUtil.getLong(context, REWARD_TIME_KEY, 0);
        long elapsed = System.currentTimeMillis() - rewardTime;
        if (rewardTime > 0 && elapsed >= 0 && elapsed < REWARD_SPAN_MILLIS) {
            return true;
        }
        SPUtil.saveData(context, VIP_KEY, false);
        return false;
    }
}
