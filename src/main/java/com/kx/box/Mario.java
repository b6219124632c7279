package com.kx.box;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.WorldManifold;
import com.kx.box.sound.SoundManager;
import com.pelbevex.rube.RubeScene;

/**
 * The rider. It watches the joints named in ConstValue.MarioJointName and breaks one whose
 * reaction force passes its limit; a part's "BreakLevel" is 0 while whole, 1 once one of its
 * joints has carried DamageLevelOnePercent of its limit, and 2 once one has broken. It also
 * decides what a thorn does to the parts in ConstValue.setThorn.
 */
public class Mario {
	/** Size in world units of the wound drawn where a joint broke. */
	private static final float WoundSize = 0.3f;

	private Level level;
	/**
	 * joints, broken and MarioJointName share one index.
	 */
	private final Joint[] joints = new Joint[ConstValue.MarioJointName.length];
	private final boolean[] broken = new boolean[ConstValue.MarioJointName.length];
	/**
	 * True once a check has run in the current step; later contacts of that step are skipped.
	 */
	private boolean isCheckedThisStep;

	public Mario(Level level) {
		this.level = level;
	}

	/**
	 * Runs on every load and respawn, each time with a new world: the joints of the last one and
	 * every mark on them are dropped.
	 */
	public void init(Level level, RubeScene scene) {
		this.level = level;
		for (int i = 0; i < joints.length; i++) {
			// getJoint may give null for a name the scene lacks; check skips such entries.
			joints[i] = level.getJoint(Joint.class, ConstValue.MarioJointName[i]);
			broken[i] = false;
		}
		isCheckedThisStep = false;
	}

	/**
	 * A thorn pricks the thorn-sensitive parts: the part bleeds where it touched, and the hit is
	 * deadly unless the Tune-up item saves a limb (the head and body are never saved). The shield
	 * takes a deadly hit in place of the rider, as everywhere else in Level.
	 */
	public void beginContact(Contact contact) {
		// A failed level takes no further thorn hits.
		if (level.isFailed()) {
			return;
		}
		Body bodyA = contact.getFixtureA().getBody();
		Body bodyB = contact.getFixtureB().getBody();
		String nameA = level.getBodyName(bodyA);
		String nameB = level.getBodyName(bodyB);
		// Bodies without a name are never rider parts or thorns.
		if (nameA == null || nameB == null) {
			return;
		}
		Body part;
		String partName;
		// Only a thorn-sensitive part against a thorn counts, in either fixture order.
		if (ConstValue.setThorn.contains(nameA) && isThorn(nameB)) {
			part = bodyA;
			partName = nameA;
		} else if (ConstValue.setThorn.contains(nameB) && isThorn(nameA)) {
			part = bodyB;
			partName = nameB;
		} else {
			return;
		}
		Vector2 point = null;
		WorldManifold manifold = contact.getWorldManifold();
		// No contact point leaves point null, which blooding accepts.
		if (manifold.getNumberOfContactPoints() > 0) {
			// Copied so the point does not depend on the manifold after the callback.
			point = new Vector2(manifold.getPoints()[0]);
		}
		level.blooding(part, point);
		// With item 1 a limb only bleeds. The head and body fail the level whatever items are
		// held.
		if (!level.hasItem(1) || partName.equals("head") || partName.equals("body")) {
			CrazyWheel.log("thorn hit " + partName + " --------------failed");
			if (level.hasItem(2)) {
				// The shield is used up in place of failing.
				level.item3Remove();
			} else {
				level.failed();
			}
		}
	}

	/** The rider keeps no state per contact, so an ending contact changes nothing. */
	public void endContact(Contact contact) {
	}

	/**
	 * Called inside the world step for each solved contact. The first contact of a rider or car
	 * part whose impulse reaches ConstValue.ForceFliter checks every joint once for this step;
	 * joints that break are destroyed after the step.
	 */
	public void postSolve(Contact contact, ContactImpulse impulse) {
		if (isCheckedThisStep) {
			return;
		}
		// At least one of the two bodies must be a rider or car part.
		if (!ConstValue.setAll.contains(level.getBodyName(contact.getFixtureA().getBody()))
				&& !ConstValue.setAll.contains(level.getBodyName(contact.getFixtureB().getBody()))) {
			return;
		}
		float[] normal = impulse.getNormalImpulses();
		float max = 0;
		// Only the first getCount entries belong to this contact.
		for (int i = 0; i < impulse.getCount(); i++) {
			max = Math.max(max, normal[i]);
		}
		if (max < ConstValue.ForceFliter) {
			return;
		}
		isCheckedThisStep = true;
		// The flag is cleared by work that runs after the step, so the next step may check again.
		level.postRunnable(new Runnable() {
			@Override
			public void run() {
				isCheckedThisStep = false;
			}
		});
		// Inside the step the world is locked, so broken joints go to level.destoryJoint to be
		// destroyed later.
		check(false);
	}

	/**
	 * Checks every joint now. It is called from work that runs after a step, where the world is
	 * unlocked and anything posted would be dropped, so broken joints are destroyed at once.
	 */
	public void checkJoints() {
		check(true);
	}

