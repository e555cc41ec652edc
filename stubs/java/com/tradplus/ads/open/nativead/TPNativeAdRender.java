package com.tradplus.ads.open.nativead;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Stand-in for the TradPlus ads SDK (not the SDK): builds a native ad's layout. Each view handed
 * in with clickable true reports a click on the ad.
 */
public abstract class TPNativeAdRender {
    private View.OnClickListener onAdClick;

    public abstract ViewGroup createAdLayoutView();

    /** Builds the layout, its clickable views calling onAdClick. */
    public ViewGroup renderAd(View.OnClickListener onAdClick) {
        this.onAdClick = onAdClick;
        return createAdLayoutView();
    }

    private void register(View view, boolean clickable) {
        if (clickable) {
            view.setOnClickListener(onAdClick);
        }
    }

    public void setTitleView(TextView view, boolean clickable) {
        register(view, clickable);
    }

    public void setSubTitleView(TextView view, boolean clickable) {
        register(view, clickable);
    }

    public void setCallToActionView(TextView view, boolean clickable) {
        register(view, clickable);
    }

    public void setIconView(ImageView view, boolean clickable) {
        register(view, clickable);
    }

    public void setImageView(ImageView view, boolean clickable) {
        register(view, clickable);
    }

    public void setAdChoicesContainer(FrameLayout view, boolean clickable) {
        register(view, clickable);
    }

    public void setAdChoiceView(ImageView view, boolean clickable) {
        register(view, clickable);
    }
}
