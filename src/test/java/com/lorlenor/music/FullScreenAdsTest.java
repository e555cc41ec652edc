/*
 * Drives the rewarded, interstitial and app open ads through AdmobLibrary's static entry points
 * after a launch, then checks what reached the native side and Firebase. Whether a test first
 * waits out the start's timers with pass(600) decides if anything is loaded yet. setNetwork
 * decides whether loads and playback succeed. The tradplus.ecpm property sets each impression's
 * revenue.
 */
package com.lorlenor.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.tradplus.ads.open.splash.TPSplash;

import org.cocos2dx.lib.ResizeLayout;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Rewarded, interstitial and app open ads, and the revenue their impressions report. */
public class FullScreenAdsTest extends AdTestBase {
    /**
     * The ecpm property is process-wide and is read when a load answers, so it is cleared to keep
     * it out of the next test.
     */
    @After
    public void clearEcpm() {
        System.clearProperty("tradplus.ecpm");
    }

    /**
     * Checks how many events have that name and the reward_type of the latest one. count must be
     * at least 1, or get(count - 1) fails.
     */
    private static void assertRewardEvents(String name, String rewardType, int count) {
        List<Bundle> events = events(name);
        assertEquals(count, events.size());
        assertEquals(rewardType, events.get(count - 1).getString("reward_type"));
    }

    @Test
    public void watchedRewardedAdIsReportedAndTheNextOneShows() throws Exception {
        launch();
        pass(600);

        // With the network on, the loaded rewarded ad plays through once the looper runs. The
        // click, show and given events each carry the reward type.
        AdmobLibrary.showRewardedAd("coins");
        idle();
        assertRewardEvents("ad_reward_click", "coins", 1);
        assertRewardEvents("ad_reward_show", "coins", 1);
        assertRewardEvents("ad_reward_given", "coins", 1);
        assertEquals(1, calls("onRewardedAdViewed"));

        // Another rewarded ad has loaded after the first was watched.
        assertTrue(AdmobLibrary.isRewardedAdLoaded());
        AdmobLibrary.showRewardedAd("gems");
        idle();
        assertRewardEvents("ad_reward_given", "gems", 2);
        assertEquals(2, calls("onRewardedAdViewed"));
        assertEquals(0, calls("onRewardedAdCanceled"));
    }

    @Test
    public void rewardedPlaybackErrorIsACancel() throws Exception {
        launch();
        pass(600);
        // The network goes off after the ad has loaded, so the failure comes during playback, not
        // during the load.
        setNetwork(false);

        AdmobLibrary.showRewardedAd("coins");
        idle();
        assertEquals(1, calls("onRewardedAdCanceled"));
        assertEquals(0, calls("onRewardedAdViewed"));
        assertTrue(events("ad_reward_given").isEmpty());
    }

    @Test
    public void rewardedWithNothingLoadedAnswersOnlyWithoutNetwork() throws Exception {
        launch();
        // The network goes off before the start's timers fire, so no rewarded ad loads.
        setNetwork(false);
        pass(600);
        assertFalse(AdmobLibrary.isRewardedAdLoaded());

        AdmobLibrary.showRewardedAd("coins");
        idle();
        // With nothing loaded and no network, the native side hears onRewardedNoNetWork and no
        // show event goes out.
        assertEquals(1, calls("onRewardedNoNetWork"));
        assertTrue(events("ad_reward_show").isEmpty());

        setNetwork(true);
        AdmobLibrary.showRewardedAd("coins");
        idle();
        // With the network back but still nothing loaded, that callback is not sent again, so the
        // count stays 1.
        assertEquals(1, calls("onRewardedNoNetWork"));
    }

    @Test
    public void interstitialShowsThenCloses() throws Exception {
        launch();
        pass(600);

        AdmobLibrary.doShowFullAd();
        // The close does not arrive during the call itself. It comes only when the looper runs.
        assertEquals(0, calls("onInterstitialClosed"));
        idle();
        assertEquals("show", events("ad_inter").get(0).getString("state"));
        assertEquals(1, calls("onInterstitialClosed"));
    }

    @Test
    public void interstitialWithNothingLoadedClosesAtOnce() throws Exception {
        launch();
        // There is no pass after launch, so the start's loads have not answered yet.
        assertFalse(AdmobLibrary.isFullAdLoaded());

        AdmobLibrary.doShowFullAd();
        idle();
        // The native side is told of a close even though nothing showed, and no ad_inter event is
        // sent.
        assertEquals(1, calls("onInterstitialClosed"));
        assertTrue(events("ad_inter").isEmpty());
    }

