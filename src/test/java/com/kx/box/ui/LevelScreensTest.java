package com.kx.box.ui;

import static com.kx.box.GameHarness.screen;
import static com.kx.box.GameHarness.shown;
import static com.kx.box.GameHarness.tap;
import static com.kx.box.GameHarness.until;
import static org.junit.Assert.*;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.kx.box.Assets;
import com.kx.box.ConstValue;
import com.kx.box.GameHarness;
import com.kx.box.Level;
import com.kx.box.UI;
import com.kx.box.ui.group.LoseGroup;
import com.kx.box.ui.group.PauseGroup;
import com.kx.box.ui.group.PlayingGroup;
import com.kx.box.ui.group.StartGroup;
import com.kx.box.ui.group.TapToStartGroup;
import com.kx.box.ui.group.WinGroup;

/**
 * A first session from a fresh install, through the screens as a player taps them: menu, level
 * select, level 1 (start panel with a video reward, pause, two losses saved by video and by gems,
 * the win with the rate prompt), the next level with a prop, and back to the level select with the
 * daily bonus.
 */
public class LevelScreensTest {
	/**
	 * Shared with MenuScreensTest, which sets it from its own boot.
	 */
	static UI ui;

	@BeforeClass
	public static void boot() {
		// The game starts once for the class. The session is a single test because every screen
		// carries the state of the one before it.
		GameHarness.start();
		ui = GameHarness.game.ui;
	}

