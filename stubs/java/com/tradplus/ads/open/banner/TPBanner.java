package com.tradplus.ads.open.banner;

import android.content.Context;
import android.widget.FrameLayout;

import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.open.nativead.TPNativeAdRender;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the TradPlus ads SDK (not the SDK): a banner view. A loaded ad shows at once,
 * unless closeAutoShow() was called; then showAd() shows it. A shown ad is the native render's
 * layout, sized by the custom params "width" and "height" in dp.
 */
public class TPBanner extends FrameLayout {
    private TPBaseAd ad;
    private BannerAdListener listener;
    private TPNativeAdRender render;
    private Map<String, Object> customParams = new HashMap<>();
    private boolean autoShow = true;

    public TPBanner(Context context) {
        super(context);
    }

    public void setCustomParams(Map<String, Object> customParams) {
        this.customParams = customParams;
    }

    public void setNativeAdRender(TPNativeAdRender render) {
        this.render = render;
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void closeAutoShow() {
        autoShow = false;
    }

    public void loadAd(String unitId) {
        ad = new TPBaseAd(getContext(), unitId, "banner");
        ad.load(info -> {
            listener.onAdLoaded(info);
            if (autoShow) {
                showAd();
            }
        }, error -> listener.onAdLoadFailed(error));
    }

    public boolean isReady() {
        return ad != null && ad.isReady();
    }

    public void showAd() {
        if (!isReady()) {
            return;
        }
        TPAdInfo info = ad.show();
        removeAllViews();
        addView(render.renderAd(v -> listener.onAdClicked(info)), size("width"), size("height"));
        listener.onAdImpression(info);
    }

    private int size(String key) {
        Object dp = customParams.get(key);
        return dp == null ? LayoutParams.WRAP_CONTENT
                : (int) ((Integer) dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void onDestroy() {
        removeAllViews();
        listener = null;
        if (ad != null) {
            ad.destroy();
        }
    }
}
