package com.kx.box;

import static com.kx.box.PlayLevelOneTest.startLevel;
import static com.kx.box.PlayLevelOneTest.stored;
import static com.kx.box.PlayLevelOneTest.touch;
import static com.kx.box.PlayLevelOneTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

/**
 * Level 2 has checkpoint 1 and then a pit of thorns that only a fast bike clears: creeping into the
 * pit fails the run, and save-me brings the rider back at the checkpoint in a freshly read scene.
 */
public class PlayThornTest {
	private static final InputEvent.Type DOWN = InputEvent.Type.touchDown, UP = InputEvent.Type.touchUp;

	@Test
	public void theThornsFailAndSaveMeRespawnsAtTheCheckpoint() throws Exception {
		Level level = startLevel(2);
		Body car = level.getBody("carBody");
		float pointX = level.getBody("C_1_repawnPoint").getPosition().x;
		// past the checkpoint bar at full speed, then creeping up to the edge of the pit
		touch("rightBig", DOWN);
		// Three units past the bar, so checkpoint 1 is surely taken.
		while (car.getPosition().x < level.getBody("C_1_repawnBar").getPosition().x + 3)
			GameHarness.frames(1);
		// Five frames released, then 25 held, creeps forward slowly. The 60 rounds are at most
		// 1800 frames.
		for (int i = 0; i < 60 && !level.isFailed(); i++) {
			touch("rightBig", UP);
			GameHarness.frames(5);
			touch("rightBig", DOWN);
			GameHarness.frames(25);
		}
		touch("rightBig", UP);
		assertTrue("the thorns did not fail the run, x=" + car.getPosition().x, level.isFailed());
		assertTrue("the bike is not in the pit", car.getPosition().y < 0);
		// Kept so the save-me scene can be shown to be built anew.
		World oldWorld = level.getWorld();
		Body oldThorn = level.getBody("pitUpThorn2x3");

		waitFor("saveMe");
		GameHarness.frames(60);
		touch("saveMe", DOWN);
		touch("saveMe", UP);
		waitFor("Button");
		assertFalse(level.isFailed());
		assertNotSame(oldWorld, level.getWorld());
		assertNotSame(oldThorn, level.getBody("pitUpThorn2x3"));
		// the left wheel comes back 0.296 right of and above the checkpoint's point
		Body wheel = level.getBody("leftWheel");
		assertEquals(pointX + 0.296f, wheel.getPosition().x, 0.05f);
		// y is checked against 0.296 itself, so on this level the checkpoint's point lies at
		// height 0.
		assertEquals(0.296f, wheel.getPosition().y, 0.05f);

		// from the checkpoint the run-up is long enough to clear the pit and win
		touch("Button", DOWN);
		GameHarness.frames(2);
		// The old body belongs to the discarded world, so it is looked up again.
		car = level.getBody("carBody");
		touch("rightBig", DOWN);
		// Winning level 2 unlocks level 3.
		for (int frames = 0; stored("3").optInt("iflock") != 2; frames++) {
			GameHarness.frames(1);
			assertFalse("failed at x=" + car.getPosition().x, level.isFailed());
			assertTrue("no win, x=" + car.getPosition().x, frames < 60 * 30);
		}
	}
}
