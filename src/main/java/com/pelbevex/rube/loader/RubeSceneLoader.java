/*
 * Parses one JSON file into a new RubeScene. It reads the world settings and solver counts first,
 * then bodies with their fixtures, then joints, then images. The order matters because joints and
 * images refer to bodies by their index in the scene's body list, so every body must exist before
 * either is read. Each body, fixture, joint and image with a non-empty name is filed under it, and
 * bodies, fixtures and joints also get their custom properties stored. Numbers pass through
 * number(), which takes plain numbers and hex strings alike.
 */
package com.pelbevex.rube.loader;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.MassData;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.badlogic.gdx.physics.box2d.joints.FrictionJointDef;
import com.badlogic.gdx.physics.box2d.joints.MotorJointDef;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.RopeJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.badlogic.gdx.physics.box2d.joints.WheelJointDef;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.pelbevex.rube.RubeScene;
import com.pelbevex.rube.loader.serializers.utils.RubeImage;
import com.pelbevex.rube.loader.serializers.utils.RubeVertexArray;

/**
 * Reads a scene exported by RUBE as JSON (the b2dJson format) into a new RubeScene with a new
 * Box2D world. As the format says, a missing number is 0, a missing bool false and a missing string
 * empty (with the b2dJson reader's own defaults where it has them), a vector is {"x":..,"y":..} or 0
 * for the zero vector, a vector list is {"x":[..],"y":[..]}, and a number written as a string is the
 * hexadecimal form of a 32-bit float.
 */
public class RubeSceneLoader {

	private final JsonReader reader = new JsonReader();

	public RubeScene loadScene(FileHandle file) {
		// A malformed file throws here, before any World is created, so nothing is left to free.
		JsonValue root = reader.parse(file);

		// Gravity is the zero vector when absent, and sleeping stays off unless the file turns it
		// on.
		World world = new World(vector(root, "gravity"), root.getBoolean("allowSleep", false));
		world.setAutoClearForces(root.getBoolean("autoClearForces", false));
		world.setWarmStarting(root.getBoolean("warmStarting", false));
		world.setContinuousPhysics(root.getBoolean("continuousPhysics", false));

		// From here on the scene owns the world, and clear or dispose frees it.
		RubeScene scene = new RubeScene(world);
		// Box2D's usual counts stand in when the file has none.
		scene.velocityIterations = root.getInt("velocityIterations", 8);
		scene.positionIterations = root.getInt("positionIterations", 3);

		// Each body is appended in file order, so index n in a joint or image means the nth body
		// of this list.
		for (JsonValue value = first(root, "body"); value != null; value = value.next) {
			readBody(scene, world, value);
		}
		// Joints come after all bodies, because their bodyA and bodyB are indices into the
		// finished body list.
		for (JsonValue value = first(root, "joint"); value != null; value = value.next) {
			readJoint(scene, world, value);
		}
		// Images come last; their optional body index also needs the full body list.
		for (JsonValue value = first(root, "image"); value != null; value = value.next) {
			readImage(scene, value);
		}
		return scene;
	}

