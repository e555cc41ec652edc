/*
 * Wraps the TradPlus ad SDK for a Cocos2d-x activity, managing a banner, a medium-rectangle
 * banner, an interstitial, a rewarded video and an app-open splash ad through static state only.
 * initData stores the activity and container, sets the unit ids and calls initializeMobileAds,
 * which registers the impression listener and starts the rewarded, interstitial and app-open
 * loads. Each request method checks the activity, the init flag and a per-format request flag
 * before loading. View work is posted to the UI thread, and SDK results reach the game through
 * native methods posted to the GL thread. Every impression's revenue is logged to Firebase
 * Analytics and summed in SharedPreferences until it reaches a threshold.
 */
package com.lorlenor.music;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.core.GlobalImpressionManager;
import com.tradplus.ads.open.R;
import com.tradplus.ads.open.TradPlusSdk;
import com.tradplus.ads.open.banner.BannerAdListener;
import com.tradplus.ads.open.banner.TPBanner;
import com.tradplus.ads.open.interstitial.InterstitialAdListener;
import com.tradplus.ads.open.interstitial.TPInterstitial;
import com.tradplus.ads.open.nativead.TPNativeAdRender;
import com.tradplus.ads.open.reward.RewardAdListener;
import com.tradplus.ads.open.reward.TPReward;
import com.tradplus.ads.open.splash.SplashAdListener;
import com.tradplus.ads.open.splash.TPSplash;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.ResizeLayout;

/**
 * All state is static, so there is one ad setup per process; request and lifecycle methods do
 * nothing until initData has run.
 */
public class AdmobLibrary {
    /**
     * Used twice: as the SharedPreferences file name and as the key of the summed revenue float
     * inside that file.
     */
    private static final String CHPref = "PianoHeartTaichiTroasCache";

    private static AppActivity mAppActivity;
    private static FrameLayout mFrameTarget;
    private static ResizeLayout mAppOpenTarget;
    /**
     * Written on the UI thread when the banner loads and read by getBannerHeight from whatever
     * thread calls it.
     */
    private static float mBannerHeight;
    /**
     * The visibility the game asked for, kept even before the banner exists so banner onAdLoaded,
     * onPause and onResume can apply it later.
     */
    private static boolean mBannerVisible;
    /**
     * Set by showMrecBannerAds when no MREC is ready and cleared by hideMrecBannerAds; the MREC
     * onAdLoaded shows the ad only while it is true.
     */
    private static boolean mMrecBannerVisible;
    private static boolean mIsBannerAtTop;
    /**
     * True once a banner request has been scheduled; the banner setters and getters return early
     * or report defaults until then.
     */
    private static boolean mIsRequestBannerFinish;
    private static boolean mMrecIsRequestBannerFinish;
    /**
     * True from a successful app-open load until the ad is shown or fails to show; while true,
     * requestAppOpenAds starts no new load.
     */
    private static boolean mIsAppOpenLoadFinish;
    private static boolean mIsRequestFullAdsLoad;
    private static boolean mIsRequestVideoAdsLoad;
    private static boolean mIsRequestAppOpenLoad;
    /**
     * Lets banner onAdLoaded run its layout and onBannerShow only for the first load callback
     * after the banner is created; onDestroy resets it.
     */
    private static boolean mIsBannerLoaded;

    /**
     * Ids stay empty until initData assigns them; every request method skips a format whose id is
     * empty.
     */
    private static String mFirstBannerId = "";
    private static String mMrecFirstBannerId = "";
    private static String mFirstFullId = "";
    private static String mFirstVideoId = "";
    private static String mAppOpenId = "";

    private static String mSecondBannerId = "";
    private static String mSecondFullId = "";
    private static String mSecondVideoId = "";

    private static TPBanner mBannerAdView;
    private static TPBanner mMrecBannerAdView;
    private static TPInterstitial mInterstitialAds;
    private static TPReward mRewardVideoAds;
    private static TPSplash mAppOpenAds;

    /**
     * Horizontal gravity bits that are combined with TOP or BOTTOM each time the banner gravity is
     * rebuilt.
     */
    private static int mHorizontalPos = Gravity.CENTER_HORIZONTAL;
    private static FrameLayout.LayoutParams mBannerLayoutInfo;
    private static FrameLayout.LayoutParams mMrecBannerLayoutInfo;
    /**
     * Set by initializeMobileAds and not cleared by onDestroy, so after a destroy the request
     * methods only need the per-format flags reset.
     */
    private static boolean mIsAdmobInitFinish;
    /**
     * Game-controlled switch read only by showAppOpenAds; loading continues whatever its value.
     */
    private static boolean mIsShowAppOpenAds = true;
    /**
     * Reward type label from the latest showRewardedAd, reused when the reward is granted so
     * click, show and reward events share it.
     */
    private static String mEventName = "";
    /**
     * Set in onAdReward and read then reset in onAdClosed, choosing between the viewed and
     * canceled callbacks for one showing.
     */
    private static boolean mIsRewardVideoAdsWatched;

    private static SharedPreferences mTaichiPref;
    private static SharedPreferences.Editor mTaichiSharedPreferencesEditor;

    /**
     * Time in milliseconds when the last app-open ad closed; at 0 the elapsed time is huge, so the
     * first show passes the cooldown.
     */
    private static long mShowAppOpenAdsTime = 0;

