package com.kx.box;

import java.util.TimeZone;

/**
 * The daily login bonus's rule, the same on every platform: the clients answer isContiLogin and
 * setDailyGot through it with their server time. The day the bonus was last taken is kept in the
 * game's preferences; days are calendar days of this device's time zone.
 */
public class LoginStreak {
	static final String LAST_GOT_DAY = "DailyGotDay";
	/**
	 * 86,400,000 ms.
	 */
	private static final long DAY = 24 * 3600 * 1000L;

	/**
	 * 0 when today's bonus is taken; otherwise the days since it was last taken: 1 after
	 * yesterday's (the week goes on), more after a gap (the week starts again), 1 the first time.
	 */
	public static int isContiLogin(long now) {
		// -1 stands for "never taken", which counts as the first time.
		long last = Assets.getPrefLong(LAST_GOT_DAY, -1);
		if (last < 0)
			return 1;
		// E.g. last taken on day 19000: day 19000 gives 0, 19001 gives 1, and 19004 gives 4.
		return (int) (day(now) - last);
	}

	public static void setDailyGot(long now) {
		Assets.storePref(LAST_GOT_DAY, day(now));
	}

	private static long day(long time) {
		// The zone offset is added before dividing, so the day turns at local midnight. Example:
		// at UTC+8, 20:00 UTC is already the next day. floorDiv keeps times before 1970 on the
		// right day.
		return Math.floorDiv(time + TimeZone.getDefault().getOffset(time), DAY);
	}
}