	private void readBody(RubeScene scene, World world, JsonValue value) {
		BodyDef def = new BodyDef();
		int type = value.getInt("type", 0);
		// A type of 2 gives a dynamic body and 1 a kinematic one. Any other value, including a
		// missing one, gives a static body.
		def.type = type == 2 ? BodyType.DynamicBody : type == 1 ? BodyType.KinematicBody : BodyType.StaticBody;
		def.position.set(vector(value, "position"));
		def.angle = number(value, "angle", 0);
		def.linearVelocity.set(vector(value, "linearVelocity"));
		def.angularVelocity = number(value, "angularVelocity", 0);
		def.linearDamping = number(value, "linearDamping", 0);
		def.angularDamping = number(value, "angularDamping", 0);
		// Defaults to 1, so a missing value means normal gravity rather than none.
		def.gravityScale = number(value, "gravityScale", 1);
		// allowSleep and active default to true, unlike the other flags, which default to false.
		def.allowSleep = value.getBoolean("allowSleep", true);
		def.awake = value.getBoolean("awake", false);
		def.fixedRotation = value.getBoolean("fixedRotation", false);
		def.bullet = value.getBoolean("bullet", false);
		def.active = value.getBoolean("active", true);

		Body body = world.createBody(def);
		// Named before its fixtures, so the named list holds the body ahead of any fixture that
		// shares its name.
		readItem(scene, value, body);
		for (JsonValue fixtureValue = first(value, "fixture"); fixtureValue != null; fixtureValue = fixtureValue.next) {
			Fixture fixture = readFixture(body, fixtureValue);
			// A fixture that was dropped gets neither a name nor properties.
			if (fixture != null) {
				readItem(scene, fixtureValue, fixture);
			}
		}
		// RUBE writes the mass of every dynamic body; a file without it keeps the mass of its fixtures.
		if (value.has("massData-mass") || value.has("massData-center") || value.has("massData-I")) {
			MassData massData = new MassData();
			// Keys missing from the three read as 0. A file with only massData-mass 2 gets mass 2,
			// the center at the body origin and I 0.
			massData.mass = number(value, "massData-mass", 0);
			massData.center.set(vector(value, "massData-center"));
			massData.I = number(value, "massData-I", 0);
			// Overrides the mass that createFixture worked out from the fixture densities.
			body.setMassData(massData);
		}
		// Added last, after fixtures and mass; its position in this list is the index that joints
		// and images use.
		scene.getBodies().add(body);
	}

	/** A fixture with no shape, or a shape Box2D cannot take, gives no fixture. */
	private Fixture readFixture(Body body, JsonValue value) {
		FixtureDef def = new FixtureDef();
		def.friction = number(value, "friction", 0);
		def.restitution = number(value, "restitution", 0);
		def.density = number(value, "density", 0);
		def.isSensor = value.getBoolean("sensor", false);
		// These defaults match Box2D's: category 1, collide with every category, no group. The
		// cast keeps the low 16 bits, so 65535 in the file becomes -1, with all mask bits set.
		def.filter.categoryBits = (short) value.getInt("filter-categoryBits", 0x0001);
		def.filter.maskBits = (short) value.getInt("filter-maskBits", 0xffff);
		def.filter.groupIndex = (short) value.getInt("filter-groupIndex", 0);

		Shape shape = null;
		JsonValue shapeValue;
		// Only the first shape key found counts, checked in the order circle, edge, chain,
		// polygon.
		if ((shapeValue = value.get("circle")) != null) {
			CircleShape circle = new CircleShape();
			circle.setRadius(number(shapeValue, "radius", 0));
			circle.setPosition(vector(shapeValue, "center"));
			shape = circle;
		} else if ((shapeValue = value.get("edge")) != null) {
			EdgeShape edge = new EdgeShape();
			edge.set(vector(shapeValue, "vertex1"), vector(shapeValue, "vertex2"));
			// The ghost vertices are set only when the matching flag is true; otherwise the stored
			// vertex is ignored.
			if (shapeValue.getBoolean("hasVertex0", false)) {
				edge.setHasVertex0(true);
				edge.setVertex0(vector(shapeValue, "vertex0"));
			}
			if (shapeValue.getBoolean("hasVertex3", false)) {
				edge.setHasVertex3(true);
				edge.setVertex3(vector(shapeValue, "vertex3"));
			}
			shape = edge;
		} else if ((shapeValue = value.get("chain")) != null) {
			Vector2[] vertices = vectors(shapeValue, "vertices");
			// A chain needs at least two vertices; with fewer, shape stays null and the fixture is
			// left out.
			if (vertices != null && vertices.length >= 2) {
				ChainShape chain = new ChainShape();
				chain.createChain(vertices);
				if (shapeValue.getBoolean("hasPrevVertex", false)) {
					chain.setPrevVertex(vector(shapeValue, "prevVertex"));
				}
				if (shapeValue.getBoolean("hasNextVertex", false)) {
					chain.setNextVertex(vector(shapeValue, "nextVertex"));
				}
				shape = chain;
			}
		} else if ((shapeValue = value.get("polygon")) != null) {
			Vector2[] vertices = vectors(shapeValue, "vertices");
			if (vertices != null && vertices.length == 2) {
				// Two points make an edge, as the b2dJson reader does.
				EdgeShape edge = new EdgeShape();
				edge.set(vertices[0], vertices[1]);
				shape = edge;
			} else if (vertices != null && vertices.length >= 3 && vertices.length <= 8) {
				PolygonShape polygon = new PolygonShape();
				polygon.set(vertices);
				shape = polygon;
			}
		}
		if (shape == null) {
			return null;
		}
		def.shape = shape;
		Fixture fixture = body.createFixture(def);
		// Box2D copies the shape into the fixture, so the native shape can be freed straight
		// after.
		shape.dispose();
		return fixture;
	}

