package com.kx.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
 * The rider on level 1 (data/1.json), standing still on the ground. There the wheel joints carry
 * about 235 (left) and 280 (right) and the seat (assJoint) about 17, far under their limits.
 */
public class MarioTest {
	private static Level level;

	@BeforeClass
	public static void boot() {
		level = GameHarness.start().level;
	}

	@org.junit.Rule public org.junit.rules.TestName tn = new org.junit.rules.TestName();
	@Before
	public void load() {
		System.out.println("DBG TEST " + tn.getMethodName());
		ConstValue.ForceFliter = 1;
		ConstValue.leftWheelJointForce = 20000;
		ConstValue.rightWheelJointForce = 40000;
		ConstValue.assJointForce = 1000;
		ConstValue.RiderJointsForBoost = "";
		level.setItem(false, false, false);
		level.initLevel(1);
		for (int i = 0; i < 1000 && CrazyWheel.isShowLoading; i++)
			GameHarness.frames(1);
		GameHarness.frames(30);
	}

	private boolean intact(String name) {
		Array<Joint> joints = new Array<Joint>();
		level.getWorld().getJoints(joints);
		return joints.contains(level.getJoint(Joint.class, name), true);
	}

	private Object breakLevel(String body) {
		return level.getCustomProperty(level.getBody(body), "BreakLevel");
	}

	@Test
	public void aJointPastItsLimitBreaksOnceAndTheOthersHold() {
		// Past DamageLevelOnePercent of its limit a joint hurts its rider part (stage 1) and
		// holds; past the limit it breaks, once, and the part reaches stage 2.
		ConstValue.assJointForce = 20;
		GameHarness.frames(2);
		assertTrue(intact("assJoint"));
		assertEquals(1, breakLevel("body"));
		ConstValue.assJointForce = 1000;
		ConstValue.leftWheelJointForce = 150;
		GameHarness.frames(2);
		assertFalse(intact("leftWheelJoint"));
		assertEquals(0, level.getBody("leftWheel").getJointList().size);
		GameHarness.frames(60);
		assertEquals(20, level.getWorld().getJointCount());
		ConstValue.assJointForce = 10;
		GameHarness.frames(2);
		assertFalse(intact("assJoint"));
		assertEquals(2, breakLevel("body"));
	}

	@Test
	public void aBombChecksTheJointsAtOnce() {
		// Contacts never trigger a check here, so only the bomb's checkJoints can break it.
		ConstValue.ForceFliter = Float.MAX_VALUE;
		ConstValue.rightWheelJointForce = 200;
		GameHarness.frames(10);
		assertTrue(intact("rightWheelJoint"));
		level.boom(level.getBody("finish_End"));
		GameHarness.frames(1);
		assertFalse(intact("rightWheelJoint"));
		GameHarness.frames(10);
		assertEquals(20, level.getWorld().getJointCount());
	}

	@Test
	public void workoutAndTuneUpRaiseOnlyTheirJoints() {
		// Workout raises the joints named in RiderJointsForBoost by RiderJointBoostRatio (0.25):
		// 17 passes 15 but not 18.75. Tune-up raises the wheel joints by BikeJointBoostRatio.
		ConstValue.setEnforceJoints.add("assJoint");
		level.setItem(true, false, false);
		ConstValue.assJointForce = 15;
		ConstValue.leftWheelJointForce = 200;
		GameHarness.frames(5);
		assertTrue(intact("assJoint"));
		assertFalse(intact("leftWheelJoint"));

		load();
		level.setItem(false, true, false);
		ConstValue.rightWheelJointForce = 250;
		ConstValue.assJointForce = 15;
		GameHarness.frames(5);
		assertTrue(intact("rightWheelJoint"));
		assertFalse(intact("assJoint"));

		level.setItem(false, false, false);
		GameHarness.frames(2);
		assertFalse(intact("rightWheelJoint"));
	}

	/**
	 * Lays a tiny thorn (already bloody, so Level's own image swap is skipped) on a point of the
	 * part that no other rider part covers.
	 */
	private void thorn(String part) {
		Body body = level.getBody(part);
		Vector2 point = new Vector2();
		search: for (float x = -0.3f; x <= 0.3f; x += 0.02f)
			for (float y = -0.3f; y <= 0.3f; y += 0.02f) {
				point.set(body.getWorldPoint(new Vector2(x, y)));
				if (!body.getFixtureList().get(0).testPoint(point))
					continue;
				for (String other : ConstValue.MarioBodyName)
					if (!other.equals(part) && level.getBody(other).getFixtureList().get(0).testPoint(point))
						continue search;
				break search;
			}
		BodyDef def = new BodyDef();
		def.position.set(point);
		Body thorn = level.getWorld().createBody(def);
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(0.005f, 0.005f);
		FixtureDef fixture = new FixtureDef();
		fixture.shape = shape;
		fixture.isSensor = true;
		thorn.createFixture(fixture);
		shape.dispose();
		System.out.println("DBG point " + part + point + body.getFixtureList().get(0).testPoint(point));
		level.addBody(thorn, "A_thorn_" + part);
		level.setCustomProperty(thorn, "Blood", true);
		GameHarness.frames(2);
	}

	@Test
	public void thornsKillThornSensitivePartsUnlessAnItemSavesThem() {
		thorn("legA_down");
		assertFalse(level.isFailed());
		thorn("armA_up");
		assertTrue(level.isFailed());

		load();
		level.setItem(false, true, false);
		thorn("legB_up");
		assertFalse(level.isFailed());
		thorn("body");
		assertTrue(level.isFailed());

		load();
		level.setItem(false, false, true);
		thorn("head");
		assertFalse(level.isFailed());
		GameHarness.frames(120);
		assertFalse(level.hasItem(2));
		thorn("armB_up");
		assertTrue(level.isFailed());
	}
}
