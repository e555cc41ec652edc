package com.lorlenor.music;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game's C++ side (not the game's code): a Robolectric shadow that receives
 * AdmobLibrary's native callbacks, records each by name and logs it under the tag "Native".
 */
@Implements(AdmobLibrary.class)
public class ShadowAdmobLibrary {
    /** The callbacks received, oldest first. */
    public static final List<String> calls = new ArrayList<>();

    private static void receive(String callback) {
        calls.add(callback);
        Log.i("Native", callback);
    }

    @Implementation
    protected static void onInterstitialClosed() {
        receive("onInterstitialClosed");
    }

    @Implementation
    protected static void onRewardedAdViewed() {
        receive("onRewardedAdViewed");
    }

    @Implementation
    protected static void onRewardedAdCanceled() {
        receive("onRewardedAdCanceled");
    }

    @Implementation
    protected static void onRewardedAdLoadedFinish() {
        receive("onRewardedAdLoadedFinish");
    }

    @Implementation
    protected static void onBannerShow() {
        receive("onBannerShow");
    }

    @Implementation
    protected static void onRewardedNoNetWork() {
        receive("onRewardedNoNetWork");
    }

    @Implementation
    protected static void onAppOpenAdsCompleted() {
        receive("onAppOpenAdsCompleted");
    }
}
