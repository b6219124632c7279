package com.kx.box;

import android.os.Build;

import com.badlogic.gdx.Gdx;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

/**
 * The Android platform: the desktop's, but with Unity's ads. The rewarded video and the
 * full-screen interstitial go through the launcher's UnityAdImplementation (which hands a completed
 * video to the game), and the client follows Unity's callbacks for what is ready and showing. Billing,
 * analytics, rating, more games and the server time are as on the desktop.
 */
public class AndroidClient extends DesktopClient implements IUnityAdsListener {
	/** UnityAdImplementation's placements. */
	private static final String VIDEO = "Crazywheel_Video";
	private static final String INTERSTITIAL = "Crazywheel_interstitiad";
	private final AndroidLauncher launcher;

	public AndroidClient(AndroidLauncher launcher) {
		this.launcher = launcher;
	}

	@Override
	public ClientType getClientType() {
		return ClientType.Android;
	}

	@Override
	public boolean isI9100() {
		return Build.MODEL != null && Build.MODEL.contains("I9100");
	}

	/**
	 * Android above 4, where the video ads run.
	 */
	@Override
	public boolean isBigerthan4() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	@Override
	public void showVideoAd() {
		// unityAds is null until the launcher's onCreate has made it, and Unity may not have the
		// video yet. In either case the player gets the no-network text instead, posted to the
		// game's thread.
		if (launcher.unityAds != null && UnityAds.isReady(VIDEO)) {
			launcher.unityAds.DisplayRewardedVideoAd();
		} else {
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					UI.CreateNoNetwokText();
				}
			});
		}
	}

	@Override
	public boolean isAdReadyToDisplay() {
		// Both must hold: the desktop check also hands the server time over once, and Unity must
		// have the rewarded video.
		return super.isAdReadyToDisplay() && UnityAds.isReady(VIDEO);
	}

	/**
	 * Unity shows the interstitial on its own screen; its callbacks say while it is showing.
	 */
	@Override
	public void showFullScreen(boolean overlap) {
		if (launcher.unityAds != null)
			launcher.unityAds.DisplayInterstitialAd();
	}

	@Override
	public boolean isFullScreenReady() {
		return UnityAds.isReady(INTERSTITIAL);
	}

	@Override
	public void onUnityAdsReady(String placementId) {
		// Only the rewarded video counts as a new ad for the game; the news is posted to the
		// game's thread.
		if (placementId.equals(VIDEO)) {
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					CrazyWheel.getGame().newAdLoaded();
				}
			});
		}
	}

	@Override
	public void onUnityAdsStart(String placementId) {
		// fullScreenShowing follows only the interstitial, from Unity's start to its finish.
		if (placementId.equals(INTERSTITIAL))
			fullScreenShowing = true;
	}

	@Override
	public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
		// Any finish state clears the flag, so a skipped interstitial also counts as no longer
		// showing.
		if (placementId.equals(INTERSTITIAL))
			fullScreenShowing = false;
	}

	@Override
	public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
	}
}
