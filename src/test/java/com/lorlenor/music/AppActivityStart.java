package com.lorlenor.music;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches AppActivity and makes the calls that the game's C++ side makes, printing
 * the log as it goes, native callbacks under "Native" and Firebase events under "Event". Run it
 * with: mvn -q test -Dtest=AppActivityStart -Dtradplus.ecpm=2.5
 */
public class AppActivityStart extends AdTestBase {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        launch();
        pass(600);
        AdmobLibrary.requestBannerAds();
        AdmobLibrary.setBannerVisible(true);
        pass(600);
        AdmobLibrary.showRewardedAd("coins");
        pass(100);
        AdmobLibrary.doShowFullAd();
        pass(100);
        AdmobLibrary.showMrecBannerAds();
        pass(100);
        AdmobLibrary.showAppOpenAds();
        pass(4000);
    }
}
