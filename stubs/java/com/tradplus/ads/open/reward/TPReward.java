package com.tradplus.ads.open.reward;

import android.content.Context;

import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.interstitial.TPInterstitial;

/**
 * Stand-in for the TradPlus ads SDK (not the SDK): a full-screen ad that gives its reward when
 * the video has played to its end, before the close. Its listener is a RewardAdListener.
 */
public class TPReward extends TPInterstitial {
    public TPReward(Context context, String unitId) {
        super(context, unitId, "rewarded");
    }

    @Override
    protected void onPlayed(TPAdInfo info) {
        ((RewardAdListener) listener).onAdReward(info);
    }
}
