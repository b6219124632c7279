package com.kx.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;

/** The desktop's B key on every level: the rider is moved to the level's first checkpoint. */
public class CheckpointTest {

	static void press(Level level, int key) {
		level.keyDown(key);
		GameHarness.until("the level to load", () -> !CrazyWheel.isShowLoading);
	}

	@Test
	public void bMovesTheRiderToTheFirstCheckpointOnEveryLevel() {
		Level level = GameHarness.start().level;
		// Digit keys 0 to 9 each load that level, and press waits out the load, so B acts on the
		// freshly loaded scene.
		for (int id = 0; id <= 9; id++) {
			press(level, Keys.NUM_0 + id);
			press(level, Keys.B);
			GameHarness.frames(60);
			Vector2 point = level.getBody("C_1_repawnPoint").getPosition();
			// the template's left wheel stands 0.296 right of and above the respawn point
			Vector2 wheel = level.getBody("leftWheel").getPosition();
			// x is allowed 0.3 of drift over the 60 frames, y only 0.05.
			assertEquals("level " + id, point.x + 0.296f, wheel.x, 0.3f);
			assertEquals("level " + id, point.y + 0.296f, wheel.y, 0.05f);
			assertFalse("level " + id, level.isFailed());
		}
	}
}
