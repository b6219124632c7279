/*
 * Drives the daily-bonus screen of a fully started game through real taps. The game starts once
 * for the class, so gem counts and the day's video count carry across tests.
 */
package com.kx.box;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.kx.box.ui.DailyGroup;
import com.kx.box.ui.RewardDialog;
import com.kx.box.ui.UIS;

/** The desktop client in the game as DesktopLauncher builds it. */
public class DesktopClientTest {
	static UI ui;

	@BeforeClass
	public static void boot() {
		GameHarness.start();
		ui = GameHarness.game.ui;
	}

	/**
	 * One frame lets the screen join UIS before it is looked up; the result is null if it is
	 * missing.
	 */
	static DailyGroup openDaily() {
		ui.uis.pressDailyBonus(UIS.WHO_PRESS_SHOP_CLOSE.MENU);
		GameHarness.frames(1);
		return GameHarness.screen(DailyGroup.class);
	}

	@Test
	public void videoButtonPaysOneGemAndHidesAfterTwoADay() {
		Actor video = openDaily().findActor("videoButton");
		assertTrue(video.isVisible());
		int gems = Assets.getGem();

		GameHarness.tap(video);
		assertEquals(gems + 1, Assets.getGem());
		assertTrue(video.isVisible());
		// The reward dialog covers the screen, so a tap would not reach the video button until the
		// dialog is closed and has had time to leave.
		GameHarness.tap(GameHarness.screen(RewardDialog.class).findActor("money"));
		GameHarness.frames(60);

		GameHarness.tap(video);
		assertEquals(gems + 2, Assets.getGem());
		assertFalse(video.isVisible());
	}
}
