package com.kx.box;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;

import org.junit.Test;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.utils.Array;

/**
 * queryAll caches, per grid cell, the fixtures found there (Query, Grid); each frame the cells
 * around the camera decide which bodies are simulated. Run on level 1 (data/1.json), a course
 * over 60 long with bodies at both ends.
 */
public class LevelGridTest {
	private Level level;

	/** The world box around the body's fixtures, or null for a body without any. */
	private static Rectangle box(Body body) {
		Rectangle box = null;
		Vector2 v = new Vector2();
		for (Fixture fixture : body.getFixtureList()) {
			Shape shape = fixture.getShape();
			// A circle is boxed by the four corners of its bounding square.
			int count = shape.getType() == Shape.Type.Polygon ? ((PolygonShape) shape).getVertexCount() : 4;
			for (int i = 0; i < count; i++) {
				if (shape.getType() == Shape.Type.Polygon) {
					((PolygonShape) shape).getVertex(i, v);
				} else {
					float r = shape.getRadius();
					// i picks the corner: 0 gives (-r,-r), 1 gives (r,-r), 2 gives (-r,r), 3 gives
					// (r,r).
					v.set(((CircleShape) shape).getPosition()).add(i % 2 == 0 ? -r : r, i < 2 ? -r : r);
				}
				// libGDX returns a reused vector from getWorldPoint, so it is copied into v at
				// once.
				v.set(body.getWorldPoint(v));
				if (box == null)
					box = new Rectangle(v.x, v.y, 0, 0);
				else
					box.merge(v);
			}
		}
		return box;
	}

	/**
	 * Bodies overlapping the activity window (1.2 times the view, centred on the camera) must be
	 * on; bodies more than one cell beyond it must be off. Returns the bodies that are on.
	 */
	private HashSet<Body> checkWindow() {
		float x = level.worldCamera.position.x, y = level.worldCamera.position.y;
		// For a 16 x 9.6 view, 1.2 times gives 19.2 x 11.52. The half sizes are 9.6 and 5.76.
		Rectangle near = new Rectangle(x - 9.6f, y - 5.76f, 19.2f, 11.52f);
		// one cell (5.333 x 3.2) each side, plus Box2D's 0.1 fattening of fixture boxes
		Rectangle reach = new Rectangle(near.x - 5.6f, near.y - 3.5f, near.width + 11.2f, near.height + 7f);
		HashSet<Body> on = new HashSet<Body>();
		int nearCount = 0, farCount = 0;
		Array<Body> bodies = new Array<Body>();
		level.getWorld().getBodies(bodies);
		for (Body body : bodies) {
			String name = level.getBodyName(body);
			if (body.isActive())
				on.add(body);
			Rectangle box = box(body);
			// Unnamed bodies, bodies in setAll and bodies without fixtures are not checked. They
			// still count in the returned set when active.
			if (name == null || ConstValue.setAll.contains(name) || box == null)
				continue;
			// A body between near and reach may be either on or off.
			if (box.overlaps(near)) {
				assertTrue(name, body.isActive());
				nearCount++;
			} else if (!box.overlaps(reach)) {
				assertFalse(name, body.isActive());
				farCount++;
			}
		}
		// Both kinds must occur, or the check proves nothing.
		assertTrue(nearCount > 0 && farCount > 0);
		return on;
	}

	@Test
	public void theBodiesNearTheCameraAndOnlyThoseAreSimulated() {
		level = GameHarness.start().level;
		level.initLevel(1);
		// the scene loads on the asset manager's thread: wait in real time
		long end = System.currentTimeMillis() + 30000;
		while (CrazyWheel.isShowLoading && System.currentTimeMillis() < end)
			GameHarness.frames(1);
		HashSet<Body> atStart = checkWindow();

		// The rider and the bike are carried 60 units on, near the finish; the camera follows the head.
		for (String[] names : new String[][] { ConstValue.MarioBodyName, ConstValue.CarBodyName })
			for (String name : names) {
				Body body = level.getBody(name);
				body.setTransform(body.getPosition().add(60, 1.5f), 0);
			}
		// Thirty frames let the camera follow and the cells around it switch bodies.
		GameHarness.frames(30);
		HashSet<Body> later = checkWindow();
		// Neither set holds the other: some bodies went off and others came on.
		assertFalse(later.containsAll(atStart));
		assertFalse(atStart.containsAll(later));
	}
}
