package com.kx.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.kx.box.ui.UIS;

/**
 * Level 1 played as the game runs it: from the level list into the level, the start button, then
 * the right button held until the finish.
 */
public class PlayLevelOneTest {

	/** The shown actor of that name: it and every group above it are visible. */
	static Actor shown(Group group, String name) {
		for (Actor actor : group.getChildren()) {
			// An invisible actor hides its whole subtree. The search is depth-first and the first
			// match wins.
			if (!actor.isVisible())
				continue;
			if (name.equals(actor.getName()))
				return actor;
			if (actor instanceof Group) {
				Actor found = shown((Group) actor, name);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Sends a touch of the given kind to the shown actor of that name, as the stage would. */
	static void touch(String name, InputEvent.Type type) {
		Actor actor = shown(GameHarness.game.ui.getUis(), name);
		assertTrue(name + " is not shown", actor != null);
		// The event is fired at the actor directly with its centre as the stage point. No hit test
		// is made, so an actor lying on top does not block it.
		Vector2 at = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		InputEvent event = new InputEvent();
		event.setType(type);
		event.setStage(actor.getStage());
		event.setStageX(at.x);
		event.setStageY(at.y);
		actor.fire(event);
	}

	/** Runs frames until the shown actor of that name appears. */
	static void waitFor(String name) {
		GameHarness.until(name, () -> shown(GameHarness.game.ui.getUis(), name) != null);
	}

	/** The saved state of one level; empty while nothing has been saved. */
	static JSONObject stored(String id) throws Exception {
		String levels = Assets.getLevels();
		// Before the first save getLevels is empty, and parsing "" as JSON would throw.
		return levels.isEmpty() ? new JSONObject() : new JSONObject(levels).getJSONObject(id);
	}

	/** Opens the level from the level list and taps start once its start screen shows. */
	static Level startLevel(int id) {
		UIS uis = GameHarness.start().ui.getUis();
		uis.pressmainMenuPlay();
		uis.goToLevel(id);
		waitFor("start");
		// A press alone: start acts on touchDown.
		touch("start", InputEvent.Type.touchDown);
		GameHarness.frames(2);
		return GameHarness.game.ui.level;
	}

	@Test
	public void holdingRightReachesTheFinishAndWins() throws Exception {
		Level level = startLevel(1);
		Body car = level.getBody("carBody");
		float startX = car.getPosition().x;
		touch("rightBig", InputEvent.Type.touchDown);
		// The run ends when level 2 is saved as unlocked (iflock 2). 60 * 30 frames allow 30 s of
		// game time.
		for (int frames = 0; stored("2").optInt("iflock") != 2; frames++) {
			GameHarness.frames(1);
			assertFalse("failed at x=" + car.getPosition().x, level.isFailed());
			assertTrue("no win after " + frames + " frames, x=" + car.getPosition().x, frames < 60 * 30);
		}
		// The finish lies more than 60 units from the start.
		assertTrue(car.getPosition().x > startX + 60);
		JSONObject one = stored("1");
		assertEquals(2, one.getInt("ifcomplete"));
		assertTrue(one.getLong("best") > 0);

		// closing the game releases what the asset manager loaded, the pics atlas among it
		Texture pics = Assets.getAtlas().getTextures().first();
		GameHarness.game.dispose();
		// A disposed texture's handle reads 0.
		assertEquals(0, pics.getTextureObjectHandle());
	}
}
