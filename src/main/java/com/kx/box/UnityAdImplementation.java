/*
 * Wraps the Unity Ads SDK for an Android host activity: the constructor registers a listener,
 * initializes the SDK and builds a bottom banner, after which the game can request interstitial or
 * rewarded video placements and toggle the banner. A show request is dropped when its placement is
 * not ready. A completed rewarded video is reported to the game through a runnable posted to the
 * libGDX thread, and banner visibility changes are posted to the Android UI thread.
 */
package com.kx.box;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;
import com.unity3d.services.core.misc.Utilities;

public class UnityAdImplementation {

    /**
     * Placement IDs go to isReady, show and the BannerView; surfacingIdVideo is also the one
     * onUnityAdsFinish checks before paying a reward.
     */
    private String unityGameID = "YOUR_UNITY_GAME_ID";
    private Boolean testMode = false;
    private String surfacingId = "Crazywheel_interstitiad";
    private String surfacingIdVideo = "Crazywheel_Video";
    private String surfacingIdBanner = "crazy_wheels_banner";
    Activity activity;
    RelativeLayout bannerContainer;
    BannerView banner;

    public UnityAdImplementation(Activity activity) {
        this.activity = activity;
        UnityAdInit();
    }

    /**
     * Registers the listener first, so it is in place before initialize starts the SDK, and builds
     * the banner last.
     */
    void UnityAdInit() {
        UnityAds.addListener(new UnityAdsListener());
        UnityAds.initialize(activity, unityGameID, testMode);
        intiBannerUnity();
    }

    /**
     * Does nothing when the placement is not ready; the request is neither retried nor queued, so
     * the caller must ask again later.
     */
    public void DisplayInterstitialAd() {
        if (UnityAds.isReady(surfacingId)) {
            UnityAds.show(activity, surfacingId);
        }
    }

    public void DisplayRewardedVideoAd() {
        if (UnityAds.isReady(surfacingIdVideo)) {
            UnityAds.show(activity, surfacingIdVideo);
        }
    }

    /**
     * Visibility changes inside a runnable on the UI thread because Android views may only be
     * touched from that thread; GONE also frees the banner's space in the layout.
     */
    public void DisplayBannerUnity(final boolean show) {
        Utilities.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show)
                    bannerContainer.setVisibility(View.VISIBLE);
                else
                    bannerContainer.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Inflates the ad layout, puts a 320x50 banner in its adContainerBottom view and adds the
     * whole layout over the activity's content at full size, so the banner shows until
     * DisplayBannerUnity hides it.
     */
    public void intiBannerUnity() {
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflatedView = layoutInflater.inflate(R.layout.doodleads_admob, null);
        bannerContainer = inflatedView.findViewById(R.id.adContainerBottom);
        banner = new BannerView(activity, surfacingIdBanner, new UnityBannerSize(320, 50));
        banner.load();
        bannerContainer.addView(banner);
        activity.addContentView(inflatedView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        banner.setListener(new UnityBannerListener());
    }

    private class UnityAdsListener implements IUnityAdsListener {


        @Override
        public void onUnityAdsReady(String placementId) {
            Gdx.app.log("onUnityAdsReady", placementId);
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            Gdx.app.log("onUnityAdsStart", placementId);
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            // Only a rewarded placement watched to completion leads to a reward; skipped or failed
            // views and the interstitial are ignored.
            if (placementId.equals(surfacingIdVideo)) {
                if (finishState.equals(UnityAds.FinishState.COMPLETED)) {
                    // The game pays the reward on its own thread: a gem with the reward dialog, or
                    // the save-me's revive.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            CrazyWheel.getGame().gaveReward();
                        }
                    });
                } else if (finishState.equals(UnityAds.FinishState.SKIPPED)) {
                } else if (finishState.equals(UnityAds.FinishState.ERROR)) {
                }
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
            Gdx.app.log("onUnityAdsError", message);
        }
    }

    private class UnityBannerListener implements BannerView.IListener {

        @Override
        public void onBannerLoaded(BannerView bannerView) {
            Gdx.app.log("onBannerLoaded", bannerView.getPlacementId());
        }

        @Override
        public void onBannerClick(BannerView bannerView) {


        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {
            Log.d("onBannerFailedToLoad", "Banner Error" + bannerErrorInfo.errorMessage);
        }

        @Override
        public void onBannerLeftApplication(BannerView bannerView) {


        }
    }
}
