package com.kx.box;

import java.util.Map;

/**
 * What the game asks of the platform it runs on: ads, billing, analytics, rating, the server time
 * and the daily login. Each start supplies its own client.
 */
public interface ClientListener {
	public enum ClientType {
		Android, Desktop
	}

	ClientType getClientType();

	boolean isI9100();

	boolean isBigerthan4();

	/**
	 * The daily login: 0 when today's bonus is taken, otherwise the days since the last one was
	 * taken (1 after yesterday's, more after a gap, 1 the first time).
	 */
	int isContiLogin();

	/**
	 * After this, isContiLogin answers 0 until the next calendar day.
	 */
	void setDailyGot();

	long getStartServerTime();

	void showVideoAd();

	boolean isAdReadyToDisplay();

	/**
	 * overlap: true for an ad laid over the game (the quit dialog's), false for one on its own
	 * screen.
	 */
	void showFullScreen(boolean overlap);

	void hideFullScreen();

	/**
	 * True while a full-screen ad is up; Back and the quit dialog look at this.
	 */
	boolean isFullScreenShowing();

	boolean isFullScreenReady();

	void showFeatrueView();

	void closeFeatrueView();

	void purchase(int type);

	void showRate();

	void showMoreGame();

	void logEvent(String eventId);

	void logEvent(String eventId, Map<String, String> values);
}
