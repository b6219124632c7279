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

	static void tapAt(float x, float y) {
		ui.touchDown((int) x, 480 - (int) y, 0, 0);
		GameHarness.frames(1);
		ui.touchUp((int) x, 480 - (int) y, 0, 0);
		GameHarness.frames(2);
	}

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
		GameHarness.tap(GameHarness.screen(RewardDialog.class).findActor("money"));
		GameHarness.frames(60);

		GameHarness.tap(video);
		assertEquals(gems + 2, Assets.getGem());
		assertFalse(video.isVisible());
	}

	@Test
	public void dailyBonusIsTakenOnceADay() {
		openDaily();
		int gems = Assets.getGem();
		assertEquals(1, CrazyWheel.client.isContiLogin());
		// the day-1 tile at (124, 264)
		tapAt(150, 290);
		assertEquals(gems + 1, Assets.getGem());
		assertEquals(0, CrazyWheel.client.isContiLogin());

		ui.uis.DailyClose();
		openDaily();
		tapAt(150, 290);
		assertEquals(gems + 1, Assets.getGem());
	}

	@Test
	public void purchaseGivesNothing() {
		ui.uis.pressShop();
		GameHarness.frames(1);
		int gems = Assets.getGem();
		GameHarness.tap(ui.uis.findActor("Image150"));
		GameHarness.frames(10);
		assertEquals(gems, Assets.getGem());
		assertFalse(Assets.getPrefBoolean(Assets.PrefKeys.ADFree.toString()));
		ui.uis.pressShopClose();
	}
}