    /**
     * Must run before any other call: the request methods return while mAppActivity is null, and
     * onPaidEvent needs the preferences opened here.
     */
    public static void initData(AppActivity activity, FrameLayout frameLayout) {
        mAppActivity = activity;
        mFrameTarget = frameLayout;
        mTaichiPref = mAppActivity.getSharedPreferences(CHPref, Context.MODE_PRIVATE);
        mTaichiSharedPreferencesEditor = mTaichiPref.edit();

        // Each id is passed to the SDK as given; an empty id would make that format's request
        // method skip it.
        mFirstBannerId = "YOUR_BANNER_AD_UNIT_ID";
        mMrecFirstBannerId = "YOUR_MREC_AD_UNIT_ID";
        mFirstFullId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
        mFirstVideoId = "YOUR_REWARDED_AD_UNIT_ID";
        mAppOpenId = "YOUR_APP_OPEN_AD_UNIT_ID";
        // Goes straight to ad initialization; the consent flow in initGDPR is not started from
        // here.
        initializeMobileAds();
    }

    //初始化管理:判断是 没有第一次过 可以弹隐私协议弹窗 不是 初始化广告
    private static void initGDPR() {
        //判断是 第一次 可以弹隐私协议弹窗
        if (!TradPlusSdk.isFirstShowGDPR(mAppActivity)) {
            //设置监听器
            TradPlusSdk.setGDPRListener(new TradPlusSdk.TPGDPRListener() {
                //去请求GDPR的数据 成功
                @Override
                public void success(String s) {
                    //判断是否为欧洲用户
                    if (TradPlusSdk.isEUTraffic(mAppActivity)) {
                        // The dialog's answer is not inspected: whatever result code arrives, the
                        // first-shown mark is saved so later starts skip the dialog, and ads are
                        // initialized.
                        TradPlusSdk.showUploadDataNotifyDialog(mAppActivity, new TradPlusSdk.TPGDPRAuthListener() {
                            @Override
                            public void onAuthResult(int i) {
                                //记录以及关闭提示弹窗
                                TradPlusSdk.setIsFirstShowGDPR(mAppActivity, true);
                                initializeMobileAds();
                            }
                        }, "file:////android_asset/privacy_policy_setting");
                    } else {
                        //初始化广告
                        initializeMobileAds();
                    }
                }

                //去请求GDPR的数据 失败
                @Override
                public void failed(String s) {
                    // When the consent data cannot be fetched, the dialog is shown just as for EU
                    // traffic, and initialization waits for the user's answer.
                    TradPlusSdk.showUploadDataNotifyDialog(mAppActivity, new TradPlusSdk.TPGDPRAuthListener() {
                        @Override
                        public void onAuthResult(int i) {
                            //记录以及关闭提示弹窗
                            TradPlusSdk.setIsFirstShowGDPR(mAppActivity, true);
                            initializeMobileAds();
                        }
                    }, "file:////android_asset/privacy_policy_setting");
                }
            });
        } else {
            //初始化广告
            initializeMobileAds();
        }
    }

    private static void initializeMobileAds() {
        // Set first because requestRewardedAds, requestFullAds and requestAppOpenAds each return
        // early while this is false.
        mIsAdmobInitFinish = true;
        // One global listener receives impressions of every format, so revenue reporting lives in
        // onPaidEvent rather than in each format's listener.
        TradPlusSdk.setGlobalImpressionListener(new GlobalImpressionManager.GlobalImpressionListener() {
            @Override
            public void onImpressionSuccess(TPAdInfo tpAdInfo) {
                PianoMusicLog.i("Hello MobileAds", " onImpressionSuccess!!  " + tpAdInfo.format);
                onPaidEvent(tpAdInfo);
            }
        });
        // Banners are not requested here; they wait until the game calls requestBannerAds or
        // requestMrecBannerAds.
        requestRewardedAds();
        requestFullAds();
        requestAppOpenAds();
    }

    //页面销毁
    public static void onDestroy() {
        // Before initialization no ad objects were created, so there is nothing to release.
        if (!mIsAdmobInitFinish) {
            return;
        }
        if (mBannerAdView != null) {
            // The listener is detached before the view is destroyed so no late callback reaches a
            // torn-down banner.
            mBannerAdView.setAdListener(null);
            mFrameTarget.removeView(mBannerAdView);
            mBannerAdView.onDestroy();
            mBannerAdView = null;
        }
        // Dropping the layout params makes updateLayout and the alignment code skip their work
        // until a new banner is created.
        if (mBannerLayoutInfo != null) {
            mBannerLayoutInfo = null;
        }

        if (mMrecBannerAdView != null) {
            mMrecBannerAdView.setAdListener(null);
            mFrameTarget.removeView(mMrecBannerAdView);
            mMrecBannerAdView.onDestroy();
            mMrecBannerAdView = null;
        }
        if (mMrecBannerLayoutInfo != null) {
            mMrecBannerLayoutInfo = null;
        }

        if (mInterstitialAds != null) {
            mInterstitialAds.setAdListener(null);
            mInterstitialAds.onDestroy();
            mInterstitialAds = null;
        }
        if (mRewardVideoAds != null) {
            mRewardVideoAds.setAdListener(null);
            mRewardVideoAds.onDestroy();
            mRewardVideoAds = null;
        }
        if (mAppOpenAds != null) {
            mAppOpenAds.setAdListener(null);
            mAppOpenAds.onDestroy();
            mAppOpenAds = null;
        }
        // The container was added over the game by showAppOpenAds; removing it keeps a stale
        // full-screen view from covering the next activity.
        if (mAppOpenTarget != null) {
            mFrameTarget.removeView(mAppOpenTarget);
            mAppOpenTarget = null;
        }
        // With the ads gone, initData for a new activity must be able to request each one again.
        mIsRequestBannerFinish = false;
        mIsBannerLoaded = false;
        mMrecIsRequestBannerFinish = false;
        mIsRequestFullAdsLoad = false;
        mIsRequestVideoAdsLoad = false;
        mIsRequestAppOpenLoad = false;
        mIsAppOpenLoadFinish = false;
    }

