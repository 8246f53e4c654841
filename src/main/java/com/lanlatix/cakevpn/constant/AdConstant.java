/*
 * Holds the ad unit ID strings as interface fields, which are implicitly public static final and
 * are read as AdConstant.bannerAdId and so on.
 */
package com.lanlatix.cakevpn.constant;

public interface AdConstant {
    // 横幅
    String bannerAdId = "YOUR_BANNER_AD_UNIT_ID";
    // 插屏（全屏）
    String fullAdId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    // 开屏广告
    String openAdId = "YOUR_APP_OPEN_AD_UNIT_ID";
    // 视频激励广告
    String videoAdId = "YOUR_VIDEO_REWARD_AD_UNIT_ID";
    // 网页激励广告
    String pageReward = "YOUR_PAGE_REWARD_AD_UNIT_ID";
}
