package com.kx.box;

import com.badlogic.gdx.Gdx;

import java.util.Map;

/**
 * The desktop's platform. It has no ad network, store or analytics service, so: full-screen ads
 * that Back and the quit dialog see, a rewarded video that is always ready and completes,
 * billing that answers unpaid, and analytics, rating and more games that are logged (silent while
 * the game runs: CrazyWheel.create turns logging off). The server time is this machine's clock.
 */
public class DesktopClient implements ClientListener {
	private static final String TAG = "DesktopClient";
	/**
	 * Fixed when the client is made, so every call returns the same start time.
	 */
	private final long startServerTime = System.currentTimeMillis();
	/**
	 * Makes handServerTime hand the time over at most once per client.
	 */
	private boolean serverTimeSent;
	/**
	 * Set by the game's calls and, on Android, by Unity's callbacks.
	 */
	volatile boolean fullScreenShowing;

	@Override
	public ClientType getClientType() {
		return ClientType.Desktop;
	}

	@Override
	public boolean isI9100() {
		return false;
	}

	@Override
	public boolean isBigerthan4() {
		return true;
	}

	@Override
	public int isContiLogin() {
		// The time is also handed over here, so whichever of this and isAdReadyToDisplay the game
		// asks first delivers it.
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

	/**
	 * The video plays out at once and pays on the game's thread, as the ad network's callback
	 * would; the next video is then ready.
	 */
	@Override
	public void showVideoAd() {
		Gdx.app.log(TAG, "rewarded video shown and completed");
		// Reward first, then the next video counts as loaded; both run on the game's thread.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				CrazyWheel.getGame().gaveReward();
				CrazyWheel.getGame().newAdLoaded();
			}
		});
	}

	@Override
	public boolean isAdReadyToDisplay() {
		handServerTime();
		return true;
	}

	/**
	 * An ad on its own screen is seen and closed at once; one laid over the game (the quit
	 * dialog's) counts as showing until the game hides it.
	 */
	@Override
	public void showFullScreen(boolean overlap) {
		Gdx.app.log(TAG, "full-screen ad shown");
		// Without overlap the flag is never set, so nothing needs hiding.
		if (overlap)
			fullScreenShowing = true;
	}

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
		return true;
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

	/**
	 * Hands this machine's time to the game as a server's answer arrives: on the game's thread,
	 * once the game keeps its preferences (getServerTime drops it before).
	 */
	private void handServerTime() {
		// Gdx.app is null before the backend starts, and the preferences are null before they are
		// loaded. Returning without setting serverTimeSent lets a later call try again.
		if (serverTimeSent || Gdx.app == null || Assets.getPref() == null)
			return;
		serverTimeSent = true;
		// Taken now, not when the runnable runs.
		final long time = System.currentTimeMillis();
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				CrazyWheel.getGame().getServerTime(time);
			}
		});
	}
}
