package com.tradplus.ads.core;

import com.tradplus.ads.base.bean.TPAdInfo;

/**
 * Stand-in for the TradPlus ads SDK (not the SDK): holds the listener told of every impression.
 */
public class GlobalImpressionManager {
    /** Set by TradPlusSdk.setGlobalImpressionListener. */
    public static GlobalImpressionListener listener;

    public interface GlobalImpressionListener {
        void onImpressionSuccess(TPAdInfo tpAdInfo);
    }
}