    //广告后台数据上报
    public static void onPaidEvent(TPAdInfo info) {
        Bundle bundle = new Bundle();
        // ecpm arrives as a string giving revenue per thousand impressions, so one impression
        // earns a thousandth of it, e.g. "2.5" gives 0.0025; a non-numeric string makes
        // parseDouble throw NumberFormatException.
        double revenue = Double.parseDouble(info.ecpm) / 1000;
        bundle.putString("ad_platform", "TradPlus");
        bundle.putString("ad_source", info.adNetworkId);
        bundle.putString("ad_format", info.format);
        bundle.putString("ad_unit_name", info.networkType);
        bundle.putDouble("value", revenue);
        bundle.putString("currency", "USD"); // Passed in USD
        // The same bundle is logged under two event names, so both carry identical revenue fields.
        FirebaseAnalyticsLibrary.getFirebaseAnalytics().logEvent("ad_impression", bundle);
        FirebaseAnalyticsLibrary.getFirebaseAnalytics().logEvent("Ad_Impression_Revenue", bundle);
        PianoMusicLog.i("Hello onPaidEvent", "revenue = " + revenue + "   ecpm = " + info.ecpm);

        // Adds this impression to the stored sum; e.g. stored 0.008 plus 0.0025 gives 0.0105,
        // which reaches 0.01, so Total_Ads_Revenue_001 is logged with 0.0105 and the sum resets to
        // 0, while 0.004 plus 0.0025 gives 0.0065, which is only stored.
        float currentTaichiTroasCache = (float) (mTaichiPref.getFloat(CHPref, 0) + revenue);
        PianoMusicLog.i("Hello onPaidEvent", "currentTaichiTroasCache revenue = " + currentTaichiTroasCache);
        if (currentTaichiTroasCache >= 0.01) {
            Bundle bundle1 = new Bundle();
            bundle1.putDouble("value", currentTaichiTroasCache);
            bundle1.putString("currency", "USD");
            FirebaseAnalyticsLibrary.getFirebaseAnalytics().logEvent("Total_Ads_Revenue_001", bundle1);
            mTaichiSharedPreferencesEditor.putFloat(CHPref, 0);
        } else {
            mTaichiSharedPreferencesEditor.putFloat(CHPref, currentTaichiTroasCache);
        }
        // commit writes synchronously on the calling thread, so the stored sum is on disk before
        // the next impression reads it.
        mTaichiSharedPreferencesEditor.commit();
        FirebaseAnalyticsLibrary.trackEvent5("ad_impression", info.format, revenue);
    }

    public static void onPause() {
        if (!mIsAdmobInitFinish) {
            return;
        }
        // Only the view is hidden; mBannerVisible stays true so onResume knows to show it again.
        if (mBannerAdView != null && mBannerVisible) {
            mBannerAdView.setVisibility(View.GONE);
        }
    }

    public static void onResume() {
        if (!mIsAdmobInitFinish) {
            return;
        }
        // Restores the banner only if the game still wants it visible.
        if (mBannerAdView != null && mBannerVisible) {
            mBannerAdView.setVisibility(View.VISIBLE);
        }
    }

