/*
 * Loads two RUBE scene JSON files through an AssetManager with RubeSceneAsyncLoader and checks
 * what RubeScene exposes: the Box2D World with its gravity and iteration counts, bodies, fixtures,
 * joints, images, custom properties and lookups by name. The first test unloads its file and loads
 * it again to check that each load gives a new scene and world. The second test checks the
 * defaults used when fields are missing or unusable. Both tests share one static manager, and each
 * test unloads what it loaded.
 */
package com.pelbevex.rube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef.JointType;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.kx.box.GameHarness;
import com.pelbevex.rube.loader.RubeSceneAsyncLoader;
import com.pelbevex.rube.loader.serializers.utils.RubeImage;

public class RubeSceneLoaderTest {

	/**
	 * Tolerance for every float comparison, since values read from JSON and computed by Box2D
	 * match the literals only up to float rounding.
	 */
	private static final float E = 1e-4f;
	private static AssetManager manager;

	@BeforeClass
	public static void setUp() {
		// The headless harness is set up before the AssetManager is created, so the manager starts
		// with the libGDX backend in place.
		GameHarness.headless();
		manager = new AssetManager();
	}

	/** Loads as Assets does: a fresh loader registered, then load, finish, isLoaded, get. */
	private static RubeScene load(String file) {
		// A new loader instance is registered on every load and replaces the previous one, so each
		// load, including the reload after unload, goes through a loader that has not loaded
		// anything before.
		manager.setLoader(RubeScene.class, new RubeSceneAsyncLoader(new InternalFileHandleResolver()));
		manager.load(file, RubeScene.class);
		manager.finishLoading();
		// finishLoading blocks until the queue is done, so isLoaded must already be true here; get
		// throws for a file that is not loaded.
		assertTrue(manager.isLoaded(file, RubeScene.class));
		return manager.get(file, RubeScene.class);
	}

