package com.tradplus.ads.open.reward;

import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.interstitial.InterstitialAdListener;

/**
 * Stand-in for the TradPlus ads SDK (not the SDK): what a rewarded ad tells its app.
 */
public interface RewardAdListener extends InterstitialAdListener {
    void onAdReward(TPAdInfo info);
}
