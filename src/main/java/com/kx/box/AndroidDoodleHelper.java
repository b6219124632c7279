package com.kx.box;

import com.badlogic.gdx.Gdx;
import com.doodlemobile.helper.DoodleAdsListener;

/**
 * The Android ad helper: the Unity-named calls go to the launcher's UnityAdImplementation; the ad
 * SDK's own banner, interstitial and rating are not available and are logged.
 */
public class AndroidDoodleHelper extends DoodleHelper implements DoodleAdsListener {
	private static final String TAG = "AndroidDoodleHelper";
	private final AndroidLauncher launcher;

	public AndroidDoodleHelper(AndroidLauncher launcher) {
		this.launcher = launcher;
	}

	@Override
	public void DisplayBannerUnity(boolean show) {
		if (launcher.unityAds != null)
			launcher.unityAds.DisplayBannerUnity(show);
	}

	@Override
	public void DisplayInterstitialAd() {
		if (launcher.unityAds != null)
			launcher.unityAds.DisplayInterstitialAd();
	}

	@Override
	public void DisplayVideoAd() {
		if (launcher.unityAds != null)
			launcher.unityAds.DisplayRewardedVideoAd();
	}

	@Override
	public void showBanner(boolean show) {
		Gdx.app.log(TAG, show ? "banner shown" : "banner hidden");
	}

	@Override
	public void showBannerIronsource(boolean show) {
		showBanner(show);
	}

	@Override
	public void showBanner(int position, boolean isOpen) {
		showBanner(isOpen);
	}

	@Override
	public void showInterstitial() {
		Gdx.app.log(TAG, "interstitial shown");
	}

	@Override
	public void showInterstitial(long delay) {
		showInterstitial();
	}

	@Override
	public void showInterstitial(String functionName) {
		showInterstitial();
	}

	@Override
	public void showInterstitialOnLoaded(long delay) {
		showInterstitial();
	}

	@Override
	public void showInterstitialOnLoaded(long delay, long timeout) {
		showInterstitial();
	}

	@Override
	public void cancelInterstitialOnLoaded() {
	}

	@Override
	public void showAdmobInterstitial(int stateLevel) {
		showInterstitial();
	}

	@Override
	public boolean hasAdsReady() {
		return false;
	}

	@Override
	public boolean isVideoAdsReady() {
		return false;
	}

	@Override
	public void showVideoAds() {
		DisplayVideoAd();
	}

	@Override
	public void onVideoAdsReady() {
	}

	@Override
	public void onVideoAdsClosed() {
	}

	@Override
	public void onVideoAdsSkipped() {
	}

	@Override
	public void setVideoClosedRunnable(Runnable task) {
	}

	@Override
	public void setVideoSkippedRunnable(Runnable task) {
	}

	@Override
	public void setOnVideoAdsReady(Runnable task) {
	}

	@Override
	public void flurry(String category, String key, String value) {
		Gdx.app.log(TAG, "event " + category + " " + key + "=" + value);
	}

	@Override
	public void rating() {
		Gdx.app.log(TAG, "would open the store page to rate the game");
	}
}
