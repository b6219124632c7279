package com.kx.box.ui;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.kx.box.Assets;
import com.kx.box.GameHarness;
import com.kx.box.UI;

public class LevelScreensTest {
	static UI ui;

	@BeforeClass
	public static void boot() {
		GameHarness.start();
		ui = GameHarness.game.ui;
	}

	/** The UIS child of that type, or null. */
	static <T extends Actor> T screen(Class<T> type) {
		for (Actor a : ui.uis.getChildren())
			if (type.isInstance(a) && a.hasParent())
				return type.cast(a);
		return null;
	}

	/** A press and release in the middle of the actor, through the game's input processor. */
	static void tap(Actor a) {
		assertNotNull(a);
		Vector2 p = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
		ui.touchDown((int) p.x, 480 - (int) p.y, 0, 0);
		GameHarness.frames(1);
		ui.touchUp((int) p.x, 480 - (int) p.y, 0, 0);
		GameHarness.frames(1);
	}

	static void seconds(float s) {
		GameHarness.frames((int) (s * 60) + 1);
	}

	@Test
	public void probe() {
		Menu menu = screen(Menu.class);
		assertTrue(menu.isVisible());
		tap(menu.findActor("playButton"));
		assertNull(screen(Menu.class));
		LevelSelect select = screen(LevelSelect.class);
		assertTrue(select.isVisible());
		System.out.println("gems " + Assets.getGem());
	}
}
