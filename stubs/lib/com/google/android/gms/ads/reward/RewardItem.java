package com.google.android.gms.ads.reward;

/**
 * Stand-in for Google Mobile Ads' RewardItem: the reward an ad unit grants for a watched video.
 */
public interface RewardItem {
    String getType();

    int getAmount();
}
