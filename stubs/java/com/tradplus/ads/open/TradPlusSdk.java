package com.tradplus.ads.open;

import android.content.Context;

import com.tradplus.ads.core.GlobalImpressionManager;

/**
 * Stand-in for the TradPlus ads SDK (not the SDK). The GDPR members are plain: a stored flag and
 * a stored listener; there is no consent server, no traffic counts as EU, and no dialog shows.
 */
public class TradPlusSdk {
    private static boolean sFirstShowGDPR;
    private static TPGDPRListener sGDPRListener;

    public interface TPGDPRListener {
        void success(String s);

        void failed(String s);
    }

    public interface TPGDPRAuthListener {
        void onAuthResult(int level);
    }

    public static boolean isFirstShowGDPR(Context context) {
        return sFirstShowGDPR;
    }

    public static void setIsFirstShowGDPR(Context context, boolean shown) {
        sFirstShowGDPR = shown;
    }

    public static void setGDPRListener(TPGDPRListener listener) {
        sGDPRListener = listener;
    }

    public static boolean isEUTraffic(Context context) {
        return false;
    }

    /** Shows no dialog: the listener is answered at once with level 0. */
    public static void showUploadDataNotifyDialog(Context context, TPGDPRAuthListener listener, String url) {
        listener.onAuthResult(0);
    }

    public static void setGlobalImpressionListener(GlobalImpressionManager.GlobalImpressionListener listener) {
        GlobalImpressionManager.listener = listener;
    }
}