	/** The first actor of that type under root (depth first), or null. */
	public static <T extends Actor> T find(Group root, Class<T> type) {
		// Depth first: a group that matches is returned before its own children are searched.
		for (Actor a : root.getChildren()) {
			if (type.isInstance(a))
				return type.cast(a);
			if (a instanceof Group) {
				T t = find((Group) a, type);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	public static LevelBtn levelButton(int id) {
		return levelButton(screen(LevelSelect.class), id);
	}

	/**
	 * The first LevelBtn with that levelnumber, searched depth first, or null when there is none.
	 */
	private static LevelBtn levelButton(Group root, int id) {
		for (Actor a : root.getChildren()) {
			if (a instanceof LevelBtn && ((LevelBtn) a).levelnumber == id)
				return (LevelBtn) a;
			if (a instanceof Group && levelButton((Group) a, id) != null)
				return levelButton((Group) a, id);
		}
		return null;
	}

	public static void seconds(float s) {
		// Assumes 60 frames a second, plus 2 frames so that anything ending right at s has
		// finished. For example, 1.5 s runs 90 + 2 = 92 frames.
		GameHarness.frames((int) (s * 60) + 2);
	}

	static String text(Group g, String name) {
		return ((Label) g.findActor(name)).getText().toString();
	}

	/** The HUD's run time in milliseconds, read from its MM:SS.cc text. */
	static long shownTime(Group hud) {
		String[] t = text(hud, "time").split("[:.]");
		// "01:02.34" gives (1 x 60 + 2) x 1000 + 34 x 10 = 62340 ms. The last field is hundredths
		// of a second.
		return (Long.parseLong(t[0]) * 60 + Long.parseLong(t[1])) * 1000 + Long.parseLong(t[2]) * 10;
	}

	@Test
	public void firstSessionThroughLevelOneAndTwo() {
		int gems = Assets.getGem();
		// A fresh install starts with initGem.
		assertEquals(ConstValue.initGem, gems);

		// menu -> level select
		Menu menu = screen(Menu.class);
		assertTrue(shown(menu));
		tap(menu.findActor("playButton"));
		assertNull(screen(Menu.class));
		LevelSelect select = screen(LevelSelect.class);
		assertTrue(shown(select));
		assertEquals("" + gems, text(select, "gems"));
		assertFalse("no VIP shop before level 1 is cleared", select.findActor("vipShop").isVisible());
		// Only level 1 is open before any win.
		assertTrue(levelButton(2).iflock);

		// level 1: the start panel comes after the start wait, props still locked
		tap(levelButton(1));
		assertFalse(select.isVisible());
		Playing playing = screen(Playing.class);
		assertEquals(1, Level.getLevelId());
		final TapToStartGroup tapStart = find(playing, TapToStartGroup.class);
		until("the start panel", () -> shown(tapStart));
		assertEquals("" + gems, text(tapStart, "gems"));
		// a video from the start panel pays a gem; the panel's label follows on OK
		tap(tapStart.findActor("videoButton"));
		// The gem is paid on the video, but the panel's label updates only after the dialog's OK.
		gems++;
		tap(screen(RewardDialog.class).findActor("money"));
		assertEquals("" + gems, text(tapStart, "gems"));
		seconds(1);
		assertFalse(tapStart.findActor("WorkoutG").isVisible());
		assertTrue(tapStart.findActor("sWorkout").isVisible());
		tap(tapStart.findActor("start"));
		PlayingGroup hud = find(playing, PlayingGroup.class);
		assertTrue(playing.isplaying());
		assertTrue(shown(hud));
		assertFalse(tapStart.isVisible());
		// the run timer keeps the fractions of a millisecond: a second of frames adds 1000 ms
		long time = shownTime(hud);
		GameHarness.frames(60);
		// 60 frames are one second. The 10 ms tolerance is one displayed hundredth.
		assertEquals(1000, shownTime(hud) - time, 10);

		// pause and resume
		tap(hud.findActor("pause"));
		PauseGroup pause = find(playing, PauseGroup.class);
		assertTrue(shown(pause));
		// The HUD takes no touches while the pause panel is up.
		assertEquals(Touchable.disabled, hud.getTouchable());
		tap(pause.findActor("resume"));
		assertFalse(pause.isVisible());
		assertTrue(playing.isplaying());

		// the rider dies: the lose panel offers the video save-me first
		ui.level.failed();
		seconds(ConstValue.FailedDelayTime);
		LoseGroup lose = find(playing, LoseGroup.class);
		assertTrue(shown(lose));
		assertEquals("" + gems, text(lose, "gems"));
		// The gem price of the save-me doubles, from "X 1" here to "X 2" on the second death.
		assertEquals("X 1", text(lose, "gemCost"));
		assertTrue(lose.findActor("vButton").isVisible());
		tap(lose.findActor("vButton"));
		GameHarness.frames(2);
		assertFalse(lose.isVisible());
		assertEquals("a video save-me is free", gems, Assets.getGem());
		// Achievement 15 reads stage 1 by default. Stage 2 means reached but not yet claimed.
		assertEquals(2, Assets.getPrefInt(Assets.PrefKeys.Achelement.toString() + 15, 1));
		assertEquals("the first save-me pops its achievement", 1, ui.getAchStage().getActors().size);

		// after a save-me the level goes on from the short start prompt
		final StartGroup start = find(playing, StartGroup.class);
		until("the start prompt", () -> shown(start));
		tap(start.findActor("Button"));
		assertTrue(playing.isplaying());

		// second death: no video now, the save-me costs gems (doubled)
		ui.level.failed();
		seconds(ConstValue.FailedDelayTime);
		assertTrue(shown(lose));
		assertFalse(lose.findActor("vButton").isVisible());
		assertEquals("X 2", text(lose, "gemCost"));
		tap(lose.findActor("saveMe"));
		// The save-me costs exactly the 2 gems the panel showed.
		assertEquals(gems - 2, Assets.getGem());
		gems -= 2;
		until("the start prompt", () -> shown(start));
		tap(start.findActor("Button"));

		// first win of level 1: the rate prompt comes before the win panel
		ui.win();
		seconds(ConstValue.SuccessDelay);
		WinGroup win = find(playing, WinGroup.class);
		Rate rate = screen(Rate.class);
		assertTrue(shown(rate));
		assertFalse(win.isVisible());
		// A LastLock of 2 means the win unlocked level 2 before the rate prompt was answered.
		assertEquals(2, Assets.getPrefInt(Assets.PrefKeys.LastLock.toString(), 1));
		tap(rate.findActor("yes"));
		assertNull(screen(Rate.class));
		assertTrue(Assets.getPrefBoolean(Assets.PrefKeys.Rated.toString(), false));
		assertTrue(shown(win));

		// next level: the start panel now offers the props; the first use of one is free
		tap(win.findActor("next"));
		assertEquals(2, Level.getLevelId());
		until("the start panel", () -> shown(tapStart));
		Group workout = tapStart.findActor("WorkoutG");
		assertTrue(shown(workout));
		tap(workout.findActor("Workouta"));
		assertTrue(workout.findActor("hook1").isVisible());
		tap(tapStart.findActor("start"));
		// The first use of a prop is free, so the gem count is unchanged.
		assertEquals(gems, Assets.getGem());
		assertTrue(Assets.getPrefBoolean(Assets.PrefKeys.FirstUseProp.toString() + 1, false));
		assertTrue(shown(hud.findActor("workOutIcon")));
		assertFalse(hud.findActor("shieldIcon").isVisible());

		// back to the levels: level 2 is open and, level 1 being cleared, the daily bonus opens
		tap(hud.findActor("pause"));
		tap(pause.findActor("levels"));
		assertNull(screen(Playing.class));
		assertFalse(levelButton(2).iflock);
		DailyGroup daily = screen(DailyGroup.class);
		assertTrue(shown(daily));
		assertFalse(select.isVisible());

		// claim the first day's gem; closing goes on to the VIP shop
		tap(daily.items[0]);
		assertEquals(gems + 1, Assets.getGem());
		gems++;
		assertEquals(1, Assets.getPrefInt(Assets.PrefKeys.DailyGot.toString()));
		// Level 1 is now cleared, and isContiLogin reads 0.
		assertEquals(0, GameHarness.game.client.isContiLogin());
		// The close image has no name, so it is found by its atlas region.
		tap(regionImage(daily, "cha"));
		assertNull(screen(DailyGroup.class));
		VIPShop vip = screen(VIPShop.class);
		assertTrue(shown(vip));

		// too few gems for the workout VIP: the gem shop opens; billing pays nothing by itself
		Group card = vip.findActor("WORKOUT");
		tap(card);
		assertNull(screen(VIPShop.class));
		Shop shop = screen(Shop.class);
		assertTrue(shown(shop));
		// Tapping a gem pack only starts billing. The gems arrive in buyGoldSuccess.
		tap(shop.findActor("Image30"));
		assertEquals(gems, Assets.getGem());
		// Item 1 is the 30-gem pack. One frame lets the shop's label catch up.
		UI.buyGoldSuccess(1);
		GameHarness.frames(1);
		gems += 30;
		assertEquals("" + gems, text(shop, "gemcount"));
		tap(shop.findActor("close"));
		assertNull(screen(Shop.class));

		// back in the VIP shop the workout VIP is bought with gems at the sale price
		vip = screen(VIPShop.class);
		assertTrue(shown(vip));
		card = vip.findActor("WORKOUT");
		tap(card);
		// VIPSalesPrice[0] is the workout card's sale price.
		gems -= ConstValue.VIPSalesPrice[0];
		assertEquals(gems, Assets.getGem());
		assertTrue(Assets.getPrefBoolean("WorkOut", false));
		assertTrue(card.findActor("bg1").isVisible());
		assertEquals("" + gems, text(vip, "gems"));
		tap(vip.findActor("close"));
		assertNull(screen(VIPShop.class));
		assertTrue(shown(select));
		assertEquals("" + gems, text(select, "gems"));
	}

	/** The child image that shows that atlas region (for actors built without a name). */
	static Image regionImage(Group g, String region) {
		// Checks direct children only. The region is compared by identity with the atlas lookup.
		for (Actor a : g.getChildren())
			if (a instanceof Image && ((Image) a).getDrawable() instanceof TextureRegionDrawable
					&& ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion() == Assets.findRegion(region))
				return (Image) a;
		return null;
	}
}
