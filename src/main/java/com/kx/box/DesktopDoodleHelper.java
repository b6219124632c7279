/*
 * Collapses the ad SDK's many entry points onto a few paths: every banner variant goes to one
 * logging method, every interstitial variant ends in showInterstitial, and both video requests go
 * to the game's client. Every ready check answers true. The video callbacks and runnable setters
 * do nothing, because the client pays the reward itself on the game's thread.
 */
package com.kx.box;

import com.badlogic.gdx.Gdx;
import com.doodlemobile.helper.DoodleAdsListener;

/**
 * The desktop's ad helper: no ad network here, so banners, interstitials and rating are only
 * logged (silent while the game runs: CrazyWheel.create turns logging off). It also takes the
 * banner calls meant for the ad SDK's listener.
 */
public class DesktopDoodleHelper extends DoodleHelper implements DoodleAdsListener {
	private static final String TAG = "DesktopDoodleHelper";

	/**
	 * This is the only place a banner is logged, so each overload reports the same way;
	 * showBanner(int, boolean) drops its position.
	 */
	private void banner(boolean show) {
		Gdx.app.log(TAG, show ? "banner shown" : "banner hidden");
	}

	@Override
	public void showBanner(boolean show) {
		banner(show);
	}

	@Override
	public void DisplayBannerUnity(boolean show) {
		banner(show);
	}

	@Override
	public void showBannerIronsource(boolean show) {
		banner(show);
	}

	@Override
	public void showBanner(int position, boolean isOpen) {
		banner(isOpen);
	}

	@Override
	public void showInterstitial() {
		Gdx.app.log(TAG, "interstitial shown");
	}

	/**
	 * Delays and timeouts are ignored: the interstitial is logged at once.
	 */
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

	/**
	 * Nothing is ever held back for later, so there is nothing to cancel.
	 */
	@Override
	public void cancelInterstitialOnLoaded() {
	}

	@Override
	public void DisplayInterstitialAd() {
		showInterstitial();
	}

	@Override
	public void showAdmobInterstitial(int stateLevel) {
		showInterstitial();
	}

	/**
	 * Always true, so the game never waits for an ad or hides an ad button here.
	 */
	@Override
	public boolean hasAdsReady() {
		return true;
	}

	@Override
	public boolean isVideoAdsReady() {
		return true;
	}

	/**
	 * The client does the playing and the paying; DisplayVideoAd takes the same path.
	 */
	@Override
	public void showVideoAds() {
		CrazyWheel.client.showVideoAd();
	}

	@Override
	public void DisplayVideoAd() {
		showVideoAds();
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

	/**
	 * The task is dropped and never run.
	 */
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
