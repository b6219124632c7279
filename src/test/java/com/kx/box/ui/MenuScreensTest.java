package com.kx.box.ui;

import static com.kx.box.GameHarness.screen;
import static com.kx.box.GameHarness.shown;
import static com.kx.box.GameHarness.tap;
import static com.kx.box.ui.LevelScreensTest.find;
import static com.kx.box.ui.LevelScreensTest.levelButton;
import static com.kx.box.ui.LevelScreensTest.text;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.kx.box.Assets;
import com.kx.box.ConstValue;
import com.kx.box.CrazyWheel;
import com.kx.box.GameHarness;
import com.kx.box.LoginStreak;

/**
 * The menu's dialogs for a player back after a week of daily logins: the achievement that pops at
 * start and its claim, the quit dialog around the full-screen ad, and the level select's pages,
 * the "more levels" panel and the gem shop.
 */
public class MenuScreensTest {

	@BeforeClass
	public static void boot() {
		GameHarness.headless();
		// Prefs are set up before the game starts, so the start already sees a streak of daily
		// logins.
		Assets.initPref();
		// 7 x 24 x 3600 x 1000 = 604800000 ms, which is seven days back.
		LoginStreak.setDailyGot(System.currentTimeMillis() - 7 * 24 * 3600 * 1000L);
		GameHarness.start();
		// The LevelScreensTest helpers read this shared field.
		LevelScreensTest.ui = GameHarness.game.ui;
	}

	static void key(int keycode) {
		// The key goes straight to the UI. One frame lets it take effect.
		LevelScreensTest.ui.keyUp(keycode);
		GameHarness.frames(1);
	}

	/** A drag across the stage, as a finger does it. */
	static void drag(float fromX, float toX, float y) {
		// Stage y grows upward and touch y grows downward on the 480-high screen. For example,
		// stage y 280 is touch y 200.
		int sy = 480 - (int) y;
		LevelScreensTest.ui.touchDown((int) fromX, sy, 0, 0);
		// Ten steps with a frame before each give the pane a drag velocity. The 60 frames after
		// the release let the fling and snap finish.
		for (int i = 1; i <= 10; i++) {
			GameHarness.frames(1);
			LevelScreensTest.ui.touchDragged((int) (fromX + (toX - fromX) * i / 10), sy, 0);
		}
		LevelScreensTest.ui.touchUp((int) toX, sy, 0, 0);
		GameHarness.frames(60);
	}

	static Image pageDot(Group root) {
		// Depth first, the image that shows the "point_a" region, which marks the current page.
		for (Actor a : root.getChildren()) {
			if (a instanceof Image && ((Image) a).getDrawable() instanceof TextureRegionDrawable
					&& ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion() == Assets.findRegion("point_a"))
				return (Image) a;
			if (a instanceof Group && pageDot((Group) a) != null)
				return pageDot((Group) a);
		}
		return null;
	}