	private void check(boolean isNow) {
		for (int i = 0; i < joints.length; i++) {
			Joint joint = joints[i];
			if (joint == null || broken[i]) {
				continue;
			}
			String name = ConstValue.MarioJointName[i];
			float limit = getLimit(name);
			// getReactionForce takes the inverse of the step time.
			float force = joint.getReactionForce(1 / ConstValue.mSecondsPerStep).len();
			if (force >= limit) {
				// Marked first, so a joint is never broken or destroyed twice.
				broken[i] = true;
				breakJoint(joint, name);
				if (isNow) {
					level.getWorld().destroyJoint(joint);
				} else {
					level.destoryJoint(joint);
				}
			} else if (force >= limit * ConstValue.DamageLevelOnePercent) {
				hurt(joint, name, 1);
			}
		}
	}

	/**
	 * Raises the rider parts the joint holds to the damage stage: each part that rises bleeds at
	 * the joint (and gets a wound where it broke), and the rider cries out once. The hat and its
	 * joint hurt nobody.
	 */
	private boolean hurt(Joint joint, String name, int stage) {
		boolean isHurt = false;
		// A broken hat joint hurts nobody and is no bike joint, so it makes no sound.
		if (name.equals("hatJoint")) {
			return false;
		}
		Body[] parts = { joint.getBodyA(), joint.getBodyB() };
		for (Body part : parts) {
			String partName = level.getBodyName(part);
			if (!ConstValue.setMario.contains(partName) || partName.equals("hat")) {
				continue;
			}
			Integer breakLevel = level.getCustomProperty(part, "BreakLevel");
			// A part's stage only rises. A part already at or above this stage neither bleeds nor
			// cries again.
			if (breakLevel != null && breakLevel >= stage) {
				continue;
			}
			level.setCustomProperty(part, "BreakLevel", stage);
			level.blooding(part, new Vector2(joint.getAnchorA()));
			isHurt = true;
			TextureRegion blood = Assets.findRegion("blood");
			// A wound appears only on a break, and only if the atlases have "blood".
			if (stage == 2 && blood != null) {
				Vector2 woundSize = new Vector2(WoundSize, WoundSize);
				SimpleSpatial wound = new SimpleSpatial(blood, false, part,
						Color.WHITE, woundSize, part.getLocalPoint(joint.getAnchorA()), 0);
				level.addSimpleSpatial(wound, part);
			}
		}
		if (isHurt) {
			// random(1, 3) includes both ends: vx_maleAh1 to vx_maleAh3.
			SoundManager.pendingPlaySound("vx_maleAh" + MathUtils.random(1, 3));
		}
		return isHurt;
	}

	private void breakJoint(Joint joint, String name) {
		CrazyWheel.log("Joint broken: " + name);
		// The smash sound plays only when a wheel joint breaks without hurting a rider part.
		if (!hurt(joint, name, 2) && isBikeJoint(name)) {
			SoundManager.pendingPlaySound("fx_bikeSmash");
		}
	}

	/**
	 * The limit as ConstValue holds it now (data/config.txt may change it on each load). The
	 * Workout item raises the joints named in ConstValue.setEnforceJoints by RiderJointBoostRatio,
	 * the Tune-up item raises the wheel joints by BikeJointBoostRatio.
	 */
	private float getLimit(String name) {
		float limit = getBaseLimit(name);
		if (level.hasItem(0) && ConstValue.setEnforceJoints.contains(name)) {
			// E.g. base 100 with ratio 0.5 gives 150. Both boosts apply in turn to a name that
			// qualifies for both.
			limit *= 1 + ConstValue.RiderJointBoostRatio;
		}
		if (level.hasItem(1) && isBikeJoint(name)) {
			limit *= 1 + ConstValue.BikeJointBoostRatio;
		}
		return limit;
	}

	private static boolean isBikeJoint(String name) {
		return name.equals(ConstValue.LEFTWHEEL_JOINT_NAME)
				|| name.equals(ConstValue.RIGHTWHEEL_JOINT_NAME);
	}

	private static boolean isThorn(String name) {
		return name.contains("thorn_") || name.contains("thornDown_");
	}

	private static float getBaseLimit(String name) {
		switch (name) {
		case "hatJoint":
			return ConstValue.hatJointForce;
		case "nectJoint":
			return ConstValue.nectJointForce;
		case "assJoint":
			return ConstValue.assJointForce;
		case "armAUpJoint":
			return ConstValue.armUpJointForceA;
		case "armBUpJoint":
			return ConstValue.armUpJointForceB;
		case "armAUpDownJoint":
			return ConstValue.armUpDownJointForceA;
		case "armBUpDownJoint":
			return ConstValue.armUpDownJointForceB;
		case "handAJoint":
			return ConstValue.handJointForceA;
		case "handBJoint":
			return ConstValue.handJointForceB;
		case "legAUpJoint":
			return ConstValue.legUpJointForceA;
		case "legBUpJoint":
			return ConstValue.legUpJointForceB;
		case "legAUpDownJoint":
			return ConstValue.legUpDownJointForceA;
		case "legBUpDownJoint":
			return ConstValue.legUpDownJointForceB;
		case "legADownJoint":
			return ConstValue.legDownJointForceA;
		case "legBDownJoint":
			return ConstValue.legDownJointForceB;
		case "shoeAJoint":
			return ConstValue.shoeJointForceA;
		case "shoeBJoint":
			return ConstValue.shoeJointForceB;
		case "railAJoint":
			return ConstValue.railJointForceA;
		case "railBJoint":
			return ConstValue.railJointForceB;
		case "leftWheelJoint":
			return ConstValue.leftWheelJointForce;
		// The right wheel joint and any unlisted name fall here.
		default:
			return ConstValue.rightWheelJointForce;
		}
	}
}
