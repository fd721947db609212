/*
 * Runs the app's advertising and analytics: it sets up the ad SDKs and a Google Analytics tracker,
 * shows banners, a rewarded video and interstitials, and passes pause, resume and destroy on to
 * the banner views. The constructor reads ad unit ids and test device ids into static fields and
 * starts the AppLovin reward-video preload, so it must be given an AppCompatActivity. Each banner
 * path picks a Google AdView or an Amazon AdLayout by mAmazonAds.enabled(). For Amazon, background
 * threads post reloads through the handler passed to the constructor. Interstitials run on a
 * counter: tryFacebookInterstitial loads a Facebook and a Google interstitial one call before a
 * display is due, then tries Facebook first and falls back to Google. Every analytics hit goes
 * through sendTrackerInfo, which appends the camera body, the active LUT and the country.
 */
package net.galdero.dev.magic_cinema_viewfinder_free;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.InterstitialAd;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.oneaudience.sdk.OneAudience;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AdHelper {

    public static final boolean AppLovinEnabled = true;
    public static final boolean OneAudienceEnabled=true;
    /**
     * FacebookEnabled and GoogleInterstitialEnabled decide which interstitials
     * tryFacebookInterstitial creates and loads one call before a display is due.
     */
    public static final boolean FacebookEnabled=true;
    public static final boolean GoogleInterstitialEnabled=true;

    /**
     * Static and overwritten by every constructor call from resources. It is one of the test
     * devices added to each AdRequest built here.
     */
    public static String DEVELOPERS_DEVICE_ID;

    /**
     * Holds one tracker per TrackerName. getFireBaseTracker fills it lazily on first use.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();
    /**
     * The ad unit ids are static, so constructing a second AdHelper overwrites them for every
     * instance. They are read when the Google interstitial and banners are created.
     */
    private static String INTERISTITIAL_AD_UNIT_ID;
    private com.google.android.gms.ads.InterstitialAd googleInterstitial;

    private static String AD_UNIT_ID;
    private static String DOF_AD_UNIT_ID;

    private AdView dof_adView;
    AdLayout dof_amazonAdView;

    /**
     * Static so that static getAdRequest can reach resources. onDestroy sets it to null and
     * onResume restores it, and getAdRequest returns null while it is null.
     */
    static Resources myResources;
    Context mContext;
    public static final String TAG=AdHelper.class.getSimpleName();
    /**
     * Becomes true when a preload finishes, whether it succeeded or failed. It becomes false when
     * forceRewardVideoPreload starts a new preload.
     */
    boolean newRewardVideoPreloaded=false;

    /**
     * Created only by initFacebook, which tryFacebookInterstitial calls when the counter is one
     * short of the frequency. Each such call replaces the previous object.
     */
    com.facebook.ads.InterstitialAd interstitialAd;

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER

    }

    //-------AppLovin------------------------------------------------------------

    AppLovinIncentivizedInterstitial appLovinRewardVideo;