	/** A joint of a type not listed, or with a body index out of range, is left out. */
	private void readJoint(RubeScene scene, World world, JsonValue value) {
		Array<Body> bodies = scene.getBodies();
		int bodyA = value.getInt("bodyA", 0);
		int bodyB = value.getInt("bodyB", 0);
		// A missing index reads as 0, the first body. Any index outside the bodies read drops the
		// joint.
		if (bodyA < 0 || bodyB < 0 || bodyA >= bodies.size || bodyB >= bodies.size) {
			return;
		}
		// Read once for every type; the motor joint also uses anchorA as its fallback offset.
		Vector2 anchorA = vector(value, "anchorA");
		Vector2 anchorB = vector(value, "anchorB");
		// A missing type is the empty string, which matches no branch, so the joint is dropped.
		String type = value.getString("type", "");
		JointDef def;
		if (type.equals("revolute")) {
			RevoluteJointDef revolute = new RevoluteJointDef();
			revolute.localAnchorA.set(anchorA);
			revolute.localAnchorB.set(anchorB);
			revolute.referenceAngle = number(value, "refAngle", 0);
			revolute.enableLimit = value.getBoolean("enableLimit", false);
			revolute.lowerAngle = number(value, "lowerLimit", 0);
			revolute.upperAngle = number(value, "upperLimit", 0);
			revolute.enableMotor = value.getBoolean("enableMotor", false);
			revolute.motorSpeed = number(value, "motorSpeed", 0);
			revolute.maxMotorTorque = number(value, "maxMotorTorque", 0);
			def = revolute;
		} else if (type.equals("prismatic")) {
			PrismaticJointDef prismatic = new PrismaticJointDef();
			prismatic.localAnchorA.set(anchorA);
			prismatic.localAnchorB.set(anchorB);
			// Takes localAxisA when present, else localAxis1; with neither, the axis is the zero
			// vector.
			prismatic.localAxisA.set(vector(value, value.has("localAxisA") ? "localAxisA" : "localAxis1"));
			prismatic.referenceAngle = number(value, "refAngle", 0);
			prismatic.enableLimit = value.getBoolean("enableLimit", false);
			prismatic.lowerTranslation = number(value, "lowerLimit", 0);
			prismatic.upperTranslation = number(value, "upperLimit", 0);
			prismatic.enableMotor = value.getBoolean("enableMotor", false);
			prismatic.motorSpeed = number(value, "motorSpeed", 0);
			prismatic.maxMotorForce = number(value, "maxMotorForce", 0);
			def = prismatic;
		} else if (type.equals("distance")) {
			DistanceJointDef distance = new DistanceJointDef();
			distance.localAnchorA.set(anchorA);
			distance.localAnchorB.set(anchorB);
			distance.length = number(value, "length", 0);
			distance.frequencyHz = number(value, "frequency", 0);
			distance.dampingRatio = number(value, "dampingRatio", 0);
			def = distance;
		} else if (type.equals("wheel")) {
			WheelJointDef wheel = new WheelJointDef();
			wheel.localAnchorA.set(anchorA);
			wheel.localAnchorB.set(anchorB);
			wheel.localAxisA.set(vector(value, "localAxisA"));
			wheel.enableMotor = value.getBoolean("enableMotor", false);
			wheel.motorSpeed = number(value, "motorSpeed", 0);
			wheel.maxMotorTorque = number(value, "maxMotorTorque", 0);
			// The wheel joint reads its spring from springFrequency and springDampingRatio, not
			// from the frequency and dampingRatio keys the other joints use.
			wheel.frequencyHz = number(value, "springFrequency", 0);
			wheel.dampingRatio = number(value, "springDampingRatio", 0);
			def = wheel;
		} else if (type.equals("weld")) {
			WeldJointDef weld = new WeldJointDef();
			weld.localAnchorA.set(anchorA);
			weld.localAnchorB.set(anchorB);
			weld.referenceAngle = number(value, "refAngle", 0);
			weld.frequencyHz = number(value, "frequency", 0);
			weld.dampingRatio = number(value, "dampingRatio", 0);
			def = weld;
		} else if (type.equals("rope")) {
			RopeJointDef rope = new RopeJointDef();
			rope.localAnchorA.set(anchorA);
			rope.localAnchorB.set(anchorB);
			rope.maxLength = number(value, "maxLength", 0);
			def = rope;
		} else if (type.equals("friction")) {
			FrictionJointDef friction = new FrictionJointDef();
			friction.localAnchorA.set(anchorA);
			friction.localAnchorB.set(anchorB);
			friction.maxForce = number(value, "maxForce", 0);
			friction.maxTorque = number(value, "maxTorque", 0);
			def = friction;
		} else if (type.equals("motor")) {
			MotorJointDef motor = new MotorJointDef();
			// Files before RUBE 1.7 wrote the linear offset as anchorA.
			motor.linearOffset.set(value.has("linearOffset") ? vector(value, "linearOffset") : anchorA);
			// The motor's angular offset is read from the same refAngle key the other joints use
			// for their reference angle.
			motor.angularOffset = number(value, "refAngle", 0);
			motor.maxForce = number(value, "maxForce", 0);
			motor.maxTorque = number(value, "maxTorque", 0);
			// A missing correctionFactor gives 0 here, not Box2D's own default.
			motor.correctionFactor = number(value, "correctionFactor", 0);
			def = motor;
		} else {
			return;
		}
		def.bodyA = bodies.get(bodyA);
		def.bodyB = bodies.get(bodyB);
		def.collideConnected = value.getBoolean("collideConnected", false);
		// The joint is created first, then named and given properties; a dropped joint never
		// reaches this point.
		Joint joint = world.createJoint(def);
		readItem(scene, value, joint);
		scene.getJoints().add(joint);
	}