	@Test
	public void achievementQuitAndLevelPages() throws Exception {
		int gems = Assets.getGem();

		// seven days in a row: the achievement pops over the menu and waits to be claimed
		assertEquals(1, LevelScreensTest.ui.getAchStage().getActors().size);
		assertTrue(LevelScreensTest.ui.getAchStage().getActors().first() instanceof AchievementMini);
		// Achievement 3 at stage 2 has been reached but not yet claimed. Claiming moves it to
		// stage 3.
		assertEquals(2, Assets.getPrefInt(Assets.PrefKeys.Achelement.toString() + 3, 1));
		Menu menu = screen(Menu.class);
		assertNull("no daily bonus before level 1 is cleared", menu.findActor("DailyBonus"));
		assertFalse(menu.findActor("DailyredPoint").isVisible());

		tap(menu.findActor("Achievements"));
		assertNull(screen(Menu.class));
		Achievement achievement = screen(Achievement.class);
		assertTrue(shown(achievement));
		assertEquals("" + gems, text(achievement, "gems"));
		ScrollPane list = find(achievement, ScrollPane.class);
		AchElement row = null;
		// Every child of the list is taken to be an AchElement. If several rows can be claimed,
		// the last one is kept.
		for (Actor a : ((Group) list.getActor()).getChildren())
			if (((AchElement) a).findActor("claim").isVisible())
				row = (AchElement) a;
		assertNotNull("one row can be claimed", row);
		// The row is scrolled into view and the pane updated, so the tap lands on its claim
		// button.
		list.scrollTo(row.getX(), row.getY(), row.getWidth(), row.getHeight());
		list.updateVisualScroll();
		GameHarness.frames(2);
		tap(row.findActor("claim"));
		// The paid amount comes from achievement 3's nReward.
		gems += new AchievementData().getJson(3).getInt("nReward");
		assertEquals(gems, Assets.getGem());
		assertEquals(3, Assets.getPrefInt(Assets.PrefKeys.Achelement.toString() + 3, 1));
		assertEquals("" + gems, text(achievement, "gems"));
		assertTrue(row.findActor("completed").isVisible());
		tap(achievement.findActor("close"));
		assertFalse(achievement.isVisible());
		menu = screen(Menu.class);
		assertTrue(shown(menu));
		assertFalse(menu.findActor("AchredPoint").isVisible());

		// Back opens the quit dialog with a full-screen ad over it: the buttons move down out of
		// its way; Back closes the ad and they come back
		key(Keys.BACK);
		assertNull(screen(Menu.class));
		Quit quit = screen(Quit.class);
		assertTrue(shown(quit));
		assertTrue(CrazyWheel.client.isFullScreenShowing());
		Actor no = quit.findActor("no"), question = quit.findActor("BG2");
		// Waits for the buttons' move to finish before their positions are read.
		GameHarness.frames(30);
		float noOut = no.getY(), questionOut = question.getY();
		key(Keys.BACK);
		assertFalse(CrazyWheel.client.isFullScreenShowing());
		GameHarness.frames(30);
		// When the ad closes, "no" moves up by 140 and the question down by 112.
		assertEquals(noOut + 140, no.getY(), 0.01f);
		assertEquals(questionOut - 112, question.getY(), 0.01f);
		tap(no);
		assertNull(screen(Quit.class));
		menu = screen(Menu.class);
		assertTrue(shown(menu));

		// level select: a drag over the level pages settles on a whole page and moves the dot
		tap(menu.findActor("playButton"));
		LevelSelect select = screen(LevelSelect.class);
		assertTrue(shown(select));
		ScrollPane pages = find(select, myScrollPane.class);
		Image dot = pageDot(select);
		float dot0 = dot.getX();
		// Drags start 40 px inside the pane's edges, so the touch lands on it.
		float left = pages.getX() + 40, right = pages.getX() + pages.getWidth() - 40;
		// A third of a page is too short to change pages.
		drag(right, right - pages.getWidth() / 3, 280);
		assertEquals("a short drag falls back to the page", 0, pages.getScrollX(), 0.01f);
		assertEquals(0, select.getInWhichPage());
		drag(right, left, 280);
		assertEquals(pages.getWidth(), pages.getScrollX(), 0.01f);
		assertEquals(1, select.getInWhichPage());
		assertTrue(dot.getX() > dot0);

		// the "?" past the last level opens the "more levels" panel, its button closes it
		tap(levelButton(ConstValue.levelSum + 1));
		assertTrue(select.isShowingMoreLevel());
		tap(find(select, com.kx.box.ui.group.MoreLevelGroup.class).findActor("waiting"));
		assertFalse(select.isShowingMoreLevel());
		assertNull(find(select, com.kx.box.ui.group.MoreLevelGroup.class));

		// A full drag back to the left returns to page 0, and the dot goes back to its first
		// place.
		drag(left, right, 280);
		assertEquals(0, pages.getScrollX(), 0.01f);
		assertEquals(0, select.getInWhichPage());
		assertEquals(dot0, dot.getX(), 0.01f);

		// gem shop and back, then back to the menu
		tap(select.findActor("shop"));
		Shop shop = screen(Shop.class);
		assertTrue(shown(shop));
		assertFalse(select.isVisible());
		tap(shop.findActor("close"));
		assertNull(screen(Shop.class));
		assertTrue(shown(select));
		tap(select.findActor("back"));
		assertFalse(select.isVisible());
		assertTrue(shown(screen(Menu.class)));
	}
}
