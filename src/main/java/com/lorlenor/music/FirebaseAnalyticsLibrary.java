/*
 * Static helpers that send Firebase Analytics events. Each one builds a Bundle of parameters, then
 * logs it under the given event name through an instance looked up from the engine's context.
 */
package com.lorlenor.music;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.cocos2dx.lib.Cocos2dxActivity;

public class FirebaseAnalyticsLibrary {
    /**
     * This is fetched afresh on every call rather than cached in a field.
     */
    public static FirebaseAnalytics getFirebaseAnalytics() {
        return FirebaseAnalytics.getInstance(Cocos2dxActivity.getContext());
    }

    /**
     * An event with one string parameter.
     */
    public static void trackEvent2(String event, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        getFirebaseAnalytics().logEvent(event, bundle);
    }

    /**
     * An ad event with the ad's format and its revenue.
     */
    public static void trackEvent5(String event, String adFormat, double value) {
        Bundle bundle = new Bundle();
        bundle.putString("ad_format", adFormat);
        bundle.putDouble("value", value);
        getFirebaseAnalytics().logEvent(event, bundle);
    }
}