	private void readImage(RubeScene scene, JsonValue value) {
		RubeImage image = new RubeImage();
		image.file = value.getString("file", "");
		// -1 means no body, and an index out of range also leaves image.body null.
		int body = value.getInt("body", -1);
		if (body >= 0 && body < scene.getBodies().size) {
			image.body = scene.getBodies().get(body);
		}
		image.center.set(vector(value, "center"));
		image.angleInRads = number(value, "angle", 0);
		image.flip = value.getBoolean("flip", false);
		JsonValue tint = value.get("colorTint");
		if (tint != null && tint.size >= 4) {
			// Channels are 0 to 255 integers, so 255, 128, 0, 255 gives 1, about 0.502, 0, 1. A
			// tint with fewer than four entries leaves the image white.
			image.color.set(tint.getInt(0) / 255f, tint.getInt(1) / 255f, tint.getInt(2) / 255f, tint.getInt(3) / 255f);
		}
		// The corners are the image's rectangle in body space: 0-1 is its width, 1-2 its height.
		Vector2[] corners = vectors(value, "corners");
		if (corners != null && corners.length >= 3) {
			// For corners (0,0), (2,0) and (2,1), this gives a width of 2 and a height of 1,
			// whatever the rotation.
			image.width = corners[0].dst(corners[1]);
			image.height = corners[1].dst(corners[2]);
		} else {
			// Without corners: "scale" is the height, and the width is that times "aspectScale"
			// (the picture's own proportions are not known here, so taken as square).
			float scale = number(value, "scale", 0);
			image.height = scale;
			// Scale 3 with aspectScale 1.5 gives a height of 3 and a width of 4.5. A missing
			// aspectScale keeps the width equal to the height.
			image.width = scale * number(value, "aspectScale", 1);
		}
		String name = value.getString("name", "");
		// Images are filed by name here directly, and their custom properties are not read.
		if (name.length() > 0) {
			scene.addNamed(name, image);
		}
		scene.getImages().add(image);
	}

