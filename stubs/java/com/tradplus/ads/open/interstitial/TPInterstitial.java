package com.tradplus.ads.open.interstitial;

import android.app.Activity;
import android.content.Context;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;

/**
 * Stand-in for the TradPlus ads SDK (not the SDK): a full-screen ad. A show plays at once on the
 * main looper (impression, video start, video end, close), or, with no network, fails with
 * onAdVideoError and no close; either way the next ad then loads by itself.
 */
public class TPInterstitial {
    private final TPBaseAd ad;
    protected InterstitialAdListener listener;

    public TPInterstitial(Context context, String unitId) {
        this(context, unitId, "interstitial");
    }

    protected TPInterstitial(Context context, String unitId, String format) {
        ad = new TPBaseAd(context, unitId, format);
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        ad.load(info -> listener.onAdLoaded(info), error -> listener.onAdFailed(error));
    }

    public boolean isReady() {
        return ad.isReady();
    }

    public void showAd(Activity activity, String sceneId) {
        if (!TPBaseAd.isNetworkConnected(activity)) {
            TPAdInfo info = ad.take();
            ad.post(() -> {
                listener.onAdVideoError(info, new TPAdError(TPBaseAd.NETWORK_ERROR, "playback failed"));
                loadAd();
            }, 0);
            return;
        }
        TPAdInfo info = ad.show();
        ad.post(() -> {
            listener.onAdImpression(info);
            listener.onAdVideoStart(info);
            listener.onAdVideoEnd(info);
            onPlayed(info);
            listener.onAdClosed(info);
            loadAd();
        }, 0);
    }

    /** Called when the video has played to its end, before the close. */
    protected void onPlayed(TPAdInfo info) {
    }

    public void onDestroy() {
        ad.destroy();
    }
}
