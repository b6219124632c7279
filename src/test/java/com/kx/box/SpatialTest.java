package com.kx.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;

/** How an image follows its body and what its art, blood and animation calls draw. */
public class SpatialTest {
	/** Keeps the arguments and colour of the last draw. */
	static class Recorder extends SpriteBatch {
		TextureRegion region;
		float[] args;
		Color color = new Color();

		@Override
		public void draw(TextureRegion region, float x, float y, float originX, float originY, float width,
				float height, float scaleX, float scaleY, float rotation) {
			this.region = region;
			// Keeps the values asserted: x, y, width, height, scaleX and rotation.
			args = new float[] { x, y, width, height, scaleX, rotation };
			// Copied, because the batch colour is white again after the draw.
			color.set(getColor());
		}
	}

	private static void assertDrawn(Recorder batch, float... expected) {
		for (int i = 0; i < expected.length; i++)
			assertEquals(expected[i], batch.args[i], 1e-4f);
	}

	@Test
	public void anImageFollowsItsBodyAndShowsItsState() {
		GameHarness.start();
		World world = new World(new Vector2(0, -10), true);
		BodyDef def = new BodyDef();
		def.position.set(3, 2);
		def.angle = MathUtils.PI / 2;
		Body body = world.createBody(def);
		Vector2 size = new Vector2(0.4f, 0.8f);
		Vector2 center = new Vector2(0.5f, 0);
		TextureRegion art = new TextureRegion(Assets.findRegion("Gman_body"));
		SimpleSpatial spatial = new SimpleSpatial(art, true, body, Color.BLUE, size, center, 10);
		// Changing these afterwards must not move the image: the drawn size stays 0.4 x 0.8.
		size.set(9, 9);
		center.set(9, 9);
		Recorder batch = new Recorder();

		// The centre (0.5, 0) turned by the body's 90 degrees lies at (3, 2.5); mirrored, tinted.
		spatial.render(batch, 0);
		// (0.5, 0) turned 90 degrees is (0, 0.5), plus (3, 2) gives (3, 2.5). Less half the size
		// (0.2, 0.4) gives (2.8, 2.1). scaleX is -1, and rotation is 90 + 10 = 100.
		assertDrawn(batch, 2.8f, 2.1f, 0.4f, 0.8f, -1, 100);
		assertEquals(Color.BLUE, batch.color);
		assertEquals(Color.WHITE, batch.getColor());

		// Blood turns it red, fading back over BloodingTime.
		spatial.blooding(null);
		spatial.render(batch, 0);
		assertEquals(Color.RED, batch.color);
		// After BloodingTime the tint is fully back to blue.
		spatial.render(batch, ConstValue.BloodingTime);
		assertEquals(Color.BLUE, batch.color);

		// setRegionCenter sizes other art by its pixels; setRegion keeps the image's size.
		TextureRegion shielded = Assets.findRegion("W_Gman_body");
		spatial.setRegionCenter("W_Gman_body");
		spatial.render(batch, 0);
		// The new art keeps the ratio of its pixels to the old art's: 0.4 wide scaled by the width
		// ratio.
		float w = 0.4f * shielded.getRegionWidth() / art.getRegionWidth();
		float h = 0.8f * shielded.getRegionHeight() / art.getRegionHeight();
		assertDrawn(batch, 3 - w / 2, 2.5f - h / 2, w, h);
		spatial.setRegion("Gman_body");
		spatial.render(batch, 0);
		assertDrawn(batch, 2.8f, 2.1f, 0.4f, 0.8f);

		// Two frames take turns every FLASH_RATE seconds; a bob moves it up and down.
		spatial.setAnim("BMFan_a", "BMFan_b");
		spatial.render(batch, 0.1f);
		assertSame(Assets.findRegion("BMFan_a"), batch.region);
		spatial.render(batch, ConstValue.FLASH_RATE);
		assertSame(Assets.findRegion("BMFan_b"), batch.region);
		spatial.setFudong();
		spatial.render(batch, 0.5f);
		float top = batch.args[1];
		spatial.render(batch, 1f);
		// Between 0.5 s and 1 s the bob lowers the image by 0.2.
		assertEquals(0.2f, top - batch.args[1], 0.01f);
		// This world belongs to the test, not the game, so the test disposes of it.
		world.dispose();
	}
}