	/** Files the item under its "name" and reads its custom properties. */
	private void readItem(RubeScene scene, JsonValue value, Object item) {
		String name = value.getString("name", "");
		if (name.length() > 0) {
			scene.addNamed(name, item);
		}
		for (JsonValue property = first(value, "customProperties"); property != null; property = property.next) {
			String propertyName = property.getString("name", "");
			// Checks int, float, string, then bool, and keeps the first one present. A property
			// with none of them is skipped, and a repeated name overwrites the earlier value.
			if (property.has("int")) {
				scene.setCustom(item, propertyName, Integer.valueOf(property.getInt("int")));
			} else if (property.has("float")) {
				// Goes through number() so that a float written as a hex string is read correctly
				// too.
				scene.setCustom(item, propertyName, Float.valueOf(number(property, "float", 0)));
			} else if (property.has("string")) {
				scene.setCustom(item, propertyName, property.getString("string"));
			} else if (property.has("bool")) {
				scene.setCustom(item, propertyName, Boolean.valueOf(property.getBoolean("bool")));
			}
		}
	}

	/** The first element of the named array, or null when it is missing or empty. */
	private static JsonValue first(JsonValue value, String name) {
		JsonValue array = value.get(name);
		// child is null for an empty array, so the callers' loops then run zero times.
		return array == null ? null : array.child;
	}

	private static float number(JsonValue value, String name, float defaultValue) {
		JsonValue number = value.get(name);
		// An explicit JSON null counts as missing and gives the default.
		return number == null || number.isNull() ? defaultValue : number(number);
	}

	private static float number(JsonValue number) {
		if (number.isString()) {
			// Parsed as a long, then cast, because Integer.parseInt rejects values with the top
			// bit set: "ffffffff" is 4294967295 as a long and -1 after the cast.
			return Float.intBitsToFloat((int) Long.parseLong(number.asString(), 16));
		}
		return number.asFloat();
	}

	/** A vector object, or the zero vector when missing or written as 0. */
	private static Vector2 vector(JsonValue value, String name) {
		JsonValue vector = value.get(name);
		if (vector == null || !vector.isObject()) {
			// A new vector on each call, so callers may keep or change it; a plain 0 in the file
			// lands here as well.
			return new Vector2();
		}
		// A missing x or y component reads as 0.
		return new Vector2(number(vector, "x", 0), number(vector, "y", 0));
	}

	/** A vector list {"x":[..],"y":[..]}, or null when missing or malformed. */
	private static Vector2[] vectors(JsonValue value, String name) {
		JsonValue list = value.get(name);
		if (list == null || !list.isObject()) {
			return null;
		}
		RubeVertexArray array = new RubeVertexArray();
		// Either list may be null here when missing or not an array.
		array.x = numbers(list.get("x"));
		array.y = numbers(list.get("y"));
		return array.toVector2();
	}

	private static float[] numbers(JsonValue array) {
		if (array == null || !array.isArray()) {
			return null;
		}
		// Sized from the element count, and each element goes through number(), so hex strings are
		// allowed here too.
		float[] numbers = new float[array.size];
		int i = 0;
		for (JsonValue number = array.child; number != null; number = number.next) {
			numbers[i++] = number(number);
		}
		return numbers;
	}
}
