package com.kx.box;

import android.os.Build;

import com.badlogic.gdx.Gdx;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.Map;

/**
 * The Android platform. Ads are Unity's: the rewarded video and the full-screen interstitial go
 * through the launcher's UnityAdImplementation (which pays a completed video itself), and the
 * client follows Unity's callbacks for what is ready and showing. Billing answers unpaid;
 * analytics, rating and more games are logged. The server time is the device's clock.
 */
public class AndroidClient implements ClientListener, IUnityAdsListener {
	private static final String TAG = "AndroidClient";
	/** UnityAdImplementation's placements. */
	private static final String VIDEO = "Crazywheel_Video";
	private static final String INTERSTITIAL = "Crazywheel_interstitiad";
	private final AndroidLauncher launcher;
	private final long startServerTime = System.currentTimeMillis();
	private boolean serverTimeSent;
	private volatile boolean fullScreenShowing;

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
	public int isContiLogin() {
		handServerTime();
		return LoginStreak.isContiLogin(System.currentTimeMillis());
	}

	@Override
	public void setDailyGot() {
		LoginStreak.setDailyGot(System.currentTimeMillis());
	}

	@Override
	public long getStartServerTime() {
		return startServerTime;
	}

	@Override
	public void showVideoAd() {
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
		handServerTime();
		return UnityAds.isReady(VIDEO);
	}

	@Override
	public void showFullScreen(boolean overlap) {
		if (launcher.unityAds != null)
			launcher.unityAds.DisplayInterstitialAd();
	}

	/**
	 * Unity closes its own ad; the game only stops counting it as showing.
	 */
	@Override
	public void hideFullScreen() {
		fullScreenShowing = false;
	}

	@Override
	public boolean isFullScreenShowing() {
		return fullScreenShowing;
	}

	@Override
	public boolean isFullScreenReady() {
		return UnityAds.isReady(INTERSTITIAL);
	}

	@Override
	public void showFeatrueView() {
		Gdx.app.log(TAG, "feature view shown");
	}

	@Override
	public void closeFeatrueView() {
		Gdx.app.log(TAG, "feature view closed");
	}

	@Override
	public void purchase(int type) {
		Gdx.app.log(TAG, "purchase of pack " + type + ": unpaid, nothing given");
	}

	@Override
	public void showRate() {
		Gdx.app.log(TAG, "would open the store page to rate the game");
	}

	@Override
	public void showMoreGame() {
		Gdx.app.log(TAG, "would open the store page of more games");
	}

	@Override
	public void logEvent(String eventId) {
		Gdx.app.log(TAG, "event " + eventId);
	}

	@Override
	public void logEvent(String eventId, Map<String, String> values) {
		Gdx.app.log(TAG, "event " + eventId + " " + values);
	}

	@Override
	public void onUnityAdsReady(String placementId) {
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
		if (placementId.equals(INTERSTITIAL))
			fullScreenShowing = true;
	}

	@Override
	public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
		if (placementId.equals(INTERSTITIAL))
			fullScreenShowing = false;
	}

	@Override
	public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
	}

	/**
	 * Hands the device's time to the game as a server's answer arrives: on the game's thread,
	 * once the game keeps its preferences (getServerTime drops it before).
	 */
	private void handServerTime() {
		if (serverTimeSent || Gdx.app == null || Assets.getPref() == null)
			return;
		serverTimeSent = true;
		final long time = System.currentTimeMillis();
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				CrazyWheel.getGame().getServerTime(time);
			}
		});
	}
}