	@Test
	public void loadsTheSceneIntoANewWorldEachTime() {
		RubeScene scene = load("rube/scene.json");
		World world = scene.getWorld();
		assertEquals(-10, world.getGravity().y, E);
		assertEquals(10, scene.velocityIterations);
		assertEquals(4, scene.positionIterations);
		// getBodies lists the ground first and the car second, which is the order the next lines
		// index by.
		assertEquals(2, world.getBodyCount());

		Body ground = scene.getBodies().get(0);
		Body car = scene.getBodies().get(1);
		assertEquals(BodyType.StaticBody, ground.getType());
		assertEquals(Shape.Type.Chain, ground.getFixtureList().get(0).getType());
		assertEquals(0.8f, ground.getFixtureList().get(0).getFriction(), E);
		assertEquals("ground", scene.getCustom(ground, "Name"));
		assertEquals(Boolean.TRUE, scene.getCustom(ground, "noPaint"));

		assertEquals(BodyType.DynamicBody, car.getType());
		assertEquals(1, car.getPosition().x, E);
		assertEquals(2, car.getPosition().y, E);
		assertEquals(0.5f, car.getAngle(), E);
		assertTrue(car.isAwake());
		// Without massData the mass is the fixtures': a 2 x 1 box of density 1.
		assertEquals(2, car.getMass(), E);
		Fixture box = car.getFixtureList().get(0);
		assertEquals(Shape.Type.Polygon, box.getType());
		assertTrue(box.isSensor());
		assertEquals(0.1f, box.getRestitution(), E);
		// Custom properties keep their JSON number type: an int comes back as Integer and a float
		// as Float, so comparing against the other boxed type would fail.
		assertEquals(Integer.valueOf(3), scene.getCustom(box, "BreakLevel"));
		assertEquals(Float.valueOf(2.5f), scene.getCustom(box, "limit"));
		Fixture circle = car.getFixtureList().get(1);
		assertEquals(Shape.Type.Circle, circle.getType());
		assertEquals(0.25f, circle.getShape().getRadius(), E);
		assertNull(scene.getCustom(circle, "Name"));

		assertEquals(1, scene.getJoints().size);
		Joint joint = scene.getJoints().get(0);
		assertEquals(JointType.RevoluteJoint, joint.getType());
		assertSame(ground, joint.getBodyA());
		assertSame(car, joint.getBodyB());
		assertTrue(((RevoluteJoint) joint).isLimitEnabled());
		assertEquals(-0.5f, ((RevoluteJoint) joint).getLowerLimit(), E);
		assertEquals(1, joint.getAnchorA().x, E);
		assertEquals(2, joint.getAnchorA().y, E);
		assertEquals("neck", scene.getCustom(joint, "Name"));

		RubeImage image = scene.getImages().get(0);
		assertEquals("pics/W_carbody.png", image.file);
		assertSame(car, image.body);
		assertEquals(0.5f, image.center.x, E);
		// 1.5707964 is pi/2 as a float.
		assertEquals(1.5707964f, image.angleInRads, E);
		assertTrue(image.flip);
		// The corners are turned by 90 degrees: the width runs along y.
		assertEquals(2, image.width, E);
		assertEquals(1, image.height, E);
		assertEquals(new Color(1, 0, 0, 0.4f), image.color);

		assertSame(car, scene.getNamed(Body.class, "carBody").get(0));
		assertSame(box, scene.getNamed(Fixture.class, "box").get(0));
		assertSame(joint, scene.getNamed(Joint.class, "hinge").get(0));
		assertSame(image, scene.getNamed(RubeImage.class, "carImage").get(0));
		// Names are looked up per class: "box" names a fixture, so a Body lookup finds nothing and
		// returns null rather than an empty list.
		assertNull(scene.getNamed(Body.class, "box"));
		assertNull(scene.getNamed(Body.class, "nothing"));

		// Assets unloads the scene and loads the same file again.
		manager.unload("rube/scene.json");
		assertFalse(manager.isLoaded("rube/scene.json", RubeScene.class));
		RubeScene again = load("rube/scene.json");
		// The reload builds a new RubeScene and a new World, so references to the old scene or
		// world do not see the new bodies.
		assertNotSame(scene, again);
		assertNotNull(again.getWorld());
		assertNotSame(world, again.getWorld());
		assertEquals(2, again.getWorld().getBodyCount());
		manager.unload("rube/scene.json");
	}

	@Test
	public void readsWhatTheFormatLeavesOut() {
		RubeScene scene = load("rube/sparse.json");
		// Gravity written as 0; iterations missing.
		assertEquals(0, scene.getWorld().getGravity().len(), E);
		// With the iteration counts missing, the loader uses 8 velocity and 3 position iterations,
		// not the 10 and 4 that scene.json writes.
		assertEquals(8, scene.velocityIterations);
		assertEquals(3, scene.positionIterations);

		Body bare = scene.getBodies().get(0);
		assertEquals(BodyType.DynamicBody, bare.getType());
		assertEquals(0, bare.getFixtureList().size);
		assertEquals(0, bare.getPosition().len(), E);
		assertNull(scene.getCustom(bare, "Name"));

		// A two-point polygon is an edge (friction as a hex float), a one-point one is left out.
		Body ground = scene.getBodies().get(1);
		// Ground keeps a single fixture, the edge, because the one-point polygon adds none.
		assertEquals(1, ground.getFixtureList().size);
		assertEquals(Shape.Type.Edge, ground.getFixtureList().get(0).getType());
		assertEquals(0.5f, ground.getFixtureList().get(0).getFriction(), E);

		// A joint naming a body that is not there is left out.
		assertEquals(0, scene.getJoints().size);

		// Without corners the size comes from scale (height) and aspectScale.
		RubeImage image = scene.getImages().get(0);
		// An image without a body reference keeps body null, and its color and flip fall back to
		// white and false.
		assertNull(image.body);
		assertEquals(2, image.height, E);
		assertEquals(1, image.width, E);
		assertEquals(Color.WHITE, image.color);
		assertFalse(image.flip);
		manager.unload("rube/sparse.json");
	}
}
