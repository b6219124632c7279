package com.kx.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;

/**
 * The rider on level 1 (data/1.json), standing still on the ground, where every joint carries a
 * steady load far under its limit. Each test sets limits from the loads it measures.
 */
public class MarioTest {
	private static Level level;

	@BeforeClass
	public static void boot() {
		level = GameHarness.start().level;
	}

	@Before
	public void load() {
		// ConstValue is static and every test changes it, so each test starts from these limits
		// with no items.
		ConstValue.ForceFliter = 1;
		ConstValue.leftWheelJointForce = 20000;
		ConstValue.rightWheelJointForce = 40000;
		ConstValue.assJointForce = 1000;
		level.setItem(false, false, false);
		level.initLevel(1);
		// the scene loads on the asset manager's thread: wait in real time
		long end = System.currentTimeMillis() + 30000;
		while (CrazyWheel.isShowLoading && System.currentTimeMillis() < end)
			GameHarness.frames(1);
		// Thirty frames let the rider come to rest, so the joint loads are steady.
		GameHarness.frames(30);
	}

	private boolean intact(String name) {
		Array<Joint> joints = new Array<Joint>();
		level.getWorld().getJoints(joints);
		// Compared by identity: a broken joint is gone from the world but can still be looked up
		// by name.
		return joints.contains(level.getJoint(Joint.class, name), true);
	}

	private Object breakLevel(String body) {
		return level.getCustomProperty(level.getBody(body), "BreakLevel");
	}

	/** The force the joint carries now, as Mario measures it. */
	private float force(String name) {
		// Reaction force at the inverse step time, the force the joint carried over the last step.
		return level.getJoint(Joint.class, name).getReactionForce(1 / ConstValue.mSecondsPerStep).len();
	}

	@Test
	public void aJointPastItsLimitBreaksOnceAndTheOthersHold() {
		// Past DamageLevelOnePercent of its limit a joint hurts its rider part (stage 1) and
		// holds; past the limit it breaks, once, and the part reaches stage 2.
		ConstValue.assJointForce = force("assJoint") * 1.2f;
		GameHarness.frames(5);
		assertTrue(intact("assJoint"));
		assertEquals(1, breakLevel("body"));
		// The load is now 125% of the limit.
		ConstValue.assJointForce = force("assJoint") * 0.8f;
		GameHarness.frames(2);
		assertFalse(intact("assJoint"));
		assertEquals(2, breakLevel("body"));
		GameHarness.frames(30);
		ConstValue.leftWheelJointForce = force("leftWheelJoint") * 0.8f;
		GameHarness.frames(2);
		assertFalse(intact("leftWheelJoint"));
		assertEquals(0, level.getBody("leftWheel").getJointList().size);
		GameHarness.frames(60);
		// 21 joints less the two broken ones.
		assertEquals(19, level.getWorld().getJointCount());
	}

	@Test
	public void aBombChecksTheJointsAtOnce() {
		// Contacts never trigger a check here, so only the bomb's checkJoints can break it.
		ConstValue.ForceFliter = Float.MAX_VALUE;
		ConstValue.rightWheelJointForce = force("rightWheelJoint") * 0.8f;
		// Ten frames over its limit without breaking show that contacts alone trigger the check.
		GameHarness.frames(10);
		assertTrue(intact("rightWheelJoint"));
		level.boom(level.getBody("finish_End"));
		GameHarness.frames(1);
		assertFalse(intact("rightWheelJoint"));
		GameHarness.frames(10);
		// 21 joints less the one broken by the bomb.
		assertEquals(20, level.getWorld().getJointCount());
	}

	/** Puts the seat and the right wheel joint just under their load, with the given items. */
	private void overload(boolean workout, boolean tuneUp) {
		level.setItem(workout, tuneUp, false);
		// The load is 10% over the limit. A 0.25 boost lifts the limit to 1.25/1.1, about 1.14
		// times the load, so a boosted joint holds.
		ConstValue.assJointForce = force("assJoint") / 1.1f;
		ConstValue.rightWheelJointForce = force("rightWheelJoint") / 1.1f;
		GameHarness.frames(1);
	}

