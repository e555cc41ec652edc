/*
 * Checks that launching and waiting out the start's timers leaves the rewarded and interstitial
 * ads loaded, and that the native side hears its callbacks in exactly that order.
 */
package com.lorlenor.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

public class AppActivityTest extends AdTestBase {
    @Test
    public void startLoadsRewardedInterstitialAndAppOpenAds() throws Exception {
        launch();
        pass(600);

        assertTrue(AdmobLibrary.isRewardedAdLoaded());
        assertTrue(AdmobLibrary.isFullAdLoaded());
        assertEquals(List.of("onAppOpenAdsCompleted", "onRewardedAdLoadedFinish"), ShadowAdmobLibrary.calls);
    }
}