//--------------------------------------------Amazon----------------------------
    private AdView adView;
    AmazonAds mAmazonAds;
    AdLayout amazonAdView;
    InterstitialAd amazonInterstitialAd;
    /**
     * Handler given to the constructor. The Amazon reload threads post their runnables to it, so
     * loadAd runs on the handler's thread rather than on the sleeping background thread.
     */
    Handler handlAmaz;

    public AdHelper(Context con, Handler han) {
        mContext = con;
        handlAmaz = han;
        faceBookInterstitialFrequency = calculateInitialFaceBookInterstitialFrequency();

        // The static resources and ad ids are set before any request is built, because
        // requestNewInterstitial, getAdRequest and activateNativeBanner all read them.
        myResources = mContext.getResources();
        INTERISTITIAL_AD_UNIT_ID = myResources.getString(R.string.interstitial_ad_id);
        AD_UNIT_ID = myResources.getString(R.string.banner_ad_id);
        DOF_AD_UNIT_ID = myResources.getString(R.string.dof_banner_ad_id);
        DEVELOPERS_DEVICE_ID = myResources.getString(R.string.developers_device_id);
        mAmazonAds = new AmazonAds(false);

        if (mAmazonAds.enabled()) {
            AdRegistration.setAppKey(myResources.getString(R.string.amazon_app_key));
            //This line is only to get test ads from Amazon, comment for production and live ads
            AdRegistration.enableTesting(true);
            //This line is to see debug messages, comment for production
            AdRegistration.enableLogging(false);
        }

        String key  = myResources.getString(R.string.one_audience_key);
        OneAudience.init(  mContext, key);

        AppLovinSdk.initializeSdk(mContext);

        // The cast requires the context to be an AppCompatActivity; any other Context throws
        // ClassCastException here. The reward video is then preloaded at once so it can be ready
        // by the first showRewardVideo call.
        appLovinRewardVideo = AppLovinIncentivizedInterstitial.create((AppCompatActivity) mContext);
        forceRewardVideoPreload();
    }

    /**
     * Synchronized so concurrent callers create at most one tracker per id. Only APP_TRACKER gets
     * a tracker, built from the analytics_tracker_main resource. Any other id caches and returns
     * null, and because the key is then present it is not built again.
     */
    synchronized Tracker getFireBaseTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(mContext);
            Tracker t= null;
            if (trackerId == TrackerName.APP_TRACKER) {
                t= analytics.newTracker(mContext.getResources().getString(R.string.analytics_tracker_main));
            } else if (trackerId == TrackerName.GLOBAL_TRACKER) {
            }
            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
    }

    /**
     * Reports a screen view named after the message plus camera, LUT and country. For example,
     * message "Ad banner viewed: X" with camera C, no active LUT and country US gives "Ad banner
     * viewed: X //C /US". Every exception is caught and printed, so callers never see a failure
     * from reporting.
     */
    public void sendTrackerInfo( String message) {
        try {
            Tracker mTracker = getFireBaseTracker(TrackerName.APP_TRACKER);

            String theCamera = "";
            String theCountry = " /"+ Locale.getDefault().getCountry();

            // getTheCameraBody returns null when the context is not a FullscreenActivity; the
            // camera part then stays empty.
            if(getTheCameraBody()!=null) theCamera = " //"+getTheCameraBody().getCameraName();

            String activeLUT="";
            if(LUTManager.isLUTActive()){
                try {
                    // Has its own try block, so a bad LUT index drops only the LUT part instead of
                    // the whole hit.
                    activeLUT = " // " + mContext.getResources().getStringArray(R.array.lut_names)[LUTManager.getCurrentLUT()];
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            message = message + theCamera + activeLUT + theCountry;

            mTracker.setScreenName(message);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Creates a new Google interstitial on each call and starts loading it. The listener requests
     * a fresh ad every time one is closed.
     */
    private void initGoogleInterstitial() {
        googleInterstitial = new com.google.android.gms.ads.InterstitialAd(mContext);
        googleInterstitial.setAdUnitId(INTERISTITIAL_AD_UNIT_ID);
        googleInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();
    }

    /**
     * The request lists the fixed test device and three developer device ids from resources; those
     * devices get test ads. It needs googleInterstitial to exist, so it is only called after
     * initGoogleInterstitial has created it.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice(myResources.getString(R.string.developers_device_id_2))
                .addTestDevice(myResources.getString(R.string.developers_device_id_3))
                .addTestDevice(DEVELOPERS_DEVICE_ID)
                .build();

        googleInterstitial.loadAd(adRequest);
    }

    /**
     * Requires mContext to be a FullscreenActivity. The reward path calls it inside a try, so a
     * cast failure is only printed.
     */
    public void prolongThePremiumPeriod() {
        ((FullscreenActivity)mContext).prolongPremiumPeriod();
    }

    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------

    public void forceRewardVideoPreload(){
        // Skips the preload while an ad is already ready. Otherwise it clears the finished flag,
        // which preloadListener sets again when this load ends.
        if(!isRewardVideoReady()){
            newRewardVideoPreloaded=false;
            appLovinRewardVideo.preload(preloadListener );
        }
    }

    /**
     * Any exception from the SDK is swallowed and reported as not ready.
     */
    public boolean isRewardVideoReady(){
        boolean result = false;
        try {
            result = appLovinRewardVideo.isAdReadyToDisplay();
        } catch (Exception e){
        }
        return result;
    }

    AppLovinAdLoadListener preloadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived( AppLovinAd appLovinAd) {
            newRewardVideoPreloaded=true;
        }

        // A failure sets the flag too, so the flag marks a finished attempt rather than an
        // available ad. isRewardVideoReady is what says whether a video can be shown.
        @Override
        public void failedToReceiveAd( int errorCode) {
            newRewardVideoPreloaded=true;
        }
    };

    /**
     * Does nothing when no video is ready: no message is shown and no new preload starts here.
     */
    public void showRewardVideo(){
        if(isRewardVideoReady())
            displayAdVideoWithCallbackMessages(appLovinRewardVideo);
    }

    /**
     * Shows the video with three listeners. The reward callbacks only show snackbar messages,
     * premium time is granted in videoPlaybackEnded, and adHidden reports and preloads the next
     * video. mFinalContext is a final copy for use inside the anonymous listeners.
     */
    public void displayAdVideoWithCallbackMessages(AppLovinIncentivizedInterstitial appLovinRewardVideo){

        final  Context mFinalContext = mContext;

        try {
            appLovinRewardVideo.show((AppCompatActivity) mContext, new AppLovinAdRewardListener() {

                @Override
                public void userRewardVerified( final AppLovinAd ad, final Map response) {



                }
                @Override
                public void userOverQuota( AppLovinAd ad,  Map response) {
                        Utils.snackBarLong("Over quota reached for you, sorry");
                }

                @Override
                public void userRewardRejected( AppLovinAd ad,  Map response) {
                    Utils.snackBarLong(mFinalContext.getString(R.string.reward_rejected));
                }

                @Override
                public void validationRequestFailed( AppLovinAd ad, int responseCode) {
                    Utils.snackBarLong("Error during validation");
                }

                @Override
                public void userDeclinedToViewAd( AppLovinAd ad) {
                    Utils.snackBarLong(mFinalContext.getString(R.string.declined_to_watch));
                }


            },new AppLovinAdVideoPlaybackListener() {
                @Override
                public void videoPlaybackBegan(AppLovinAd appLovinAd) {

                }

                @Override
                public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
                    // Only a fully watched video prolongs the premium period. A partial view gives
                    // nothing, whatever percentViewed is.
                    if(fullyWatched){
                        try{
                            prolongThePremiumPeriod();
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }, new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {

                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    try {
                        // Runs on every close, rewarded or not. The reward_ok hit is sent and the
                        // next video is preloaded so a later showRewardVideo can succeed.
                        sendTrackerInfo(mFinalContext.getString(R.string.reward_ok));

                        forceRewardVideoPreload();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception exce){
            // A failure to show is reported twice, as a snackbar and as a toast, both carrying the
            // exception message.
            Utils.snackBarLong ( exce.getMessage() );
            Toast.makeText(mContext, exce.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns null while myResources is null, which is the case after onDestroy until onResume
     * restores it. The banner methods check for null before loading.
     */
    public static AdRequest getAdRequest() {
        AdRequest adRequest = null;
        if(myResources==null) return adRequest;
        else
            adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice(myResources.getString(R.string.developers_device_id_2))
                    .addTestDevice(myResources.getString(R.string.developers_device_id_3))
                    .addTestDevice(DEVELOPERS_DEVICE_ID)
                    .build();
        return adRequest;
    }

    /**
     * Loads a muted native express ad into the given view; a null view is ignored and nothing is
     * loaded.
     */
    public void activateNativeBanner(NativeExpressAdView mAdView) {
        if(mAdView!=null){
            mAdView.setVideoOptions(new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build());
            VideoController mVideoController = mAdView.getVideoController(); // Set the video controller to be able to listen to events from video.

            mVideoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });

            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }
            });

            // Built inline rather than through getAdRequest, so it reads myResources directly
            // without the null check that getAdRequest makes.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice(myResources.getString(R.string.developers_device_id_2))
                    .addTestDevice(myResources.getString(R.string.developers_device_id_3))
                    .addTestDevice(DEVELOPERS_DEVICE_ID)
                    .build();

            mAdView.loadAd(adRequest);
        }
    }

    /**
     * Destroys the view if there is one. An error during destroy is printed and ignored.
     */
    public void deactivateNativeBanner(NativeExpressAdView mAdView) {
        if(mAdView!=null)
        {
            try
            {
                mAdView.destroy();
            }
            catch(Exception e)
            { e.printStackTrace();}
        }
    }

    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------
    int facebookCounter = 0;
    /**
     * Set in the constructor once mContext holds the activity whose launch count it reads.
     */
    private int faceBookInterstitialFrequency;

    /**
     * Maps launches to the first frequency: under 10 gives 4, over 20 gives 2, and 10 through 20
     * gives 3, so 15 launches gives 3. If the context is not a FullscreenActivity, the count falls
     * back to 4 and the frequency is 4.
     */
    private int calculateInitialFaceBookInterstitialFrequency() {
        int initialFrequency;
        int launchCounter;
        try {
            FullscreenActivity myActivity = (FullscreenActivity) mContext;
            launchCounter = myActivity.launches;
        } catch (Exception e) {
            launchCounter = 4;
        }
        if (launchCounter < 10) {
            initialFrequency = 4;
        } else if (launchCounter > 20) {
            initialFrequency = 2;
        } else{
            initialFrequency = 3;
        }
        return initialFrequency;
    }


    /**
     * Set when a due interstitial is attempted. It is cleared when a Facebook ad is shown, clicked
     * or dismissed, or when the Google fallback finds a loaded ad. onError falls back to Google
     * only while it is true.
     */
    boolean interstitialAttemptActive = false;
    
    /**
     * Called once per eligible event and skipped entirely for PRO users. With frequency 4, the
     * counter goes 1, 2, then at 3 both interstitials are created and start loading, and at 4 (4 %
     * 4 == 0) one is shown. A successful show resets the counter and raises the frequency to 5, so
     * the next load is at 4 and the next show at 5, spacing ads further apart each cycle.
     */
    public void tryFacebookInterstitial() {
        if(!UserStatus.PRO_STATUS) {
            facebookCounter++;

            // This is an equality test, not a modulo, so loading happens once per cycle. After a
            // failed attempt the counter keeps rising, and the next attempt at the next multiple
            // (8 for frequency 4) reuses the existing ad objects.
            if (facebookCounter == faceBookInterstitialFrequency-1) {
                //try to load all facebook interstitials 1 time before display
                if (FacebookEnabled) {
                    initFacebook ();}

                if (GoogleInterstitialEnabled){
                    initGoogleInterstitial();}
            } else if (facebookCounter % faceBookInterstitialFrequency == 0) {

                interstitialAttemptActive = true;

                // interstitialAd was created by initFacebook on the call one short of this one in
                // the current cycle.
                if (interstitialAd.isAdLoaded()) {

                    Toast.makeText(mContext, myResources.getString(R.string.sponsored_link_that_helps_this_app_grow), Toast.LENGTH_LONG).show();

                    // With a banner present, the show is posted through the banner view's queue
                    // and runs 800 ms after the toast. The counter and frequency are updated
                    // inside that task, and only if show does not throw.
                    if (adView != null) {
                        adView.postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    interstitialAd.show();
                                    facebookCounter = 0;
                                    faceBookInterstitialFrequency++;
                                    interstitialAttemptActive = false;
                                } catch (Exception e) {
                                }
                            }
                        }, 800);
                    } else {
                        try {
                            interstitialAd.show();
                            facebookCounter = 0;
                            faceBookInterstitialFrequency++;
                            interstitialAttemptActive = false;
                        } catch (Exception e) {
                        }
                    }
                } else {
                    // Facebook is not loaded, so a new load starts for a later attempt and Google
                    // is tried right away.
                    try {
                        interstitialAd.loadAd();
                    } catch (Exception e) {}
                    showGoogleIntertitialAndFinishInterstitialAttempt();
                }
            }
        }

    }

    /**
     * Acts only when the Google interstitial is loaded. Otherwise the attempt stays active and the
     * counter and frequency are unchanged, so a later Facebook onError can call this again. When
     * it does act, the counter reset and frequency increase happen at once, before the delayed
     * show runs.
     */
    private void showGoogleIntertitialAndFinishInterstitialAttempt() {
        if (googleInterstitial.isLoaded()) {
            Toast.makeText(mContext, myResources.getString(R.string.sponsored_link_that_helps_this_app_grow), Toast.LENGTH_LONG).show();
            if (adView != null) {
                adView.postDelayed(new Runnable() {
                    public void run() {
                        try {
                            googleInterstitial.show();
                            // Only the delayed path reports the replacement hit, and only outside
                            // the universal version.
                            if(!UserStatus.universalVersion)
                                sendTrackerInfo("Ad Facebook FAIL GOOGLE / REPLACED: " + myResources.getString(R.string.app_short_name));
                        } catch (Exception e) {
                        }
                    }
                }, 800);
            } else {
                try {
                    googleInterstitial.show();
                } catch (Exception e) {
                }
            }
            facebookCounter = 0;
            faceBookInterstitialFrequency++;
            interstitialAttemptActive = false;
        }
    }

    // FACEBOOK interstitial

    private void initFacebook() {

        // Builds a new Facebook interstitial on each call. Its listener updates the shared
        // counter, frequency and attempt flag, and the loadAd at the end starts the first load.
        interstitialAd = new com.facebook.ads.InterstitialAd(mContext, mContext.getString(R.string.facebook_interstitial_ID));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                interstitialAttemptActive = false;
                if(!UserStatus.universalVersion) {
                    try {
                        sendTrackerInfo("Ad Facebook SHOWN: " + myResources.getString(R.string.app_short_name));
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reloads after dismissal so the next due attempt can find a loaded ad.
                interstitialAd.loadAd();
                interstitialAttemptActive = false;
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Falls back to Google only while an attempt is active, that is, when a load
                // failed while tryFacebookInterstitial was waiting on it. A load error outside an
                // attempt only reloads.
                if(!UserStatus.universalVersion && interstitialAttemptActive) {
                    try {
                        sendTrackerInfo("Ad Facebook Interstitial ERROR: " + myResources.getString(R.string.app_short_name) + adError.getErrorMessage());
                    } catch (Exception e) {
                    }
                        showGoogleIntertitialAndFinishInterstitialAttempt();
                }
                interstitialAd.loadAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
                if(!UserStatus.universalVersion) {
                    try {
                        sendTrackerInfo("Ad Facebook Interstitial CLICK: " + myResources.getString(R.string.app_short_name));
                    } catch (Exception e) {
                    }
                }
                // A click counts like a shown ad: the counter resets and the frequency grows by
                // one.
                facebookCounter = 0;
                faceBookInterstitialFrequency++;
                interstitialAttemptActive = false;
            }
        });
        interstitialAd.loadAd();
    }



    /**
     * On the Google path the banner is built once and added after a delay: 7 s normally (7 * 1000
     * = 7000 ms), or about 10 ms when hostFlagRequest is true. A later call while adView exists
     * does nothing. The Amazon path adds and loads its banner at once and schedules reloads.
     */
    public void activateAdBanner(final RelativeLayout hostAdLayout, final View hostGetRidOfAdsTextView, final boolean hostFlagRequest) {
        if(!mAmazonAds.enabled()) {
            if (adView == null) {
                adView = new AdView(mContext);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(AD_UNIT_ID);

                final AdView banner = adView;

                float delay=7f;

                if (hostFlagRequest) {
                    delay=0.01f;
                }

                // new Handler() binds to the calling thread's Looper, so this must be called from
                // a thread that has one, such as the main thread. The delayed view changes then
                // run there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // deactivateBannerAd may have taken this banner away during the delay
                        if (adView != banner) return;
                        hostGetRidOfAdsTextView.setVisibility(View.GONE);
                        hostAdLayout.addView(adView);

                        // May be null after onDestroy; the banner is then added to the layout but
                        // not loaded.
                        AdRequest adRequest = AdHelper.getAdRequest();

                        if (adRequest != null) {
                            adView.loadAd(adRequest);
                        }
                    }
                }, (long)(delay * 1000));


              }
        } else {
            if (amazonAdView == null) {
                 amazonAdView = new AdLayout((FullscreenActivity) mContext, com.amazon.device.ads.AdSize.SIZE_320x50);

                hostAdLayout.addView(amazonAdView);
                amazonAdView.loadAd();

                //reload the Amazon banner every 40 seconds, up to 49 times
                final Thread t = new Thread(new Runnable() {

                    public void run() {


                    int cnt =1;
                    boolean active = true;
                    while(cnt< 50&&active) {

                        try {
                            TimeUnit.MILLISECONDS.sleep(40000);
                            // The background thread only sleeps. Each reload is posted to
                            // handlAmaz so loadAd runs on that handler's thread, and an interrupt
                            // ends the loop.
                            handlAmaz.post(amazReloadBannerRunnable);

                            cnt = cnt + 1;
                        } catch (InterruptedException e) {
                            Log.d("T THREAD", "EXCEPTION");
                            e.printStackTrace();
                            active = false;
                        }
                    }

                    }
                });

                    t.start();

            }

            // Runs on every call of the Amazon path, even when the banner already exists, creating
            // and loading a new Amazon interstitial each time.
            amazonInterstitialAd = new InterstitialAd((FullscreenActivity) mContext);
            amazonInterstitialAd.loadAd();

        }

    }


    Runnable amazReloadBannerRunnable = new Runnable() {
        @Override
        public void run() {

            //actual reload bannerfront nothing else is required
            amazonAdView.loadAd();
        }
    };

    Runnable amazReloadDOFBannerRunnable = new Runnable() {
        @Override
        public void run() {
            dof_amazonAdView.loadAd();
        }
    };



    /**
     * Each network's banner is torn down in its own try, so a missing Google banner does not stop
     * the Amazon teardown. Setting adView to null lets the next activateAdBanner build a new
     * banner and makes a pending delayed add return early.
     */
    public void deactivateBannerAd(RelativeLayout ourAdLayout, View getRidOfAds) {
        try
        {
            getRidOfAds.setVisibility(View.GONE);
            adView.setVisibility(View.GONE);
            adView.destroy();
            ourAdLayout.removeView(adView);
            adView=null;
            ourAdLayout.invalidate();
        }
        catch(Exception e)
        { e.printStackTrace(); }
        try
        {
            amazonAdView.setVisibility(View.GONE);
            amazonAdView.destroy();
            ourAdLayout.removeView(adView);
            ourAdLayout.invalidate();

        }
        catch(Exception e)
        { e.printStackTrace(); }
    }


    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------

    public void activateDOFBannerAd(RelativeLayout dof_ourAdLayout, View uberLayout, int launches ) {
        // With ads off, both the banner area and the outer layout are hidden and nothing is
        // loaded.
        if( !UserStatus.adsOff ) {

            if(!mAmazonAds.enabled()) {
                // Unlike the main banner, a new DOF view is created and added to the layout on
                // every call.
                dof_adView = new AdView(mContext);
                dof_adView.setAdSize(AdSize.BANNER);
                dof_adView.setAdUnitId(DOF_AD_UNIT_ID);

                dof_ourAdLayout.addView(dof_adView);

                AdRequest adRequest = AdHelper.getAdRequest();

                if (adRequest != null) {
                    dof_adView.loadAd(adRequest);
                }

                final int finallaunches = launches;
                // The listener is attached after loadAd. Its onAdClosed sends a hit carrying the
                // launch number passed to this method.
                dof_adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        if(!UserStatus.universalVersion) {
                            sendTrackerInfo("Ad banner viewed: " + myResources.getString(R.string.app_short_name) + " / within launch# "+ finallaunches);
                        }
                    }
                });
            } else {
                dof_amazonAdView = new AdLayout((FullscreenActivity) mContext, com.amazon.device.ads.AdSize.SIZE_320x50);

                dof_ourAdLayout.addView(dof_amazonAdView);
                dof_amazonAdView.loadAd();

                //reload the Amazon banner every 40 seconds, up to 49 times
                final Thread t = new Thread(new Runnable() {

                    public void run() {


                        int cnt =1;
                        boolean active = true;
                        while(cnt< 50&&active) {

                            try {
                                TimeUnit.MILLISECONDS.sleep(40000);
                                // Same 40-second reload loop as the main Amazon banner, but it
                                // posts the DOF runnable, so only dof_amazonAdView reloads.
                                handlAmaz.post(amazReloadDOFBannerRunnable);

                                cnt = cnt + 1;
                            } catch (InterruptedException e) {
                                Log.d("T THREAD", "EXCEPTION");
                                e.printStackTrace();
                                active = false;
                            }
                        }

                    }
                });

                t.start();
            }
        } else {
            dof_ourAdLayout.setVisibility(View.GONE);
            uberLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Destroys the DOF banner of whichever network is active, then resumes the main Google banner.
     * Each step has its own try, so a null view in one step does not skip the others.
     */
    public void onDismissDOFBanner(){
        try
        {
            if( !UserStatus.adsOff)
                if(!mAmazonAds.enabled())
                    dof_adView.destroy();
        }
        catch(Exception e)
        { e.printStackTrace(); }
        try
        {
            if ( !UserStatus.adsOff)
                if(mAmazonAds.enabled())
                    dof_amazonAdView.destroy();
        }
        catch(Exception e)
        { e.printStackTrace(); }
        try
        {
            if(!UserStatus.adsOff) adView.resume();
        }
        catch(Exception e)
        { e.printStackTrace(); }
    }

    /**
     * Returns null when mContext is not a FullscreenActivity; the cast exception is printed.
     */
    private CameraBody getTheCameraBody(){
        CameraBody cB= null;
        try {
            FullscreenActivity mCon = (FullscreenActivity)mContext;
            cB= mCon.theCameraBody;
        } catch (Exception e){
            e.printStackTrace();
        }
        return cB;

    }

    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------
    //------------------------------------------------------------------------------

    public void onDestroy(){
        // Destroys both main banners when ads are on, then clears the static resources so
        // getAdRequest returns null until onResume.
        try
        {
            if ( !UserStatus.adsOff) adView.destroy();
        }
        catch(Exception e)
        { e.printStackTrace(); }
        try
        {
            if ( !UserStatus.adsOff) amazonAdView.destroy();
        }
        catch(Exception e)
        { e.printStackTrace(); }
        myResources=null;
    }

    public void onResume(boolean mainOr){
        // mainOr true targets the main banner and false the DOF banner. Resources are restored
        // first so getAdRequest works again after onDestroy.
        if(mContext!=null)myResources = mContext.getResources();
        try
        {
            if ( mainOr && !UserStatus.adsOff ) adView.resume();
        }
        catch(Exception e)
        { e.printStackTrace(); }
        try
        {
            if ( !mainOr && !UserStatus.adsOff ) {
                dof_adView.resume();
            }
        }
        catch(Exception e)
        { e.printStackTrace(); }
    }

    public void onPause(boolean mainOr){
        try
        {
            // Uses the same mainOr split as onResume. The DOF pause checks for a view that was
            // never created.
            if ( mainOr && !UserStatus.adsOff) adView.pause();
        }
        catch(Exception e)
        { e.printStackTrace(); }
        try
        {
            if ( !mainOr && !UserStatus.adsOff && dof_adView != null ) dof_adView.pause();
        }
        catch(Exception e)
        { e.printStackTrace(); }
    }
}
