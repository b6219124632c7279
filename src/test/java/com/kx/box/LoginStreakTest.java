/*
 * Checks that LoginStreak.isContiLogin counts calendar days from when the bonus was last taken,
 * with preferences in the harness's temporary folder.
 */
package com.kx.box;

import static org.junit.Assert.*;

import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;

public class LoginStreakTest {
	@BeforeClass
	public static void prefs() {
		GameHarness.headless();
		Assets.initPref();
	}

	static long at(int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		// clear() zeroes the seconds and milliseconds, so each time is exact to the minute.
		c.clear();
		c.set(2026, Calendar.MARCH, day, hour, minute);
		return c.getTimeInMillis();
	}

	@Test
	public void countsCalendarDaysSinceTheBonusWasTaken() {
		assertEquals("first day", 1, LoginStreak.isContiLogin(at(10, 23, 0)));
		LoginStreak.setDailyGot(at(10, 23, 0));
		assertEquals("second visit the same day", 0, LoginStreak.isContiLogin(at(10, 23, 59)));
		// Only seventy minutes after taking the bonus, but on the next day, so the result is 1.
		assertEquals("next day, within the hour", 1, LoginStreak.isContiLogin(at(11, 0, 10)));
		LoginStreak.setDailyGot(at(11, 0, 10));
		assertEquals("a gap of two days", 3, LoginStreak.isContiLogin(at(14, 9, 0)));
	}
}
