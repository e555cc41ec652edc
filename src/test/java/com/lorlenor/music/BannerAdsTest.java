/*
 * Launches the activity, asks for the banner or MREC through AdmobLibrary's static calls, and
 * checks the TPBanner views that end up as direct children of the engine's frame. Visibility and
 * placement wishes can come before or after a load answers, and the tests cover both orders.
 * Turning the network on or off decides whether a load succeeds. Positions are read only after the
 * frame is laid out at a fixed size.
 */
package com.lorlenor.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import com.tradplus.ads.open.R;
import com.tradplus.ads.open.banner.TPBanner;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The banner, the MREC, their native layout, and the teardown of every ad. */
public class BannerAdsTest extends AdTestBase {
    /**
     * This is a fixed measure size, so edges can be checked against exact numbers.
     */
    private static final int FRAME_WIDTH = 1000;
    private static final int FRAME_HEIGHT = 2000;

    /**
     * Collects each TPBanner that is a direct child of the frame, in child order, and skips other
     * children such as the app open layer.
     */
    private List<TPBanner> banners() {
        List<TPBanner> banners = new ArrayList<>();
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof TPBanner) {
                banners.add((TPBanner) frame.getChildAt(i));
            }
        }
        return banners;
    }

    /**
     * Fails the test unless exactly one banner is in the frame.
     */
    private TPBanner onlyBanner() {
        List<TPBanner> banners = banners();
        assertEquals(1, banners.size());
        return banners.get(0);
    }

    /**
     * Measures and lays out the frame at exactly 1000 by 2000 so the banner's edges and size can
     * be read.
     */
    private void layOut() {
        frame.measure(MeasureSpec.makeMeasureSpec(FRAME_WIDTH, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(FRAME_HEIGHT, MeasureSpec.EXACTLY));
        frame.layout(0, 0, FRAME_WIDTH, FRAME_HEIGHT);
    }

    /**
     * The first pass lets the start's timers fire, and the second lets the banner's load answer.
     */
    private void launchAndRequestBanner() throws Exception {
        launch();
        pass(600);
        AdmobLibrary.requestBannerAds();
        pass(600);
    }

    @Test
    public void requestedBannerShowsAtTheTopAskedBeforeItLoaded() throws Exception {
        launch();
        pass(600);
        AdmobLibrary.setBannerIsTop(true);
        AdmobLibrary.setBannerVisible(true);
        // A placement asked for before any banner exists does not change the current state yet:
        // getBannerIsTop stays false and the height stays 0.
        assertFalse(AdmobLibrary.getBannerIsTop());
        assertEquals(0f, AdmobLibrary.getBannerHeight(), 0);

        AdmobLibrary.requestBannerAds();
        // Alignment 2 is asked for after the request but before the load answers.
        AdmobLibrary.setHorizontalAlignment(2);
        pass(600);
        TPBanner banner = onlyBanner();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, calls("onBannerShow"));
        assertTrue(AdmobLibrary.getBannerIsTop());
        layOut();
        // The top placement held back before the load is applied once the banner shows.
        assertEquals(0, banner.getTop());
        // The banner is still centred: a banner 300 wide has its left edge at (1000 - 300) / 2 =
        // 350.
        assertEquals((FRAME_WIDTH - banner.getWidth()) / 2, banner.getLeft());
        // The reported height is the banner's laid-out height in pixels.
        assertEquals(banner.getHeight(), AdmobLibrary.getBannerHeight(), 0);

        // The alignment asked for before the banner existed applies from the next placement.
        AdmobLibrary.setBannerIsTop(true);
        layOut();
        // Alignment 2 puts the right edge flush with the frame's right edge, 1000.
        assertEquals(FRAME_WIDTH, banner.getRight());
    }

    @Test
    public void bannerNotAskedForStaysHiddenAndLaterLoadsChangeNothing() throws Exception {
        launch();
        pass(600);
        // Without network the first load fails, so the banner is added to the frame but never
        // shown.
        setNetwork(false);
        AdmobLibrary.requestBannerAds();
        pass(600);
        TPBanner banner = onlyBanner();
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, calls("onBannerShow"));

        // The SDK loads again by itself: the first load places the banner but keeps it hidden.
        setNetwork(true);
        banner.loadAd("refresh");
        idle();
        assertEquals(View.GONE, banner.getVisibility());
        // onBannerShow goes out on this first successful load even though the banner stays hidden.
        assertEquals(1, calls("onBannerShow"));

        AdmobLibrary.setBannerVisible(true);
        AdmobLibrary.setBannerIsTop(false);
        AdmobLibrary.setHorizontalAlignment(2);
        // setBannerVisible takes effect at once on a banner that already exists, without a looper
        // pass.
        assertEquals(View.VISIBLE, banner.getVisibility());
        layOut();
        // Bottom placement puts the bottom edge at the frame height, 2000.
        assertEquals(FRAME_HEIGHT, banner.getBottom());
        assertEquals(FRAME_WIDTH, banner.getRight());

        AdmobLibrary.setBannerVisible(false);
        banner.loadAd("refresh");
        idle();
        assertEquals(View.GONE, banner.getVisibility());
        // A later load while the banner is not wanted neither shows it nor sends onBannerShow
        // again, so the count stays 1.
        assertEquals(1, calls("onBannerShow"));
    }

    @Test
    public void pauseHidesAVisibleBannerAndResumeShowsIt() throws Exception {
        // The wish to show is set before launch and holds through the start, since the static
        // reset runs before this test body.
        AdmobLibrary.setBannerVisible(true);
        launchAndRequestBanner();
        TPBanner banner = onlyBanner();

        controller.pause();
        assertEquals(View.GONE, banner.getVisibility());
        controller.resume();
        assertEquals(View.VISIBLE, banner.getVisibility());

        AdmobLibrary.setBannerVisible(false);
        // With the banner not wanted, pausing and resuming must not bring it back.
        controller.pause().resume();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void shownBannerHoldsTheNativeLayout() throws Exception {
        AdmobLibrary.setBannerVisible(true);
        launchAndRequestBanner();

        // The shown ad is the banner's first child, which is the layout the native render built.
        ViewGroup layout = (ViewGroup) onlyBanner().getChildAt(0);
        // Each of these views must be found in that layout by its id from the ads library's
        // resources.
        for (int id : new int[] {R.id.tp_native_title, R.id.tp_native_text, R.id.tp_native_cta_btn,
                R.id.tp_native_icon_image, R.id.tp_native_main_image, R.id.tp_ad_choices_container,
                R.id.tp_native_ad_choice}) {
            assertNotNull(layout.findViewById(id));
        }
    }

    @Test
    public void mrecLoadsHiddenThenShows() throws Exception {
        launch();
        pass(600);

        // The MREC is added at once but hidden until its load answers on the main looper.
        AdmobLibrary.showMrecBannerAds();
        TPBanner mrec = onlyBanner();
        assertEquals(View.GONE, mrec.getVisibility());
        // The height is 250 dp turned into pixels with the display density, so density 1.5 gives
        // 375. The 0.5 delta allows for rounding.
        assertEquals(250 * activity.getResources().getDisplayMetrics().density, mrec.getLayoutParams().height, 0.5);
        // Running the main looper delivers the load, which shows the MREC holding one ad layout.
        idle();
        assertEquals(View.VISIBLE, mrec.getVisibility());
        assertEquals(1, mrec.getChildCount());
    }

    @Test
    public void hiddenMrecIsReplacedByALoadedHiddenOne() throws Exception {
        launch();
        pass(600);
        AdmobLibrary.showMrecBannerAds();
        idle();
        TPBanner shown = onlyBanner();

        // Hiding takes out the shown MREC and puts in a new one, which loads while hidden.
        AdmobLibrary.hideMrecBannerAds();
        idle();
        TPBanner hidden = onlyBanner();
        assertNotSame(shown, hidden);
        assertEquals(View.GONE, hidden.getVisibility());
        // The hidden MREC's ad is loaded but not yet shown, so it is ready.
        assertTrue(hidden.isReady());

        // Showing again uses the ready ad at once, without a looper pass.
        AdmobLibrary.showMrecBannerAds();
        assertEquals(View.VISIBLE, hidden.getVisibility());
        assertEquals(1, hidden.getChildCount());
    }

    @Test
    public void failedMrecLoadLetsTheNextShowRequestAgain() throws Exception {
        launch();
        pass(600);
        setNetwork(false);
        AdmobLibrary.showMrecBannerAds();
        idle();
        TPBanner failed = onlyBanner();

        setNetwork(true);
        // After a failed load, the next show asks for a new MREC instead of reusing the failed
        // one, and with the network back it shows.
        AdmobLibrary.showMrecBannerAds();
        idle();
        TPBanner mrec = onlyBanner();
        assertNotSame(failed, mrec);
        assertEquals(View.VISIBLE, mrec.getVisibility());
    }

    @Test
    public void destroyRemovesAndDestroysEveryAd() throws Exception {
        AdmobLibrary.setBannerVisible(true);
        launchAndRequestBanner();
        AdmobLibrary.showMrecBannerAds();
        AdmobLibrary.showAppOpenAds();
        idle();
        List<TPBanner> banners = banners();
        // There are two banners, the bottom banner and the MREC. The app open ad sits in a layer
        // that is not a TPBanner.
        assertEquals(2, banners.size());

        // Going through pause and stop to destroy, as Android would, reaches AppActivity.onDestroy
        // and with it AdmobLibrary.onDestroy.
        controller.pause().stop().destroy();
        // Every ad view leaves the frame, the app open layer included, and each banner is emptied.
        assertEquals(0, frame.getChildCount());
        for (TPBanner banner : banners) {
            assertEquals(0, banner.getChildCount());
        }
        assertFalse(AdmobLibrary.isRewardedAdLoaded());
        assertFalse(AdmobLibrary.isFullAdLoaded());
        // The destroyed app open ad never closes, so no next one loads.
        pass(4000);
        assertEquals(1, calls("onAppOpenAdsCompleted"));
    }

    @Test
    public void newActivityAfterDestroyLoadsEveryAdAgain() throws Exception {
        AdmobLibrary.setBannerVisible(true);
        launchAndRequestBanner();
        controller.pause().stop().destroy();

        // The second launch keeps the static state left by the first, yet everything must load
        // again. The callback counts add up across both launches, giving 2.
        launch();
        pass(600);
        assertTrue(AdmobLibrary.isRewardedAdLoaded());
        assertTrue(AdmobLibrary.isFullAdLoaded());
        assertEquals(2, calls("onAppOpenAdsCompleted"));
        AdmobLibrary.requestBannerAds();
        pass(600);
        assertEquals(View.VISIBLE, onlyBanner().getVisibility());
        assertEquals(2, calls("onBannerShow"));
    }
}