    @Test
    public void appOpenAdShowsOverTheFrameThenLoadsTheNext() throws Exception {
        launch();
        // Completion has already been reported once by the end of launch, before any pass.
        assertEquals(1, calls("onAppOpenAdsCompleted"));

        AdmobLibrary.showAppOpenAds();
        // The app open ad sits in a ResizeLayout added last to the frame, which holds the ad's one
        // view.
        ResizeLayout layer = (ResizeLayout) frame.getChildAt(frame.getChildCount() - 1);
        assertEquals(1, layer.getChildCount());
        assertEquals("show", events("ad_Appopen").get(0).getString("state"));

        // Waiting TPSplash.CLOSE_MILLIS lets the ad close by itself: its layer leaves the frame
        // and completion is reported a second time.
        pass(TPSplash.CLOSE_MILLIS);
        assertEquals(-1, frame.indexOfChild(layer));
        assertEquals(2, calls("onAppOpenAdsCompleted"));

        // Within 6 s of the close, a loaded ad is not shown.
        int children = frame.getChildCount();
        AdmobLibrary.showAppOpenAds();
        // No child is added and the show count stays at 1.
        assertEquals(children, frame.getChildCount());
        assertEquals(1, events("ad_Appopen").size());
    }

    @Test
    public void appOpenAdsCanBeTurnedOff() throws Exception {
        launch();
        AdmobLibrary.setIsShowAppOpenAds(false);

        AdmobLibrary.showAppOpenAds();
        // No app open layer is added, and since no banner was requested the frame stays empty.
        assertEquals(0, frame.getChildCount());
        assertTrue(events("ad_Appopen").isEmpty());
    }

    @Test
    public void failedAppOpenLoadRetriesAfter20Seconds() throws Exception {
        // The network is off only during launch, so the start's app open load fails. It is back on
        // before the retry.
        setNetwork(false);
        launch();
        setNetwork(true);

        // At 19 s after launch nothing has completed yet. By 20.5 s the retry has loaded and
        // reported.
        pass(19000);
        assertEquals(0, calls("onAppOpenAdsCompleted"));
        pass(1500);
        assertEquals(1, calls("onAppOpenAdsCompleted"));
    }

    @Test
    public void impressionsReportRevenueAndTheCacheReportsEachCent() throws Exception {
        // An ecpm of 3 USD per thousand impressions gives 3 / 1000 = 0.003 USD for one impression.
        System.setProperty("tradplus.ecpm", "3");
        String cache = "PianoHeartTaichiTroasCache";
        RuntimeEnvironment.getApplication().getSharedPreferences(cache, Context.MODE_PRIVATE).edit()
                .putFloat(cache, 0.005f).commit();
        launch();
        pass(600);

        AdmobLibrary.doShowFullAd();
        idle();
        Bundle revenue = events("Ad_Impression_Revenue").get(0);
        assertEquals(0.003, revenue.getDouble("value"), 1e-9);
        assertEquals("USD", revenue.getString("currency"));
        assertEquals("TradPlus", revenue.getString("ad_platform"));
        assertEquals("interstitial", revenue.getString("ad_format"));
        // ad_impression goes out twice: with the revenue bundle, and from trackEvent5.
        List<Bundle> impressions = events("ad_impression");
        // Bundle does not override equals, so this asserts that the first ad_impression carries
        // the very same Bundle as the revenue event.
        assertEquals(revenue, impressions.get(0));
        assertEquals("interstitial", impressions.get(1).getString("ad_format"));
        assertEquals(0.003, impressions.get(1).getDouble("value"), 1e-9);
        // 0.005 + 0.003 = 0.008 is still under a cent, so the sum is stored and no total event
        // goes out.
        assertEquals(0.008f, activity.getSharedPreferences(cache, Context.MODE_PRIVATE).getFloat(cache, -1), 1e-6);
        assertTrue(events("Total_Ads_Revenue_001").isEmpty());

        AdmobLibrary.showRewardedAd("coins");
        idle();
        // The rewarded impression brings the sum to 0.008 + 0.003 = 0.011, past a cent. The whole
        // sum is reported and the cache goes back to 0.
        assertEquals(0.011, events("Total_Ads_Revenue_001").get(0).getDouble("value"), 1e-6);
        assertEquals(0f, activity.getSharedPreferences(cache, Context.MODE_PRIVATE).getFloat(cache, -1), 0);
    }
}
