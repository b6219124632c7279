/*
 * Declares abstract ad, rating, banner and analytics operations; a concrete subclass must supply
 * every body. CrazyWheel's constructor stores an instance in a static field. Video ad events
 * appear both as callback methods and as setters that take a Runnable. The interstitial overloads
 * differ by whether they take a delay, a delay and timeout, or a name.
 */
package com.kx.box;

public abstract class DoodleHelper {
	public abstract void showInterstitial();

	public abstract boolean hasAdsReady();

	public abstract void onVideoAdsClosed();

	public abstract void onVideoAdsSkipped();

	public abstract void showVideoAds();

	public abstract boolean isVideoAdsReady();

	public abstract void cancelInterstitialOnLoaded();

	public abstract void showInterstitialOnLoaded(long delay);

	public abstract void showInterstitialOnLoaded(long delay, long timeout);

	public abstract void onVideoAdsReady();

	public abstract void setVideoClosedRunnable(Runnable task);

	public abstract void setVideoSkippedRunnable(Runnable task);

	public abstract void setOnVideoAdsReady(Runnable task);

	public abstract void showInterstitial(long delay);

	public abstract void showInterstitial(String functionName);

	public abstract void flurry(String category, String key, String value);

	public abstract void rating();

	public abstract void showBanner(boolean show);

	public abstract void DisplayBannerUnity(boolean show);

	public abstract void showBanner(int position, boolean isOpen);

	public abstract void DisplayInterstitialAd();
	
	public abstract void DisplayVideoAd();
	
	public abstract void showAdmobInterstitial(int stateLevel);

}
