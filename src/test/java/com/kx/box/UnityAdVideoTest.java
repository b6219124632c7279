package com.kx.box;

import static com.kx.box.GameHarness.screen;
import static com.kx.box.GameHarness.shown;
import static com.kx.box.GameHarness.tap;
import static com.kx.box.GameHarness.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;
import android.widget.FrameLayout;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.kx.box.ui.LevelScreensTest;
import com.kx.box.ui.Menu;
import com.kx.box.ui.Playing;
import com.kx.box.ui.RewardDialog;
import com.kx.box.ui.group.LoseGroup;
import com.kx.box.ui.group.StartGroup;
import com.kx.box.ui.group.TapToStartGroup;
import com.unity3d.ads.UnityAds;

/**
 * The game as AndroidLauncher builds it, its video buttons played through Unity's ads: only a
 * completed video pays, and it pays through the game.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityAdVideoTest {

	/** Taps the video button and plays the ad out: Unity's callbacks, then the game's frames. */
	static void watch(Group panel, String button) {
		tap(panel.findActor(button));
		// Idling the main looper delivers the finish callback. The two game frames then let the
		// game act on it.
		shadowOf(Looper.getMainLooper()).idle();
		GameHarness.frames(2);
	}

	@Test
	public void aCompletedVideoPaysThroughTheGame() {
		GameHarness.headless();
		// AndroidLauncher.onCreate, less the GL view that cannot start here
		AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).get();
		// A content view is set before UnityAdImplementation is built, the same order the banner
		// test uses.
		launcher.setContentView(new FrameLayout(launcher));
		launcher.unityAds = new UnityAdImplementation(launcher);
		AndroidClient client = new AndroidClient(launcher);
		AndroidDoodleHelper ads = new AndroidDoodleHelper(launcher);
		// The client is the registered Unity listener, the path by which a finished video reaches
		// the game.
		UnityAds.addListener(client);
		// The one helper is passed as both of CrazyWheel's ad arguments.
		GameHarness.start(new CrazyWheel(client, ads, ads));

		tap(screen(Menu.class).findActor("playButton"));
		tap(LevelScreensTest.levelButton(1));
		Playing playing = screen(Playing.class);
		TapToStartGroup tapStart = LevelScreensTest.find(playing, TapToStartGroup.class);
		until("the start panel", () -> shown(tapStart));
		// The gem count before any video. Every later check is relative to it.
		int gems = Assets.getGem();

		// skipped: nothing paid, no dialog
		UnityAds.showFinishState = UnityAds.FinishState.SKIPPED;
		watch(tapStart, "videoButton");
		assertEquals(gems, Assets.getGem());
		assertNull(screen(RewardDialog.class));

		// completed from the start panel: one gem and the reward dialog
		UnityAds.showFinishState = UnityAds.FinishState.COMPLETED;
		watch(tapStart, "videoButton");
		assertEquals(gems + 1, Assets.getGem());
		// Only the completed video counts toward TodayAdCount; the skipped one does not.
		assertEquals(1, Assets.getPrefInt("TodayAdCount"));
		tap(screen(RewardDialog.class).findActor("money"));
		// Gives the dialog a second to close before checking that it is gone.
		LevelScreensTest.seconds(1);
		assertNull(screen(RewardDialog.class));

		// completed after the lose panel's video save-me: the rider is revived, nothing paid
		tap(tapStart.findActor("start"));
		// The level is failed directly. The lose panel appears only after FailedDelayTime.
		GameHarness.game.ui.level.failed();
		LevelScreensTest.seconds(ConstValue.FailedDelayTime);
		LoseGroup lose = LevelScreensTest.find(playing, LoseGroup.class);
		assertTrue(shown(lose));
		watch(lose, "vButton");
		assertFalse(lose.isVisible());
		// The count is still gems + 1, so the save-me video revives the rider without paying
		// anything.
		assertEquals(gems + 1, Assets.getGem());
		assertNull(screen(RewardDialog.class));
		StartGroup start = LevelScreensTest.find(playing, StartGroup.class);
		until("the start prompt", () -> shown(start));
	}
}