	@Test
	public void workoutAndTuneUpRaiseOnlyTheirJoints() {
		// Workout raises the joints that config.txt names in RiderJointsForBoost by
		// RiderJointBoostRatio (0.25), Tune-up the wheel joints by BikeJointBoostRatio (0.25).
		overload(true, false);
		assertTrue(intact("assJoint"));
		assertFalse(intact("rightWheelJoint"));

		// @Before runs once per test, so each further case reloads the level and resets the limits
		// itself.
		load();
		overload(false, true);
		assertFalse(intact("assJoint"));
		assertTrue(intact("rightWheelJoint"));

		load();
		overload(false, false);
		assertFalse(intact("assJoint"));
		assertFalse(intact("rightWheelJoint"));
	}

	/**
	 * Lays a tiny thorn (already bloody, so Level's own image swap is skipped) on a point of the
	 * part that no other rider part covers.
	 */
	private void thorn(String part) {
		level.setCustomProperty(sensorOn(part, "A_thorn_" + part), "Blood", true);
		GameHarness.frames(2);
	}

	/** A tiny box sensor of that name on a point of the part that no other rider part covers. */
	private Body sensorOn(String part, String name) {
		Body body = level.getBody(part);
		Vector2 point = null;
		// Tries points 0.02 apart over ±0.5 in the part's local frame.
		search: for (float x = -0.5f; x <= 0.5f; x += 0.02f)
			for (float y = -0.5f; y <= 0.5f; y += 0.02f) {
				point = new Vector2(body.getWorldPoint(new Vector2(x, y)));
				if (!body.getFixtureList().get(0).testPoint(point))
					continue;
				// Keep 0.06 clear of every other thorn-sensitive part, as the rider still sways.
				for (String other : ConstValue.thornBody)
					for (int k = 0; k < 9; k++)
						if (!other.equals(part) && level.getBody(other).getFixtureList().get(0)
								.testPoint(point.x + (k % 3 - 1) * 0.06f, point.y + (k / 3 - 1) * 0.06f))
							continue search;
				// The first point clear of all other parts is used.
				break search;
			}
		// Fails when no clear point was found, since point then holds the last one tried.
		assertTrue(body.getFixtureList().get(0).testPoint(point));
		BodyDef def = new BodyDef();
		def.position.set(point);
		Body thorn = level.getWorld().createBody(def);
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(0.005f, 0.005f);
		FixtureDef fixture = new FixtureDef();
		fixture.shape = shape;
		fixture.isSensor = true;
		thorn.createFixture(fixture);
		// The fixture keeps its own copy of the shape, so the shape can be disposed here.
		shape.dispose();
		level.addBody(thorn, name);
		return thorn;
	}

	@Test
	public void thornsKillThornSensitivePartsUnlessAnItemSavesThem() {
		thorn("legA_down");
		assertFalse(level.isFailed());
		thorn("armA_up");
		assertTrue(level.isFailed());

		load();
		// With the second item, a thorn on the arm no longer fails the run, but one on the body
		// still does.
		level.setItem(false, true, false);
		thorn("armA_up");
		assertFalse(level.isFailed());
		thorn("body");
		assertTrue(level.isFailed());

		load();
		level.setItem(false, false, true);
		thorn("head");
		assertFalse(level.isFailed());
		GameHarness.frames(120);
		// The third item saves the head once and is gone two seconds later, so the next thorn
		// fails the run.
		assertFalse(level.hasItem(2));
		thorn("armA_up");
		assertTrue(level.isFailed());
	}

	@Test
	public void aFinishWinsWhicheverFixtureBox2DPutsFirst() {
		// Box2D makes a box fixture A of its contact with the round head.
		sensorOn("head", "box_End");
		// Two frames for the contact, then SuccessDelay seconds at 60 frames a second.
		GameHarness.frames(2 + (int) (ConstValue.SuccessDelay * 60));
		// Winning level 1 unlocks level 2. The default 1 covers a missing key.
		assertEquals(2, Assets.getPrefInt(Assets.PrefKeys.LastLock.toString(), 1));
	}

	@Test
	public void anUnnamedBodyFallingOnTheBikeIsLeftAlone() {
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.DynamicBody;
		def.position.set(level.getBody("rightWheel").getPosition()).add(0, 1);
		Body box = level.getWorld().createBody(def);
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(0.1f, 0.1f);
		box.createFixture(shape, 1);
		shape.dispose();
		GameHarness.frames(60);
		// A speed under 1 means it has come to rest rather than still falling.
		assertTrue("the box did not land", box.getLinearVelocity().len() < 1);
		assertFalse(level.isFailed());
	}
}
