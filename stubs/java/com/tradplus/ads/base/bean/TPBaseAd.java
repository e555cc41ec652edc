package com.tradplus.ads.base.bean;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.tradplus.ads.core.GlobalImpressionManager;

import java.util.function.Consumer;

/**
 * Stand-in for the TradPlus ads SDK (not the SDK): one ad of a unit. A load answers later on the
 * main looper, with an ad while the device has a connected network and with a TPAdError
 * otherwise. A loaded ad is ready until it is shown; its ecpm comes from the system property
 * tradplus.ecpm (default "0").
 */
public class TPBaseAd {
    public static final int NETWORK_ERROR = 7;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final String unitId;
    private final String format;
    private TPAdInfo loaded;
    private boolean destroyed;

    public TPBaseAd(Context context, String unitId, String format) {
        this.context = context;
        this.unitId = unitId;
        this.format = format;
    }

    public void load(Consumer<TPAdInfo> onLoaded, Consumer<TPAdError> onFailed) {
        post(() -> {
            if (!isNetworkConnected(context)) {
                onFailed.accept(new TPAdError(NETWORK_ERROR, "no connected network"));
                return;
            }
            TPAdInfo info = new TPAdInfo();
            info.tpAdUnitId = unitId;
            info.adSourceId = unitId;
            info.adSourceName = "stubs";
            info.format = format;
            info.ecpm = System.getProperty("tradplus.ecpm", "0");
            loaded = info;
            onLoaded.accept(info);
        }, 0);
    }

    public boolean isReady() {
        return loaded != null;
    }

    /** Uses up the loaded ad. */
    public TPAdInfo take() {
        TPAdInfo info = loaded;
        loaded = null;
        return info;
    }

    /** Uses up the loaded ad and reports its impression to the global impression listener. */
    public TPAdInfo show() {
        TPAdInfo info = take();
        if (GlobalImpressionManager.listener != null) {
            GlobalImpressionManager.listener.onImpressionSuccess(info);
        }
        return info;
    }

    /** Runs the work later on the main looper, unless the ad is destroyed by then. */
    public void post(Runnable work, long delayMillis) {
        MAIN.postDelayed(() -> {
            if (!destroyed) {
                work.run();
            }
        }, delayMillis);
    }

    public void destroy() {
        destroyed = true;
        loaded = null;
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