    public static void requestAppOpenAds() {
        if (mAppActivity == null) {
            return;
        }
        if (!mIsAdmobInitFinish) {
            return;
        }
        // One load at a time: the flag is set before loadAd and cleared in onAdLoaded,
        // onAdLoadFailed or onDestroy.
        if (mIsRequestAppOpenLoad) {
            return;
        }
        // A loaded but unshown ad is kept rather than replaced; showAppOpenAds clears this flag
        // after showing.
        if (mIsAppOpenLoadFinish) {
            return;
        }
        if (!mAppOpenId.isEmpty()) {
            mIsRequestAppOpenLoad = true;

            // Any previous splash object is detached and destroyed first so only one app-open
            // listener is ever live.
            if (mAppOpenAds != null) {
                mAppOpenAds.setAdListener(null);
                mAppOpenAds.onDestroy();
                mAppOpenAds = null;
            }
            mAppOpenAds = new TPSplash(mAppActivity, mAppOpenId);
            mAppOpenAds.setAdListener(new SplashAdListener() {
                @Override
                public void onAdClosed(TPAdInfo info) {
                    PianoMusicLog.i("Hello OpenAds", "onAdClosed: 广告" + info.adSourceName + "被关闭");
                    // Removes the full-screen container added by showAppOpenAds; a later show
                    // creates a new one.
                    if (mAppOpenTarget != null) {
                        mFrameTarget.removeView(mAppOpenTarget);
                        mAppOpenTarget = null;
                    }
                    //start the app open cooldown
                    mShowAppOpenAdsTime = new Date().getTime();
                    // Preloads the next ad right away; the flags were cleared when this one loaded
                    // and showed, so the guards let the load through.
                    requestAppOpenAds();
                }

                @Override
                public void onAdLoadFailed(TPAdError e) {
                    PianoMusicLog.i("Hello OpenAds", "TPAdErrorCode: " + e.getErrorCode());
                    // Clearing both flags lets the delayed retry pass the guards in
                    // requestAppOpenAds.
                    mIsRequestAppOpenLoad = false;
                    mIsAppOpenLoadFinish = false;
                    retryRequestAppOpenAds();
                }

                @Override
                public void onAdLoaded(TPAdInfo info, TPBaseAd tpBaseAd) {
                    PianoMusicLog.i("Hello OpenAds", "onAdLoaded: 广告" + info.adSourceName + "加载成功");
                    mIsRequestAppOpenLoad = false;
                    mIsAppOpenLoadFinish = true;
                    // The game is told on its GL thread that an app-open ad is ready; showing it
                    // is left to a later showAppOpenAds call.
                    if (mAppActivity != null) {
                        mAppActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                onAppOpenAdsCompleted();
                            }
                        });
                    }
                }

                @Override
                public void onAdClicked(TPAdInfo info) {
                    PianoMusicLog.i("Hello OpenAds", "onAdClicked: 广告" + info.adSourceName + "被点击");
                }

                @Override
                public void onAdImpression(TPAdInfo info) {
                    PianoMusicLog.i("Hello OpenAds", "onAdImpression: 广告" + info.adSourceName + "展示");
                }
            });
            PianoMusicLog.i("Hello OpenAds", "requestAppOpenAds!! ");
            mAppOpenAds.loadAd(null);
        }
    }

    public static void requestBannerAds() {
        if (mAppActivity == null) {
            return;
        }
        if (!mIsAdmobInitFinish) {
            return;
        }
        if (mIsRequestBannerFinish) {
            return;
        }
        if (!mFirstBannerId.isEmpty()) {
            // Only onDestroy clears this flag, so only the first call after initData schedules a
            // banner request. Later calls return at the guard above.
            mIsRequestBannerFinish = true;
            // The load runs 500 ms later on a Timer thread, and impRequestBannerAd then posts the
            // view work to the UI thread.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    impRequestBannerAd();
                }
            }, 500);
        }
    }

    public static void requestMrecBannerAds() {
        if (mAppActivity == null) {
            return;
        }
        if (!mIsAdmobInitFinish) {
            return;
        }
        // Blocks duplicate loads; the flag is cleared by a load failure, by showing the MREC, or
        // by onDestroy.
        if (mMrecIsRequestBannerFinish) {
            return;
        }
        if (!mMrecFirstBannerId.isEmpty()) {
            mMrecIsRequestBannerFinish = true;
            // Unlike the other formats, the MREC request starts at once with no timer delay.
            impRequestMrecBannerAd();
        }
    }

    public static void requestFullAds() {
        if (mAppActivity == null) {
            return;
        }
        if (!mIsAdmobInitFinish) {
            return;
        }
        if (mIsRequestFullAdsLoad) {
            return;
        }
        if (!mFirstFullId.isEmpty()) {
            // In the shown code only onDestroy clears this flag, so at most one interstitial load
            // is scheduled per initData.
            mIsRequestFullAdsLoad = true;
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    impRequestFullAd();
                }
            }, 500);
        }
    }

    public static void requestRewardedAds() {
        if (mAppActivity == null) {
            return;
        }
        if (!mIsAdmobInitFinish) {
            return;
        }
        if (mIsRequestVideoAdsLoad) {
            return;
        }
        if (!mFirstVideoId.isEmpty()) {
            // Like the interstitial flag, only onDestroy clears it, so one rewarded load is
            // scheduled per initData.
            mIsRequestVideoAdsLoad = true;
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    impRequestRewardedAd();
                }
            }, 250);
        }
    }

    public static void setBannerIsTop(boolean isTop) {
        // Stored before the guards, so a call made before the banner exists still takes effect
        // when the banner's onAdLoaded applies it.
        mIsBannerAtTop = isTop;
        PianoMusicLog.d("Hello Banner", "setBannerIsTop: " + mIsBannerAtTop);
        if (mAppActivity == null) {
            return;
        }
        if (!mIsAdmobInitFinish) {
            return;
        }
        if (!mIsRequestBannerFinish) {
            return;
        }

        if (mBannerAdView == null) {
            return;
        }

        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Gravity is rebuilt from both parts, e.g. CENTER_HORIZONTAL with isTop true gives
                // CENTER_HORIZONTAL or TOP.
                mBannerLayoutInfo.gravity = mHorizontalPos
                        | (mIsBannerAtTop ? Gravity.TOP : Gravity.BOTTOM);
                updateLayout(mBannerLayoutInfo);
            }
        });
    }

    public static void setBannerVisible(boolean bannerVisible) {
        // Stored before the guards so a banner that loads later starts with this visibility.
        mBannerVisible = bannerVisible;
        if (mAppActivity == null) {
            return;
        }
        if (!mIsAdmobInitFinish) {
            return;
        }
        if (!mIsRequestBannerFinish) {
            return;
        }
        if (mBannerAdView == null) {
            return;
        }

        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the UI thread because onDestroy can null the view between
                // posting and running.
                if (mBannerAdView != null) {
                    if (!mBannerVisible) {
                        mBannerAdView.setVisibility(View.GONE);
                    } else {
                        mBannerAdView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    public static void setHorizontalAlignment(final int horizontal) {
        if (mAppActivity == null) {
            return;
        }
        if (!mIsAdmobInitFinish) {
            return;
        }
        if (!mIsRequestBannerFinish) {
            return;
        }
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Codes 0 to 3 pick left, center, right or fill; any other value keeps the
                // previous alignment.
                switch (horizontal) {
                    case 0:
                        mHorizontalPos = Gravity.LEFT;
                        updateLayout(mBannerLayoutInfo);
                        break;
                    case 1:
                        mHorizontalPos = Gravity.CENTER;
                        break;
                    case 2:
                        mHorizontalPos = Gravity.RIGHT;
                        break;
                    case 3:
                        mHorizontalPos = Gravity.FILL_HORIZONTAL;
                        break;
                }
                // Until the banner is created, only the alignment is kept. A later setBannerIsTop
                // or setHorizontalAlignment applies it.
                if (mBannerLayoutInfo == null) {
                    return;
                }

                mBannerLayoutInfo.gravity = mHorizontalPos
                        | (mIsBannerAtTop ? Gravity.TOP : Gravity.BOTTOM);
                updateLayout(mBannerLayoutInfo);
            }
        });
    }

    public static void showAppOpenAds() {
        if (mAppActivity == null) {
            return;
        }
        // The game can turn showing off; loading still happens in the background.
        if (!mIsShowAppOpenAds) {

            PianoMusicLog.i("Hello OpenAds", "showAd: mIsShowAppOpenAds =  " + mIsShowAppOpenAds);
            return;
        }
        //cd
        Date date = new Date();
        // Cooldown in whole seconds since the last close: e.g. 5.9 s gives cd 5 and the call
        // returns, so at least 6 elapsed seconds are needed.
        float second = (float) (date.getTime() - mShowAppOpenAdsTime) / 1000;
        int cd = (int) second;
        if (cd <= 5) {
            return;
        }

        // With no ready ad, a load is started instead; requestAppOpenAds's guards keep this from
        // stacking loads.
        if (mAppOpenAds != null && mAppOpenAds.isReady()) {
            mAppActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        PianoMusicLog.i("Hello OpenAds", "showAd: 展示");
                        // The container is full-screen, placed inside mFrameTarget over the game
                        // view, and reused while it still exists.
                        if (mAppOpenTarget == null) {
                            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                            mAppOpenTarget = new ResizeLayout(mAppActivity);
                            mAppOpenTarget.setLayoutParams(layoutParams);
                            mFrameTarget.addView(mAppOpenTarget);
                        }
                        mAppOpenAds.showAd(mAppOpenTarget);
                        // Clearing the flag lets the requestAppOpenAds in onAdClosed load the next
                        // ad.
                        mIsAppOpenLoadFinish = false;
                        FirebaseAnalyticsLibrary.trackEvent2("ad_Appopen", "state", "show");
                    } catch (Exception e) {
                        // Also cleared on a failed show so a later request can load a fresh ad.
                        mIsAppOpenLoadFinish = false;
                        e.printStackTrace();
                    }
                }
            });
        } else {
            requestAppOpenAds();
        }
    }

    public static void showMrecBannerAds() {
        if (mAppActivity == null) {
            return;
        }
        // A ready MREC is shown at once; mMrecBannerVisible is only set on the not-ready path.
        if (mMrecBannerAdView != null && mMrecBannerAdView.isReady()) {
            mAppActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // With the flag cleared, the next requestMrecBannerAds or
                        // hideMrecBannerAds destroys this view and loads a new one.
                        mMrecIsRequestBannerFinish = false;
                        mMrecBannerAdView.setVisibility(View.VISIBLE);
                        mMrecBannerAdView.showAd();
                        PianoMusicLog.i("Hello MrecBanner", "showAd: 展示");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Remembers that the game wants the MREC; when the pending load finishes, onAdLoaded
            // calls this method again.
            mMrecBannerVisible = true;
            requestMrecBannerAds();
        }
    }

    public static void showRewardedAd(String eventName) {
        if (mAppActivity == null) {
            return;
        }
        // Stored before the click event so click, show and reward events all carry the same label.
        mEventName = eventName;
        FirebaseAnalyticsLibrary.trackEvent2("ad_reward_click", "reward_type", mEventName);
        if (mRewardVideoAds != null && mRewardVideoAds.isReady()) {
            try {
                // The second argument is passed as an empty string for every showing.
                mRewardVideoAds.showAd(mAppActivity, "");
                FirebaseAnalyticsLibrary.trackEvent2("ad_reward_show", "reward_type", mEventName);
                PianoMusicLog.i("Hello Reward", "showAd: 展示");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            PianoMusicLog.i("Hello Reward", "isReady: 无可用广告");
            // With no ready ad, the game is told only when the network is down; otherwise nothing
            // is reported and no load is started here.
            if (!FunctionLibrary.isNetworkConnect()) {
                mAppActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        onRewardedNoNetWork();
                    }
                });
            }
        }
    }

    /**
     * Retries only the app open ad. The delay runs on a new Timer thread, which ends once the
     * retry has run, and requestAppOpenAds still applies all its guards.
     */
    private static void retryRequestAppOpenAds() {
        if (mAppActivity == null) {
            return;
        }
        if (!mIsAdmobInitFinish) {
            return;
        }
        if (!mAppOpenId.isEmpty()) {
            Timer timer = new Timer();
            // The retry waits 20000 ms, that is 20 seconds, after a failed app-open load.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    requestAppOpenAds();
                }
            }, 20000);
        }
    }

    private static void impRequestRewardedAd() {
        try {
            PianoMusicLog.e("Hello Reward", "LoadRewardAds...");
            // The rewarded object is reused across calls, but a new listener replaces the old one
            // each time.
            if (mRewardVideoAds == null) {
                mRewardVideoAds = new TPReward(mAppActivity, mFirstVideoId);
            }
            //Set ad load callback
            mRewardVideoAds.setAdListener(new RewardAdListener() {
                @Override
                public void onAdClosed(TPAdInfo info) { //Ad closed callback
                    PianoMusicLog.i("Hello Reward", "onAdClosed: 广告" + info.adSourceName + "被关闭");
                    if (mAppActivity != null) {
                        mAppActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // The reward flag picks the outcome: reward granted before closing
                                // means viewed, otherwise canceled; it is reset so the next
                                // showing starts clean.
                                if (mIsRewardVideoAdsWatched) {
                                    onRewardedAdViewed();
                                } else {
                                    onRewardedAdCanceled();
                                }
                                mIsRewardVideoAdsWatched = false;
                            }
                        });
                    }
                }

                @Override
                public void onAdLoaded(TPAdInfo info) { //Ad is ready callback
                    //Loading completed
                    PianoMusicLog.i("Hello Reward", "onAdLoaded: " + info.adSourceName + "加载成功" + "unitID = " + info.adSourceId);
                    if (mAppActivity != null) {
                        mAppActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                onRewardedAdLoadedFinish();
                            }
                        });
                    }
                }

                @Override
                public void onAdReward(TPAdInfo info) { //Ad reward callback
                    PianoMusicLog.i("Hello Reward", "onAdReward: 奖励项目：" + info.adSourceName);
                    // Set on the SDK callback thread and read later on the GL thread when the ad
                    // closes.
                    mIsRewardVideoAdsWatched = true;
                    FirebaseAnalyticsLibrary.trackEvent2("ad_reward_given", "reward_type", mEventName);
                }

                @Override
                public void onAdVideoError(TPAdInfo info, TPAdError error) {    //Ad playback error callback
                    PianoMusicLog.i("Hello Reward", "onAdVideoError: 广告" + info.adSourceName + "展示失败");
                    if (mAppActivity != null) {
                        mAppActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // A playback error is reported to the game as a cancel, so no
                                // reward is given.
                                onRewardedAdCanceled();
                                mIsRewardVideoAdsWatched = false;
                            }
                        });
                    }
                }

                @Override
                public void onAdClicked(TPAdInfo info) { //Ad click callback
                    PianoMusicLog.i("Hello Reward", "onAdClicked: 广告" + info.adSourceName + "被点击");
                }

                @Override
                public void onAdVideoStart(TPAdInfo info) {  //Ad playback start callback

                }

                @Override
                public void onAdFailed(TPAdError tpAdError) {  //Ad load failure callback

                    // Load failure is only logged; nothing here retries, and
                    // mIsRequestVideoAdsLoad stays set.
                    PianoMusicLog.i("Hello Reward", "onAdFailed: " + tpAdError.getErrorCode());
                }

                @Override
                public void onAdImpression(TPAdInfo info) { //Ad impression callback
                    PianoMusicLog.i("Hello Reward", "onAdImpression: 广告" + info.adSourceName + "展示");
                }

                @Override
                public void onAdVideoEnd(TPAdInfo info) {    //Ad playback end callback
                    PianoMusicLog.i("Hello Reward", "onAdVideoEnd:" + info.adSourceName);
                }
            });
            // Any exception from building the object or loading is printed and swallowed; the
            // request flag stays set.
            mRewardVideoAds.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void updateLayout(FrameLayout.LayoutParams layoutParams) {
        if (mAppActivity == null) {
            return;
        }
        // Banner layout params must exist; they are created by impRequestBannerAd and dropped by
        // onDestroy.
        if (mBannerLayoutInfo == null) {
            return;
        }
        if (mBannerAdView != null) {
            // The params are set even when they are the same object already on the view, so
            // gravity changes made in place are applied.
            mBannerAdView.setLayoutParams(layoutParams);
        }
    }

    //单位转换
    private static int dip2px(Context context, float dpValue) {
        // Converts density-independent pixels to pixels, rounding to nearest: e.g. 250 dp at
        // density 2.75 gives 687.5 plus 0.5, truncated to 688.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private static void impRequestBannerAd() {
        // Posted to the UI thread because it creates views and adds them to mFrameTarget.
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    PianoMusicLog.e("Hello Banner", "impRequestBannerAd!!");
                    // An existing banner view is reused, but a new listener and new layout params
                    // are set each time.
                    if (mBannerAdView == null) {
                        mBannerAdView = new TPBanner(mAppActivity);
                    }

                    Map<String, Object> customParams = new HashMap<>();
                    // Requests a 320 by 50 banner size from the SDK.
                    customParams.put("width", 320);
                    customParams.put("height", 50);
                    mBannerAdView.setCustomParams(customParams);

                    // The height 130 is in pixels, not dp, so its on-screen size depends on the
                    // display density.
                    mBannerLayoutInfo = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            130);
                    // Starts at bottom center regardless of setBannerIsTop; the stored position is
                    // applied when the ad loads.
                    mBannerLayoutInfo.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    mBannerAdView.setLayoutParams(mBannerLayoutInfo);
                    mFrameTarget.addView(mBannerAdView);

                    mBannerAdView.setNativeAdRender(new CustomAdRender());

                    // Added hidden so nothing shows until a load succeeds and the game wants the
                    // banner visible.
                    mBannerAdView.setVisibility(View.GONE);
                    mBannerAdView.setAdListener(new BannerAdListener() {
                        //Banner广告加载失败回调
                        @Override
                        public void onAdLoadFailed(TPAdError error) {
                            PianoMusicLog.i("Hello Banner", "onAdLoadFailed: 加载失败，code :" + error.getErrorCode() + ", msg : " + error.getErrorMsg());
                        }

                        //加载成功回调
                        @Override
                        public void onAdLoaded(TPAdInfo tpAdInfo) {
                            PianoMusicLog.i("Hello Banner", "onAdLoaded: " + tpAdInfo.adSourceName + "加载成功");
                            if (!mIsBannerLoaded) {
                                mIsBannerLoaded = true;
                                mAppActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        PianoMusicLog.i("Hello Banner", "banner recv for unit id:" + tpAdInfo.tpAdUnitId + "!!!");
                                        if (mBannerLayoutInfo != null) {
                                            // 显示banner广告
                                            mBannerLayoutInfo.gravity = mBannerLayoutInfo.gravity |
                                                    (mIsBannerAtTop ? Gravity.TOP : Gravity.BOTTOM);
                                            mBannerAdView.setLayoutParams(mBannerLayoutInfo);
                                            // Follows mBannerVisible, so a banner hidden by the
                                            // game before loading stays hidden.
                                            mBannerAdView.setVisibility(mBannerVisible ? View.VISIBLE : View.GONE);
                                        }
                                        // Height in pixels that the layout params give the
                                        // banner; it is not laid out yet, and while GONE it never
                                        // is. getBannerHeight reports it, and it stays 0 until
                                        // this runs.
                                        mBannerHeight = mBannerAdView.getLayoutParams().height;
                                        // onBannerShow is sent even when the banner stays hidden,
                                        // telling the game that a banner has loaded.
                                        mAppActivity.runOnGLThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                onBannerShow();
                                            }
                                        });
                                    }
                                });
                            }
                        }

                        //Banner广告点击回调
                        @Override
                        public void onAdClicked(TPAdInfo tpAdInfo) {
                            PianoMusicLog.i("Hello Banner", "onAdClicked: " + tpAdInfo.adSourceName + "被点击了");
                        }

                        //Banner广告展示回调
                        @Override
                        public void onAdImpression(TPAdInfo tpAdInfo) {
                            PianoMusicLog.i("Hello Banner", "onAdImpression: " + tpAdInfo.adSourceName + "展示了");
                        }

                        //Banner广告关闭回调
                        @Override
                        public void onAdClosed(TPAdInfo tpAdInfo) {
                            PianoMusicLog.i("Hello Banner", "onAdClosed: " + tpAdInfo.adSourceName + "广告关闭");
                        }
                    });

                    // The unit id is given at load time, unlike the other formats, which take it
                    // in their constructors.
                    mBannerAdView.loadAd(mFirstBannerId);
                } catch (Exception e) {
                    e.printStackTrace();
                    PianoMusicLog.i("Hello Banner", "impRequestBannerAd: Exception!");
                }
            }
        });
    }

    private static void impRequestMrecBannerAd() {
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    PianoMusicLog.e("Hello MrecBanner", "impRequestBannerAd!!");
                    // Any previous MREC view is detached, removed and destroyed, so each call
                    // builds a fresh view.
                    if (mMrecBannerAdView != null) {
                        mMrecBannerAdView.setAdListener(null);
                        mFrameTarget.removeView(mMrecBannerAdView);
                        mMrecBannerAdView.onDestroy();
                        mMrecBannerAdView = null;
                    }
                    mMrecBannerAdView = new TPBanner(mAppActivity);

                    Map<String, Object> customParams = new HashMap<>();
                    customParams.put("width", 320);
                    // Requests a 320 by 250 medium-rectangle size from the SDK.
                    customParams.put("height", 250);
                    mMrecBannerAdView.setCustomParams(customParams);

                    mMrecBannerLayoutInfo = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            dip2px(mAppActivity, 250));
                    mMrecBannerLayoutInfo.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    mMrecBannerAdView.setLayoutParams(mMrecBannerLayoutInfo);
                    mFrameTarget.addView(mMrecBannerAdView);

                    mMrecBannerAdView.setNativeAdRender(new CustomAdRender());
                    mMrecBannerAdView.setVisibility(View.GONE);
                    mMrecBannerAdView.setAdListener(new BannerAdListener() {
                        //Banner广告加载失败回调
                        @Override
                        public void onAdLoadFailed(TPAdError error) {
                            PianoMusicLog.i("Hello MrecBanner", "onAdLoadFailed: 加载失败，code :" + error.getErrorCode() + ", msg : " + error.getErrorMsg());
                            // Clearing the flag on failure is the only way this format retries;
                            // nothing reloads automatically.
                            mMrecIsRequestBannerFinish = false;
                        }

                        //加载成功回调
                        @Override
                        public void onAdLoaded(TPAdInfo tpAdInfo) {
                            PianoMusicLog.i("Hello MrecBanner", "onAdLoaded: " + tpAdInfo.adSourceName + "加载成功");
                            // A loaded MREC is shown only if the game asked for it while it was
                            // loading.
                            if (mMrecBannerVisible) {
                                showMrecBannerAds();
                            }
                        }

                        //Banner广告点击回调
                        @Override
                        public void onAdClicked(TPAdInfo tpAdInfo) {
                            PianoMusicLog.i("Hello MrecBanner", "onAdClicked: " + tpAdInfo.adSourceName + "被点击了");
                        }

                        //Banner广告展示回调
                        @Override
                        public void onAdImpression(TPAdInfo tpAdInfo) {
                            PianoMusicLog.i("Hello MrecBanner", "onAdImpression: " + tpAdInfo.adSourceName + "展示了");
                        }

                        //Banner广告关闭回调
                        @Override
                        public void onAdClosed(TPAdInfo tpAdInfo) {
                            PianoMusicLog.i("Hello MrecBanner", "onAdClosed: " + tpAdInfo.adSourceName + "广告关闭");
                        }


                    });
                    //默认需要再次调用show,才会展示广告
                    mMrecBannerAdView.closeAutoShow();

                    mMrecBannerAdView.loadAd(mMrecFirstBannerId);
                } catch (Exception e) {
                    e.printStackTrace();
                    PianoMusicLog.i("Hello MrecBanner", "impRequestBannerAd: Exception!");
                }
            }
        });
    }

    private static void impRequestFullAd() {
        try {
            PianoMusicLog.e("Hello Full", "LoadFullAds...");
            // The interstitial object is reused across calls while the listener is replaced each
            // time.
            if (mInterstitialAds == null) {
                mInterstitialAds = new TPInterstitial(mAppActivity, mFirstFullId);
            }
            //Set ad load listening callback
            mInterstitialAds.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdClosed(TPAdInfo info) {  //Ad closed callback
                    PianoMusicLog.i("Hello Full", "onAdClosed: 广告" + info.adSourceName + "被关闭");
                    if (mAppActivity != null) {
                        mAppActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                onInterstitialClosed();
                            }
                        });
                    }
                }

                @Override
                public void onAdVideoError(TPAdInfo info, TPAdError error) {    //Ad playback error callback
                    PianoMusicLog.i("Hello Full", "onAdVideoError: 广告" + info.adSourceName + "展示失败");
                    //Ad play failed, treat it as closing
                    if (mAppActivity != null) {
                        mAppActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                onInterstitialClosed();
                            }
                        });
                    }
                }

                @Override
                public void onAdClicked(TPAdInfo info) { //Ad click callback
                    PianoMusicLog.i("Hello Full", "onAdClicked: 广告" + info.adSourceName + "被点击");

                }

                @Override
                public void onAdVideoStart(TPAdInfo info) { //Ad playback start callback

                }

                @Override
                public void onAdFailed(TPAdError error) {  //Ad load failure callback
                    // Load failure is only logged; mIsRequestFullAdsLoad stays set, so
                    // requestFullAds schedules no new load.
                    PianoMusicLog.i("Hello Full", "onAdFailed: " + error.getErrorCode());
                }

                @Override
                public void onAdImpression(TPAdInfo info) { //Ad impression callback
                    PianoMusicLog.i("Hello Full", "onAdImpression: 广告" + info.adSourceName + "展示");

                }

                @Override
                public void onAdVideoEnd(TPAdInfo info) {    //Ad playback end callback

                }

                @Override
                public void onAdLoaded(TPAdInfo info) {  //Ad is ready callback
                    PianoMusicLog.i("Hello Full", "onAdLoaded: " + info.adSourceName + "加载成功");
                }
            });
            mInterstitialAds.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void doShowFullAd() {
        if (mAppActivity == null) {
            return;
        }
        if (mInterstitialAds != null && mInterstitialAds.isReady()) {
            try {
                // The second argument is passed as an empty string for every showing.
                mInterstitialAds.showAd(mAppActivity, "");
                PianoMusicLog.i("Hello Full", "showAd: 展示");
                FirebaseAnalyticsLibrary.trackEvent2("ad_inter", "state", "show");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            PianoMusicLog.i("Hello Full", "isReady: 无可用广告");
            // With no ready ad, the game gets onInterstitialClosed at once so its flow continues
            // as if an ad had closed.
            mAppActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    onInterstitialClosed();
                }
            });
        }
    }

    public static float getBannerHeight() {
        if (!mIsAdmobInitFinish) {
            return 0;
        }
        // Reports 0 before a banner has been requested, and 0 until the banner's first load sets
        // mBannerHeight.
        if (!mIsRequestBannerFinish) {
            return 0;
        }

        return mBannerHeight;
    }

    public static void hideMrecBannerAds() {
        if (mAppActivity == null) {
            return;
        }
        // Clears the wish first so a pending load stays hidden; if no request is in flight,
        // impRequestMrecBannerAd removes and destroys the current view, taking it off screen.
        mMrecBannerVisible = false;
        requestMrecBannerAds();
    }

    public static boolean getBannerIsTop() {
        if (!mIsAdmobInitFinish) {
            return false;
        }
        // Returns false before a banner is requested even if setBannerIsTop(true) was called
        // earlier.
        if (!mIsRequestBannerFinish) {
            return false;
        }
        return mIsBannerAtTop;
    }

    public static boolean isFullAdLoaded() {
        return mInterstitialAds != null && mInterstitialAds.isReady();
    }

    public static boolean isRewardedAdLoaded() {
        return mRewardVideoAds != null && mRewardVideoAds.isReady();
    }

    /**
     * Implemented in native code through JNI; every call site in this class posts these callbacks
     * through runOnGLThread.
     */
    public static native void onInterstitialClosed();

    public static native void onRewardedAdViewed();

    public static native void onRewardedAdCanceled();

    public static native void onRewardedAdLoadedFinish();

    public static native void onBannerShow();

    public static native void onRewardedNoNetWork();

    public static native void onAppOpenAdsCompleted();

    public static void setIsShowAppOpenAds(boolean isShow) {
        // Read only by showAppOpenAds; flipping it does not cancel a loaded ad or a pending load.
        mIsShowAppOpenAds = isShow;
    }

    /**
     * Renderer given to both banner views; it builds the native ad layout from the SDK's splash
     * layout resource.
     */
    public static class CustomAdRender extends TPNativeAdRender {
        @Override
        public ViewGroup createAdLayoutView() {
            //inflate layout from XML resource
            PianoMusicLog.d("Hello Banner", "createAdLayoutView!!");
            // Uses the static activity, so it must run after initData has set mAppActivity.
            LayoutInflater inflater = (LayoutInflater) mAppActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.tp_native_splash_ad, null);

            //title text view
            TextView titleTextView = layout.findViewById(R.id.tp_native_title);
            setTitleView(titleTextView, true);

            //sub title text view
            TextView subTitleTextView = layout.findViewById(R.id.tp_native_text);
            setSubTitleView(subTitleTextView, true);

            //call to action text view
            TextView callToActionTextView = layout.findViewById(R.id.tp_native_cta_btn);
            setCallToActionView(callToActionTextView, true);

            //icon image view
            ImageView iconImageView = layout.findViewById(R.id.tp_native_icon_image);
            setIconView(iconImageView, true);

            //main image view
            ImageView mainImageView = layout.findViewById(R.id.tp_native_main_image);
            setImageView(mainImageView, true);

            //AdChoices container
            FrameLayout adChoiceContainer = layout.findViewById(R.id.tp_ad_choices_container);
            // The ad-choices container is the only view registered with false; every other view is
            // registered with true.
            setAdChoicesContainer(adChoiceContainer, false);

            //AdChoices image view
            ImageView adChoiceView = layout.findViewById(R.id.tp_native_ad_choice);
            setAdChoiceView(adChoiceView, true);

            // Inflated with a null parent, so the returned layout has no parent when handed back
            // to the SDK.
            return layout;
        }
    }
}
