package com.tradplus.ads.open.splash;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;

/**
 * Stand-in for the TradPlus ads SDK (not the SDK): a splash (app open) ad. A show puts a plain
 * placeholder view in the container, and the ad closes itself CLOSE_MILLIS later on the main
 * looper.
 */
public class TPSplash {
    public static final long CLOSE_MILLIS = 3000;

    private final TPBaseAd ad;
    private SplashAdListener listener;

    public TPSplash(Context context, String unitId) {
        ad = new TPBaseAd(context, unitId, "splash");
    }

    public void setAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(ViewGroup adContainer) {
        ad.load(info -> listener.onAdLoaded(info, ad), error -> listener.onAdLoadFailed(error));
    }

    public boolean isReady() {
        return ad.isReady();
    }

    public void showAd(ViewGroup adContainer) {
        TPAdInfo info = ad.show();
        View view = new View(adContainer.getContext());
        view.setBackgroundColor(Color.rgb(0x3F, 0x51, 0xB5));
        adContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setOnClickListener(v -> listener.onAdClicked(info));
        listener.onAdImpression(info);
        ad.post(() -> {
            adContainer.removeView(view);
            listener.onAdClosed(info);
        }, CLOSE_MILLIS);
    }

    public void onDestroy() {
        ad.destroy();
    }
}
