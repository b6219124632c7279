/*
 * Runs one level of a Box2D game built from a RUBE scene, from asset loading through physics,
 * contact rules, body culling and drawing. update() waits for the scene to load, then
 * afterSceneLoaded() registers bodies by name, builds sprites and fill polygons, places the rider
 * and bike, and builds the culling grid. Each later frame, updatePhysics() steps the world at a
 * fixed rate, follows the head with the camera and runs queued runnables. It then turns on only
 * the bodies near the camera, and renderWorld() draws them. The ContactListener callbacks only set
 * flags and queue world changes through postRunnable, because Box2D locks the world during a step.
 * All parts share the name maps, the visible body and fixture sets, and the static scratch
 * vectors.
 */
package com.kx.box;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.pelbevex.rube.RubeScene;
import com.pelbevex.rube.loader.serializers.utils.RubeImage;
import com.kx.box.sound.SoundManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class Level implements Disposable, InputProcessor, ContactListener {
	/**
	 * Toggled by the T key. When set, it stops the camera following the head and the idle-failure
	 * timer, enables mouse panning and scroll zoom, and draws the active grid cells and the
	 * culling rectangle every frame.
	 */
	public static boolean isDebug;
	/**
	 * When set, update(), renderWorld() and AABBDraw() log how many milliseconds physics and each
	 * drawing pass took.
	 */
	public static boolean isTimeDisplay = false;
	/**
	 * Static so that keyDown, gotoNext and the asset lookup share one current level; it indexes
	 * ConstValue.realLevelId, and level 0 gets no fill polygons.
	 */
	private static int levelId = 0;

	/**
	 * Reference scene for the rider and bike parts. On a respawn, each part is placed at its
	 * position in this scene, shifted by lastRepawnPosition.
	 */
	private static RubeScene marioScene;
	/**
	 * Scratch vectors shared by every method, including the deferred runnables. A value held in
	 * one is valid only until the next call that writes it; updateCamera, for example, overwrites
	 * tmpVectorA on every step.
	 */
	private static final Vector2 tmpVectorA = new Vector2();
	private static final Vector2 tmpVectorB = new Vector2();

	private CrazyWheel game;
	private RubeScene mScene;

	private World mWorld;
	/**
	 * Set once by failed(). It blocks movement, jumping, springs, preSolve and postSolve, and only
	 * afterSceneLoaded clears it again.
	 */
	private boolean isFailed;

	/**
	 * Used only when ConstValue.JumpUseForce is set: jump() arms these, and updatePhysics applies
	 * JumpForce each frame until jumpTime drops below zero.
	 */
	private boolean isJumping;
	private float jumpTime;
	/**
	 * True during the shield break started by item3Remove. While it is set, further lethal hits
	 * are absorbed and updatePhysics flashes the body sprite.
	 */
	private boolean isItem3Remving;
	private boolean isPause = false;
	/**
	 * Cleared at the start of each updatePhysics and set by preSolve when a jointed wheel or the
	 * car body touches a named non-Wall body. Input handled after the steps therefore sees whether
	 * ground contact happened during this frame.
	 */
	private boolean isOnground = true;

	/**
	 * These two fields form the state machine in update(): loading until the assets and the start
	 * delay are done, then running.
	 */
	private boolean isStartLoad;
	private boolean isLevelLoaded;
	/**
	 * Number of the highest checkpoint bar touched so far, and the spawn point that
	 * afterSceneLoaded uses when reloading after a respawn.
	 */
	private int lastRepawnIndex = 0;
	private Vector2 lastRepawnPosition = new Vector2(0, 0);

	/**
	 * Seconds since loadLevel. It gates afterSceneLoaded until StartUndeadTime has passed, and
	 * keeps counting so the loading screen hides 0.5 s after that.
	 */
	private float startTime = 0;
	/**
	 * Touch points in world coordinates, used only for debug camera panning.
	 */
	private Vector3 mTouchDownPos;
	private Vector3 mCurrentPos;

	public OrthographicCamera worldCamera;

	/**
	 * The body named "...border" with the smaller x. Its x limits the camera, and its position is
	 * the origin of the culling grid.
	 */
	private Body leftBoundBody;
	private boolean isLeftPressed;
	private boolean isRightPressed;
	/**
	 * Camera x limits taken from the two border bodies. updateCamera keeps the camera centre at
	 * least 8 units inside each one.
	 */
	private float rightBound;
	private float leftBound;
	/**
	 * Head and camera positions from the previous physics step, used by updateCamera to move the
	 * camera by the head's displacement.
	 */
	private Vector2 lastHeadPos = new Vector2();
	private Vector2 lastCameraPos = new Vector2();

	private Box2DDebugRenderer mDebugRender;
	private PolygonSpriteBatch mPolyBatch;
	private SpriteBatch mBatch;

	private ShapeRenderer mShapRender;

	/**
	 * Solver iterations read from the scene, replaced by 4 and 2 on small phones.
	 */
	private int mVelocityIter;
	private int mPositionIter;

	/**
	 * Frame time not yet consumed by fixed steps. Any remainder smaller than one step carries over
	 * to the next frame.
	 */
	private float mAccumulator;

	/**
	 * Image sprites per body, in scene order. Code that swaps a character's look or adds blood
	 * uses element 0 as the main sprite.
	 */
	private HashMap<Body, Array<SimpleSpatial>> mSpatials;

	/**
	 * Fill polygons grouped per body, so clearImagesOfBody can empty a body's polygons.
	 */
	private HashMap<Body, Array<PolySpatial>> mPolySpatials;

	/**
	 * One repeating ground texture per level, loaded lazily by createPolySpatialsFromRubeFixtures
	 * and reset by clearAll.
	 */
	private TextureRegion fillTextureRegion;

	/**
	 * Two-way map between bodies and their "Name" custom property. Nearly every rule in this class
	 * works by matching these names.
	 */
	private HashMap<String, Body> nameBodyMap;

	private HashMap<String, Joint> nameJointMap;
	private HashMap<Body, String> bodyNameMap;
	/**
	 * World changes queued from contact callbacks, which cannot modify the locked world.
	 * processRunnables runs them after each step.
	 */
	private ArrayList<Runnable> runnables;
	private ArrayList<Body> bombBodyList;
	/**
	 * Active explosions. renderWorld advances and draws them, and removes each one once it reports
	 * finished.
	 */
	private ArrayList<Bomb> bombList;
	/**
	 * Bodies whose one-time reaction has already fired: blades that already stuck, hearts that
	 * were already collected, and bodies that already played a wood impact sound.
	 */
	private HashSet<Body> ignoreBodySet;

	/**
	 * Fill polygon per fixture. AABBDraw draws only the fixtures gathered from the visible grid
	 * cells.
	 */
	private HashMap<Fixture, PolySpatial> mFixPolySpatials;

	private Body head;
	private Body carBody;
	private Body leftWheel;
	private Body rightWheel;

	private Mario mario;

	/**
	 * Frames left to ease the car's speed back down to MaxVelocityX after leaving a boost or fan
	 * zone.
	 */
	private int slowDownCount;
	/**
	 * Number of boost or fan sensors the head or body currently overlaps. sensorTriggered adds
	 * one, endContact subtracts one, and transfer() runs while it is above zero.
	 */
	private int transfercount;
	/**
	 * Target direction of the current boost or fan, read from the sensor's name with x negated.
	 */
	private Vector2 transferDirection = new Vector2();
	/**
	 * Seconds spent airborne at a speed under 0.1. Past 3 seconds, updatePhysics calls failed().
	 */
	private float unOpertime;
	/**
	 * Culling cell size in world units. queryAll and sleepBodies must divide by the same values,
	 * or cell indices stop matching.
	 */
	private float widthGrid = 5.3333335F;
	private float heightGrid = 3.2F;
	/**
	 * Fixtures found in each cell, indexed [row][column] from the bottom-left of the level.
	 */
	private Grid[][] queryGrid;
	private int gridColumns;
	private int gridRows;
	/**
	 * Rectangle of 19.2 by 11.52 centred on the camera. The cells it overlaps decide which bodies
	 * are simulated and drawn.
	 */
	private Rectangle aabbRect;
	/**
	 * Fixtures and bodies in the cells near the camera this frame. sleepBodies swaps setBodyAABB
	 * with setLastBodyAABB so it can find the bodies that entered or left.
	 */
	private HashSet<Fixture> setFixAABB = new HashSet<Fixture>();
	private HashSet<Body> setBodyAABB = new HashSet<Body>();
	private HashSet<Body> setLastBodyAABB = new HashSet<Body>();

	/**
	 * Cell range used on the previous sleepBodies call. An unchanged range skips the rebuild.
	 */
	private int lastB;
	private int lastL;
	private int lastR;
	private int lastT;

	/**
	 * Query callback that collects each reported fixture and its body. For a body named
	 * "Doodle..." it also adds every body whose name shares the prefix up to the first underscore,
	 * so "Doodle3_arm" pulls in all "Doodle3_" bodies.
	 */
	QueryCallback callback = new QueryCallback() {
		Body body;
		@Override
		public boolean reportFixture(Fixture fixture) {
			setFixAABB.add(fixture);
			body = fixture.getBody();
			setBodyAABB.add(body);
			String bName = getBodyName(body);
			if(bName.startsWith("Doodle")) {
				String prefix = bName.split("_")[0] +"_";
				for (Map.Entry<String, Body> entry : nameBodyMap.entrySet()) {
					if(entry.getKey().startsWith(prefix)) {
						setBodyAABB.add(entry.getValue());
					}
				}
			}
			
			// Returning true lets the AABB query keep reporting the remaining fixtures.
			return true;
		}
	};

	/**
	 * Chooses FanSpeed and the fan loop sound instead of TransferSpeed and the speed-zone sound.
	 */
	private boolean isFanTrans;

	/**
	 * Next checkpoint number for the debug B key. goToNextRepawnPos wraps it to 1 when
	 * "C_<n>_repawnPoint" does not exist.
	 */
	private int zhoushengjie=1;

	/**
	 * Set when the last boost or fan sensor is left. The next over-speed frame turns it into a
	 * slowDownCount ramp once.
	 */
	private boolean isOutTrans;
	/**
	 * Three pickup flags set by setItem. Index 2 absorbs lethal hits through item3Remove, index 1
	 * prevents failure from up-thorns on parts other than the head and body, and index 0 only
	 * changes sprites here.
	 */
	private boolean[] items;
	/**
	 * Acted every frame in update(). item3Remove queues the delayed end of the shield break on it.
	 */
	private SequenceAction sequenceAction;
	/**
	 * Set by success(), after which failed() has no effect.
	 */
	private boolean isWin;
	/**
	 * True after initLevel and false after repawn. It decides whether afterSceneLoaded keeps the
	 * scene's start positions or moves the rider to the last spawn point.
	 */
	private boolean isFirstLoadThisLevel;

	/**
	 * Frames counted during a shield break, driving the flash period in updatePhysics.
	 */
	int item3count =0;

	/**
	 * Builds the camera, the renderers and the empty maps. Everything that depends on the world is
	 * filled in later by afterSceneLoaded, so world methods must not run before a level has
	 * loaded.
	 */
	public Level(CrazyWheel game) {
		this.game = game;

		mTouchDownPos = new Vector3();
		mCurrentPos = new Vector3();

		worldCamera = new OrthographicCamera(ConstValue.WorldViewWidth, ConstValue.WorldViewHeight);
		worldCamera.position.set(8.0F, 4.8F, 0);
		worldCamera.zoom = 1;
		worldCamera.update();

		mDebugRender = new Box2DDebugRenderer();
		mPolyBatch = new PolygonSpriteBatch();
		mBatch = CrazyWheel.getSpriteBatch();
		mShapRender = new ShapeRenderer();
		nameBodyMap = new HashMap<String, Body>();
		nameJointMap = new HashMap<String, Joint>();
		bodyNameMap = new HashMap<Body, String>();
		runnables = new ArrayList<Runnable>();
		bombBodyList = new ArrayList<Body>();
		bombList = new ArrayList<Bomb>();

		ignoreBodySet = new HashSet<Body>();

		mFixPolySpatials = new HashMap<Fixture, PolySpatial>();

		mario = new Mario(this);
		sequenceAction = new SequenceAction();

		// The culling rectangle keeps this size; sleepBodies only moves it onto the camera.
		aabbRect = new Rectangle();
		aabbRect.setSize(19.2F, 11.52F);
		items = new boolean[3];
		items[2] = false;
		items[1] = false;
		items[0] = false;
	}

	/**
	 * Activation is deferred because it is usually requested from a contact callback, where
	 * setActive is not allowed. Bodies that are already active are left untouched, so repeated
	 * sensor hits are harmless.
	 */
	private void activeBody(final String bodyName) {
		postRunnable(new Runnable() {

			@Override
			public void run() {
				Body body = getBody(bodyName);
				if (!body.isActive()) {

					CrazyWheel.log("Active : " + bodyName);
					body.setActive(true);
					body.setAwake(true);
				}
			}
		});
	}

	/**
	 * Wires up a freshly loaded scene. The order matters: initBodyJoints must fill the name maps
	 * and the border bodies before the sprites, Mario, the bounds and the grid use them. queryAll
	 * must build the grid before sleepBodies reads it.
	 */
	private void afterSceneLoaded() {
		isPause = false;
		isFailed = false;
		mScene = Assets.getRubeScene(ConstValue.realLevelId[levelId]);

		mWorld = mScene.getWorld();
		// A scene without a world means loading failed, so loading starts again. update() will
		// call this method again once the assets report they are ready.
		if (mWorld == null) {
			loadLevel(levelId);
			CrazyWheel.error("Load failed, retry");
			return;
		}
		// Continuous collision is turned off on small phones to save step time.
		if (CrazyWheel.isSmallPhone)
			mWorld.setContinuousPhysics(false);

		mWorld.setContactListener(this);
		mVelocityIter = mScene.velocityIterations;
		mPositionIter = mScene.positionIterations;
		// The scene's solver iterations are replaced with cheaper values on small phones.
		if (CrazyWheel.isSmallPhone) {
			mVelocityIter = 4;
			mPositionIter = 2;
		}
		initBodyJoints();

		createSpatialsFromRubeImages(mScene);
		createPolySpatialsFromRubeFixtures(mScene);

		mario.init(this, mScene);

		// leftBoundBody and rightBountBody were set by initBodyJoints while it scanned the names,
		// so a level without two "border" bodies cannot get past here.
		leftBound = leftBoundBody.getPosition().x;
		rightBound = rightBountBody.getPosition().x;
		tmpVectorA.set(head.getPosition());
		lastHeadPos.set(tmpVectorA);
		worldCamera.position.set(tmpVectorA.add(ConstValue.InitCameraX,
				ConstValue.InitCameraY), 0);
		worldCamera.update();

		lastCameraPos.set(tmpVectorA);
		// queryAll deactivates every non-character body, then sleepBodies reactivates those in the
		// cells around the starting camera.
		queryAll();
		// On a first load the scene positions stand. The spawn point defaults to the left wheel's
		// position minus 0.296 on each axis, which the first checkpoint bar later replaces.
		if (isFirstLoadThisLevel) {
			sleepBodies();
			lastRepawnPosition.set(leftWheel.getPosition().sub(0.296f, 0.296f));
		} else {
			SoundManager.pendingPlaySound("fx_revive");
			for (String name : ConstValue.MarioBodyName) {
				Body body = getBody(name);
				tmpVectorA.set(marioScene.getNamed(Body.class, name).get(0)
						.getPosition());
				tmpVectorA.add(lastRepawnPosition.x - 0.6f,
						lastRepawnPosition.y);
				body.setTransform(tmpVectorA, 0);
			}
			for (String name : ConstValue.CarBodyName) {
				Body body = getBody(name);
				tmpVectorA.set(marioScene.getNamed(Body.class, name).get(0)
						.getPosition());
				tmpVectorA.add(lastRepawnPosition.x - 0.6f,
						lastRepawnPosition.y);
				body.setTransform(tmpVectorA, 0);
			}
			tmpVectorA.set(head.getPosition());
			lastHeadPos.set(tmpVectorA);
			worldCamera.position.set(tmpVectorA.add(ConstValue.InitCameraX,
					ConstValue.InitCameraY), 0);
			worldCamera.update();

			lastCameraPos.set(tmpVectorA);
			sleepBodies();
		}
	}

	/**
	 * Returns true when the other body is a thorn, which tells beginContact to skip its up-thorn
	 * failure check. The first touch by a non-wheel, non-hat part marks the thorn "Blood" and
	 * swaps in a random blood sprite ending a, b or c. Wheels and the hat touching a clean thorn
	 * return false.
	 */
	private boolean checkThorn(String characterName, final String bName, Body thornBody, Contact contact) {

		if (bName.contains("thorn_") || bName.contains("thornDown_")) {
			Object value = getCustomProperty(thornBody, "Blood");
			if (value == null) {

				// Wheels and the hat never bloody a thorn, so the thorn stays clean for a later
				// body part.
				if (characterName.endsWith("Wheel") || characterName.equals("hat")) {
					return false;
				}
				setCustomProperty(thornBody, "Blood", true);
				SimpleSpatial simpleSpatial;
				
				boolean isSuccess = false;
				if (bName.contains("thorn_")) {
					simpleSpatial = mSpatials.get(thornBody).get(0);
					
					if (simpleSpatial != null) {
						simpleSpatial.setRegion("BRNail5x1_Spike_Blood_up_"
								+ getChar(MathUtils.random(1, 3)));
					}
					isSuccess = true;
				}else if (bName.contains("thornDown_")) {
					simpleSpatial = mSpatials.get(thornBody).get(0);
					if (simpleSpatial != null) {
						simpleSpatial.setRegion("BPDownNail5x3_Spike_Blood_"
								+ getChar(MathUtils.random(1, 3)));
					}
					isSuccess = true;
				}
				if(isSuccess){
					
					SoundManager.pendingPlaySound("fx_blade");
				}else{
					return false;
				}
				
			}

			return true;
		}
		
		return false;
	}

	/**
	 * Called from preSolve when the head, the body or an "Up" part touches a blade. The blade
	 * stops at once and is put in ignoreBodySet, so later contact points do nothing. The sticking
	 * itself is deferred, because joints cannot be created while the world is locked.
	 */
	private void checkblade(Contact contact, Body character, final Body blade) {

		if (ignoreBodySet.contains(blade)) {
			return;
		}
		// Only a single-point contact sticks the blade. Two-point contacts are skipped and wait
		// for a later preSolve.
		int pointCount = contact.getWorldManifold().getNumberOfContactPoints();
		if (pointCount != 1) {
			return;
		}
		blade.setLinearVelocity(0, 0);

		ignoreBodySet.add(blade);
		postRunnable(new Runnable() {
			// The contact point is copied now, because the manifold belongs to the contact and
			// changes after this callback returns.
			final Vector2 point = contact.getWorldManifold().getPoints()[0].cpy();

			@Override
			public void run() {
				boolean isHead = getBodyName(character).equals("head");
				// A hit on the head spends the shield if there is one, and the blade is then not
				// attached. Without a shield the level fails and the blade still sticks.
				if (isHead) {
					if (hasItem(2)) {
						item3Remove();
						return;
					}
					CrazyWheel.log("head get blade  --------------failed");
					failed();
				}

				// The blade becomes a sensor and takes the character's collision filter, so it
				// rides along without pushing the part it hangs on.
				blade.setLinearVelocity(0, 0);
				blade.setGravityScale(0.1f);
				if (blade.getFixtureList().size > 0) {
					blade.getFixtureList().get(0).setSensor(true);
				}
				blade.getFixtureList().get(0)
						.setFilterData(character.getFixtureList().get(0).getFilterData());
				
				// A revolute joint at the hit point pins the blade to the character. Setting the
				// reference angle to the current angle difference keeps the blade at the angle it
				// hit.
				RevoluteJointDef jointDef = new RevoluteJointDef();
				jointDef.bodyA = blade;
				jointDef.bodyB = character;

				jointDef.localAnchorA.set(blade.getLocalPoint(point));
				jointDef.localAnchorB.set(character.getLocalPoint(point));

				jointDef.collideConnected = false;
				jointDef.referenceAngle = character.getAngle()
						- blade.getAngle();
				mWorld.createJoint(jointDef);

				CrazyWheel.error("Blade hit");
				SoundManager.pendingPlaySound("fx_knifeHit");

				blooding(character, null);
			}
		});

	}

	/**
	 * Builds textured fill polygons for ground shapes. Only fixtures on static bodies that are not
	 * sensors and not marked noPaint get one, and only in levels above 0. Each vertex is rotated
	 * by the body angle, moved by the body position, and scaled by RATIO into drawing units before
	 * triangulation.
	 */
	private void createPolySpatialsFromRubeFixtures(RubeScene scene) {
		Array<Body> bodies = scene.getBodies();
		if (bodies == null || bodies.size <= 0) {
			return;
		}

		mPolySpatials = new HashMap<Body, Array<PolySpatial>>();
		Vector2 bodyPos = new Vector2();
		PolygonShape pShape;

		for (int i = 0; i < bodies.size; i++) {
			Body body = bodies.get(i);
			bodyPos.set(body.getPosition());
			float bodyAngle = body.getAngle() * MathUtils.radiansToDegrees;
			Array<Fixture> fixtures = body.getFixtureList();
			if (fixtures == null || fixtures.size <= 0)
				continue;
			for (int j = 0; j < fixtures.size; j++) {

				Fixture fixture = fixtures.get(j);
				// The flag is read from mScene, which is the same scene afterSceneLoaded passes in
				// as the parameter.
				Boolean noPaint = (Boolean) mScene.getCustom(fixture, "noPaint");
				if (noPaint != null && noPaint) {
					continue;
				}

				if (body.getType() != BodyDef.BodyType.StaticBody) {
					continue;
				}
				if (levelId <= 0) {
					continue;
				}
				if (fixture.isSensor()) {

					continue;
				}
				// The texture cycles through five fills by level: level 7 gives ((7-1)%5)+1 = 2.
				// Repeat wrapping makes it tile across polygons larger than one texture.
				if (fillTextureRegion == null) {
					Texture fillTexture = Assets
							.getFillTexture(((levelId - 1) % 5) + 1);
					fillTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
					fillTextureRegion = new TextureRegion(fillTexture);
				}
				PolySpatial polySpatial = null;
				if (fixture.getType() == Shape.Type.Polygon) {
					pShape = (PolygonShape) fixture.getShape();
					int vCount = pShape.getVertexCount();
					float[] vertices = new float[vCount * 2];
					if (body.getType() == BodyDef.BodyType.StaticBody) {
						for (int k = 0; k < vCount; k++) {
							pShape.getVertex(k, tmpVectorA);
							tmpVectorA.rotate(bodyAngle);
							tmpVectorA.add(bodyPos);
							// Vertices are packed as x, y pairs, so vertex k sits at index 2k: k=3
							// fills indices 6 and 7.
							int vertexIndex = k << 1;
							vertices[vertexIndex] = tmpVectorA.x
									* ConstValue.RATIO;
							vertices[1 + vertexIndex] = tmpVectorA.y
									* ConstValue.RATIO;
						}

						PolygonRegion polygonRegion = new PolygonRegion(
								fillTextureRegion, vertices,
								new EarClippingTriangulator().computeTriangles(
										vertices).toArray());
						polySpatial = new PolySpatial(polygonRegion);
					} else {
						for (int k = 0; k < vCount; k++) {
							pShape.getVertex(k, tmpVectorA);
							int vertexIndex = k << 1;
							vertices[vertexIndex] = tmpVectorA.x
									* ConstValue.RATIO;
							vertices[1 + vertexIndex] = tmpVectorA.y
									* ConstValue.RATIO;
						}
						if (vCount >= 5) {
							continue;
						}
						PolygonRegion polygonRegion = new PolygonRegion(
								fillTextureRegion, vertices,
								new EarClippingTriangulator().computeTriangles(
										vertices).toArray());
						polySpatial = new PolySpatial(polygonRegion);
					}

				} else if (fixture.getType() == Shape.Type.Circle) {
					// A circle becomes a regular polygon with radius*32 sides. A radius of 0.5
					// gives 16 vertices spaced 22.5 degrees apart around the shape's local centre,
					// which is then placed by the body transform.
					CircleShape cShape = (CircleShape) fixture.getShape();
					float radius = cShape.getRadius();
					int vCount = (int) (radius * 32);

					float[] vertices = new float[vCount * 2];
					if (body.getType() == BodyDef.BodyType.StaticBody) {

						tmpVectorB.set(cShape.getPosition());
						for (int k = 0; k < vCount; k++) {
							tmpVectorA.set(radius, 0);
							tmpVectorA.rotate(360f * k / vCount);
							tmpVectorA.add(tmpVectorB);
							tmpVectorA.rotate(bodyAngle);
							tmpVectorA.add(bodyPos);
							int vertexIndex = k << 1;
							vertices[vertexIndex] = tmpVectorA.x
									* ConstValue.RATIO;
							vertices[1 + vertexIndex] = tmpVectorA.y
									* ConstValue.RATIO;
						}

						PolygonRegion polygonRegion = new PolygonRegion(
								fillTextureRegion, vertices,
								new EarClippingTriangulator().computeTriangles(
										vertices).toArray());
						polySpatial = new PolySpatial(polygonRegion);
					} else {
						tmpVectorB.set(cShape.getPosition());
						for (int k = 0; k < vCount; k++) {
							tmpVectorA.set(radius, 0);
							tmpVectorA.rotate(360f * k / vCount);
							tmpVectorA.add(tmpVectorB);
							int vertexIndex = k << 1;
							vertices[vertexIndex] = tmpVectorA.x
									* ConstValue.RATIO;
							vertices[1 + vertexIndex] = tmpVectorA.y
									* ConstValue.RATIO;
						}

						PolygonRegion polygonRegion = new PolygonRegion(
								fillTextureRegion, vertices,
								new EarClippingTriangulator().computeTriangles(
										vertices).toArray());
						polySpatial = new PolySpatial(polygonRegion);
					}

				}

				// Each polygon is stored twice: per fixture for drawing and per body for clearing.
				if (polySpatial != null) {

					mFixPolySpatials.put(fixture, polySpatial);
					Array<PolySpatial> polySpaList = mPolySpatials.get(body);
					if (polySpaList == null) {
						polySpaList = new Array<PolySpatial>();
						polySpaList.add(polySpatial);
						mPolySpatials.put(body, polySpaList);
					} else {
						polySpaList.add(polySpatial);
					}
				}
			}
		}
	}

	/**
	 * Makes one sprite per RUBE image and attaches it to that image's body. Several images on one
	 * body keep their scene order.
	 */
	private void createSpatialsFromRubeImages(RubeScene scene) {

		Array<RubeImage> rubeImages = scene.getImages();
		if (rubeImages == null || rubeImages.size <= 0) {
			return;
		}

		mSpatials = new HashMap<Body, Array<SimpleSpatial>>();

		for (int i = 0; i < rubeImages.size; i++) {
			RubeImage rubeImage = rubeImages.get(i);
			tmpVectorA.set(rubeImage.width, rubeImage.height);
			// The atlas region name is the last path segment without ".png", so "images/BMFan.png"
			// looks up "BMFan".
			String[] strings = rubeImage.file.split("/");
			String fileName = strings[strings.length - 1];

			SimpleSpatial simpleSpatial = new SimpleSpatial(new TextureRegion(
					Assets.findRegion(fileName.replace(".png", ""))),
					rubeImage.flip, rubeImage.body, rubeImage.color, tmpVectorA,
					rubeImage.center, rubeImage.angleInRads
							* MathUtils.radiansToDegrees);

			// Fan images get a two-frame animation, and "BCHP.png" images get setFudong.
			if (fileName.contains("BMFan")) {
				simpleSpatial.setAnim("BMFan_a", "BMFan_b");
			}
			if (fileName.equals("BCHP.png")) {
				simpleSpatial.setFudong();
			}
			Array<SimpleSpatial> spatials = mSpatials.get(rubeImage.body);
			if (spatials == null) {
				spatials = new Array<SimpleSpatial>();
				spatials.add(simpleSpatial);
				mSpatials.put(rubeImage.body, spatials);
			} else {
				spatials.add(simpleSpatial);
			}
		}
	}

	public static int getLevelId() {
		return levelId;
	}

	/**
	 * Debug jump through the checkpoints with the B key: with C_1 and C_2 present, presses go 1,
	 * 2, 1, and so on. Each press sets the spawn point and reloads the level.
	 */
	private void goToNextRepawnPos() {
		if (getBody("C_" + zhoushengjie + "_repawnPoint")==null) {
			zhoushengjie = 1;
		}
		this.lastRepawnPosition.set(getBody(
				"C_" + zhoushengjie++ + "_repawnPoint").getPosition());
		repawn();
	}

	/**
	 * Registers every body and joint under its "Name" custom property and applies name rules. A
	 * body with no name is in neither map, so name-based lookups and contact rules skip it.
	 */
	private void initBodyJoints() {
		Array<Body> bodies = mScene.getBodies();
		if (bodies == null) {
			CrazyWheel.error("NO  bodys");
			return;
		}

		for (Body body : bodies) {

			String name = (String) mScene.getCustom(body, "Name");
			if (name != null) {
				// Bodies whose names end in "_T" start disabled until a sensor hit calls
				// activeBody for them.
				if (name.endsWith("_T")) {
					body.setActive(false);
				}
				// Rider parts start at BreakLevel 0.
				if (ConstValue.setMario.contains(name)) {
					mScene.setCustom(body, "BreakLevel", 0);
				}
				// Rider and car parts never sleep, so input forces always act on them.
				if (ConstValue.setAll.contains(name)) {
					body.setSleepingAllowed(false);
				}
				nameBodyMap.put(name, body);
				bodyNameMap.put(body, name);

				// The two "border" bodies are sorted by x as they arrive. Whichever of the two has
				// the smaller x becomes the left bound.
				if (name.endsWith("border")) {
					if (leftBoundBody == null) {
						leftBoundBody = body;
					} else {
						if (leftBoundBody.getPosition().x > body.getPosition().x) {
							rightBountBody = leftBoundBody;
							leftBoundBody = body;

						} else {
							rightBountBody = body;
						}

					}
					CrazyWheel.log("find bound :" + body.getPosition());
				}

			}

		}
		Array<Joint> joints = mScene.getJoints();
		if (joints == null) {
			CrazyWheel.error("NO  joints");
			return;
		}
		// Joints without a name are stored under the null key, so each one replaces the previous.
		for (Joint joint : joints) {

			String name = (String) mScene.getCustom(joint, "Name");
			nameJointMap.put(name, joint);

		}

		// The car body must exist here, since its damping is set straight away.
		head = getBody("head");
		carBody = getBody("carBody");
		leftWheel = getBody("leftWheel");
		rightWheel = getBody("rightWheel");
		carBody.setLinearDamping(ConstValue.CarBodyDamping);

	}

	public static void initMarioScene(RubeScene scene) {
		marioScene = scene;

	}

	/**
	 * Starts an asynchronous scene load. clearAll runs first so no bodies, names or sprites from
	 * the old scene survive into the new one; update() polls until the assets are ready.
	 */
	private void loadLevel(int lvl) {
		ConfigTool.refreshConfig();
		setLevelId(lvl);
		clearAll();
		Assets.loadRubeSence(ConstValue.realLevelId[lvl]);

		CrazyWheel.isShowLoading = true;
		isStartLoad = true;

	}

	/**
	 * Runs the queued world changes after a step, when the world is unlocked. It goes from the
	 * last queued to the first, then empties the queue.
	 */
	private void processRunnables() {
		for (int i = runnables.size() - 1; i >= 0; i--) {
			Runnable runnable = runnables.get(i);
			runnable.run();
		}
		runnables.clear();
	}

	/**
	 * Right "border" body. Its x is the right camera limit and its y is the top of the culling
	 * grid.
	 */
	private Body rightBountBody;

	/**
	 * Splits the level into cells and caches the fixtures overlapping each one, so later frames
	 * can tell what is near the camera without querying the world. For a level 40 wide: gridColumns =
	 * (int)(40 / 5.333 + 1) = 8 columns.
	 */
	private void queryAll() {
		Query query = new Query();
		// The grid covers x from the left border to the right border, and y from the left border's
		// y to the right border's y.
		left = leftBoundBody.getPosition().x;
		right = rightBountBody.getPosition().x;

		bottom = leftBoundBody.getPosition().y;
		top = rightBountBody.getPosition().y;

		gridColumns = (int) ((right - left) / widthGrid + 1);
		gridRows = (int) ((top - bottom) / heightGrid + 1);

		queryGrid = new Grid[gridRows][gridColumns];
		mDebugRender.render(mWorld, worldCamera.combined);
		// The y extent comes from the left border's y to the right border's y. If the right border
		// sits lower, gridRows is 0 or less, and the array cannot be built.
		for (int i = gridRows - 1; i > -1; i--) {

			for (int j = 0; j < gridColumns; j++) {
				// Each cell queries its own box. With left = 0, column 2 spans x from 10.67 to 16,
				// and a fixture crossing a cell edge is listed in each cell it touches.
				query.setList();
				mWorld.QueryAABB(query, left + j * widthGrid,
						bottom + i * heightGrid, left + (j + 1) * widthGrid,
						bottom + (i + 1) * heightGrid);
				queryGrid[i][j] = new Grid(i, j, query.getList());

			}
		}
		// The grid is built before this loop because Box2D drops inactive bodies from the broad
		// phase, so later queries would not find them. After this loop only the characters stay on
		// until sleepBodies wakes the cells near the camera.
		for (Body body : mScene.getBodies()) {
			if (!ConstValue.setAll.contains(getBodyName(body))) {
				body.setActive(false);
			}
		}

	}

	/**
	 * Grid origin and extent in world units, set by queryAll and used by sleepBodies to convert
	 * positions to cells.
	 */
	private float left;
	private float right;
	private float top;
	private float bottom;


	/**
	 * Draws a frame in layers: level objects first in AABBDraw, then each rider and car part in
	 * ConstValue.DrawOrder that is near the camera, then the explosions on top.
	 */
	private void renderWorld(float delta) {
		long timeStart = System.currentTimeMillis();
		AABBDraw(delta);
		if (isTimeDisplay)
			CrazyWheel.log("Image draw cost "
					+ (System.currentTimeMillis() - timeStart));

		long manDrawTimeStart = System.currentTimeMillis();

		mBatch.setProjectionMatrix(worldCamera.combined);
		mBatch.begin();

		// Character parts are drawn outside AABBDraw, which skips bodies in setAll, so their draw
		// order follows ConstValue.DrawOrder.
		for (String name : ConstValue.DrawOrder) {

			if (isCloseToCamera(getBody(name))) {
				for (SimpleSpatial simpleSpatial : mSpatials
						.get(getBody(name))) {
					simpleSpatial.render(mBatch, delta);
				}

			}
		}
		
		if (isTimeDisplay)
			CrazyWheel.log("Man draw cost "
					+ (System.currentTimeMillis() - manDrawTimeStart));

		// The loop runs backwards so removing a finished bomb does not shift the ones still to
		// visit.
		for (int i = bombList.size() - 1; i >= 0; i--) {
			Bomb bomb = bombList.get(i);
			if (bomb.isFinished()) {
				bombList.remove(i);
			} else {
				bomb.act(delta);
				bomb.draw(mBatch, delta);
			}
		}
		mBatch.end();
		
	}

	/**
	 * Handles the case where one fixture is a sensor, whichever of a and b it is, or neither is.
	 * If both are sensors it returns false at once. Returns true when the contact was consumed
	 * here.
	 */
	private boolean sensorTriggered(Contact contact, Fixture a, Fixture b,
			Body bodyA, Body bodyB) {
		if (a.isSensor() && b.isSensor()) {
			return false;
		}
		Body sensorBody = null;
		Body sensorCharacterBody = null;

		// When neither fixture is a sensor, b is taken as the sensor side and a as the character,
		// so the name rules below still run.
		Fixture sensorFixture = a.isSensor() ? a : b;
		Fixture sensorCharacterFixture = a.isSensor() ? b : a;

		sensorBody = sensorFixture.getBody();
		sensorCharacterBody = sensorCharacterFixture.getBody();

		final String sensorName = getBodyName(sensorBody);
		String sensorCharaterName = getBodyName(sensorCharacterBody);

		// The level's end sensor wins once for the head or body. The "used" custom marks it, so
		// later contacts return without calling success again.
		if (sensorName.endsWith("_End")
				&& (sensorCharaterName.equals("head") || sensorCharaterName
						.equals("body"))) {
			if (mScene.getCustom(sensorBody, "used") != null) {
				return true;
			}
			mScene.getCustomPropertiesForItem(sensorBody, true).put("used",
					true);

			if (!isFailed) {
				success();
			}

		}

		else if (sensorName.endsWith("BDPlatform5x1_S")
				|| sensorName.endsWith("BDPlatform10x1_S")
				|| sensorName.endsWith("BDPlatform5x1r_S")
				|| sensorName.endsWith("BDPlatform5x1f_S")
				|| sensorName.endsWith("BDTriangle5x5_S")
				|| sensorName.endsWith("BDBall5x5_S")
				|| sensorName.endsWith("BDSquare5x5_S")
				|| sensorName.endsWith("BPDownNail5x3_S")) {
			if (sensorCharaterName.equals("head")
					|| sensorCharaterName.equals("body")
					|| sensorCharaterName.contains("Wheel")) {
				activeBody(sensorName.replace("_S", "_T"));
			}
			// A down-nail sensor also wakes the "_T_T" body and the seven thorns thornDown_0_T to
			// thornDown_6_T, whatever body touched it.
			if (sensorName.endsWith("BPDownNail5x3_S")) {

				activeBody((sensorName.replace("_S", "_T_T")));
				for (int i = 0; i < 7; i++) {
					activeBody((sensorName
							.replace("BPDownNail5x3_S", "thornDown_" + i + "_T")));
				}
			}
		} else if (sensorName.endsWith("BMMine")) {
			if (mScene.getCustom(sensorBody, "used") != null) {
				return true;
			}
			mScene.getCustomPropertiesForItem(sensorBody, true).put("used",
					true);
			bombList.add(new Bomb(getBody(sensorName), this));
		} else if (sensorCharaterName.endsWith("BMMine")) {
			if (mScene.getCustom(sensorCharacterBody, "used") != null) {
				return true;
			}
			mScene.getCustomPropertiesForItem(sensorCharacterBody, true).put(
					"used", true);
			bombList.add(new Bomb(getBody(sensorCharaterName), this));
		} else if (sensorName.contains("BMBoost") || sensorName.contains("BMFan")) {
			if (sensorCharaterName.equals("head")
					|| sensorCharaterName.equals("body")) {
				String[] strings = sensorName.split("_");
				tmpVectorA
						.set(Float.parseFloat(strings[1]),
								Float.parseFloat(strings[2]));
				transfercount++;
				transferDirection.set(-tmpVectorA.x, tmpVectorA.y);
				if (sensorName.contains("BMFan")) {
					isFanTrans = true;
				} else {
					isFanTrans = false;
				}
				if (transfercount == 1) {
					if(isFanTrans){

						SoundManager.playLoopSound("fx_fan");
					}else{
						SoundManager.playLoopSound("fx_speedZone");
					}
					CrazyWheel.error("Transfer Begin " + tmpVectorA);
				}
				isOutTrans = false;
			}

		} else if (sensorName.endsWith("BMBlade_S")) {
			final Body bladeBody = getBody(sensorName.replace("_S", ""));
			if (mScene.getCustom(sensorBody, "used") != null) {
				return true;
			}
			mScene.getCustomPropertiesForItem(sensorBody, true)
					.put("used", true);
			SoundManager.pendingPlaySound("fx_knife");
			postRunnable(new Runnable() {
				@Override
				public void run() {
					Array<JointEdge> jEdge = bladeBody.getJointList();
					for (JointEdge jointEdge : jEdge) {
						mWorld.destroyJoint(jointEdge.joint);
					}

					// The blade is turned to the offset angle minus 180 degrees. An offset at 30
					// degrees gives -150.
					tmpVectorA.set(getBody("body").getPosition());
					tmpVectorA.sub(bladeBody.getPosition());
					bladeBody.setTransform(bladeBody.getPosition(),
							(float) Math.toRadians(tmpVectorA.angle() - 180));
					bladeBody.setBullet(true);
					// The velocity keeps the offset's direction with |x| scaled to 1: offset (-4,
					// 2) becomes (-1, 0.5) before BladeSpeed. An offset with y = 0 is used as it
					// stands, unscaled.
					if (tmpVectorA.y != 0) {
						if (tmpVectorA.x < 0) {
							tmpVectorA.set(-1, -(tmpVectorA.y / tmpVectorA.x));
						} else if (tmpVectorA.x == 0) {
							tmpVectorA.set(0, tmpVectorA.y < 0 ? -1 : 1);
						} else {
							tmpVectorA.set(1, tmpVectorA.y / tmpVectorA.x);
						}
						tmpVectorA.scl(ConstValue.BladeSpeed);

					}
					bladeBody.setLinearVelocity(tmpVectorA);
				}
			});
		} else if (sensorName.endsWith("UpThorn2x3")
				&& !sensorCharaterName.equals("hat")
				&& ConstValue.setMario.contains(sensorCharaterName)) {
			if (!isFailed) {
				SoundManager.pendingPlaySound("fx_blade");
				if (hasItem(2)) {
					item3Remove();
				} else {

					SimpleSpatial simpleSpatial = getSimpleSpatial(sensorBody);
					simpleSpatial.setRegion("BPUpThorn2x3_"
							+ (char) ((MathUtils.random(0, 2)) + 97));
					CrazyWheel.log("UpThorn2x3  touch head or body --------------failed");
					blooding(sensorCharacterBody, null);
					if (!hasItem(1)) {
						failed();
					}
				}
			}
			
		} else {
			if (sensorName.endsWith("BCHP")
					&& ConstValue.setAll.contains(sensorCharaterName)) {
				if(ignoreBodySet.contains(sensorBody)){
						return true;
				}
				ignoreBodySet.add(sensorBody);
				clearImagesOfBody(sensorBody);
				CrazyWheel.log("add one life  ");
				SoundManager.playing("fx_heart");
				
			}
			return false;
		}

		return true;
	}
	public static void setLevelId(int lvlId) {
		levelId = lvlId;
	}

	/**
	 * Keeps only the bodies near the camera simulated. It finds the grid cells under aabbRect,
	 * collects their fixtures and bodies, turns off bodies that left, and turns on bodies that
	 * entered. With left = 0 and the camera at x = 30, the rectangle starts at 20.4, giving
	 * columns 3 to 7.
	 */
	private void sleepBodies() {
		aabbRect.setPosition(worldCamera.position.x - aabbRect.getWidth() / 2,
				worldCamera.position.y - aabbRect.getHeight() / 2);

		int startL = (int) ((aabbRect.getX() - left) / widthGrid);
		int startB = (int) ((aabbRect.getY() - bottom) / heightGrid);
		int endR = (int) ((aabbRect.getX() + aabbRect.getWidth() - left) / widthGrid);
		int endT = (int) ((aabbRect.getY() + aabbRect.getHeight() - bottom) / heightGrid);
		// The debug outline is drawn before the early return, so it shows every frame.
		if (isDebug) {
			mDebugRender.render(mWorld, worldCamera.combined);
			mShapRender.setProjectionMatrix(worldCamera.combined);
			mShapRender.begin(ShapeRenderer.ShapeType.Line);
			mShapRender.setColor(Color.RED);
			for (int row = startB; row <= endT; row++) {
				for (int col = startL; col <= endR; col++) {
					mShapRender.rect(left + col * widthGrid, bottom + row
							* heightGrid, widthGrid, heightGrid);
				}
			}
			mShapRender.setColor(Color.GREEN);
			mShapRender.rect(aabbRect.getX(), aabbRect.getY(),
					aabbRect.getWidth(), aabbRect.getHeight());
			mShapRender.end();
		}
		// An unchanged cell range keeps the current sets, so the activation passes below run only
		// when the camera crosses a cell edge.
		if (startL == lastL && startB == lastB && endR == lastR && endT == lastT) {
			return;
		} else {
			lastB = startB;
			lastL = startL;
			lastR = endR;
			lastT = endT;
		}

		// The old previous set is emptied, then the two sets are swapped. The former current set
		// becomes "last", and the emptied one is refilled as the new current set.
		setFixAABB.clear();
		setLastBodyAABB.clear();

		HashSet<Body> setTmp = setLastBodyAABB;
		setLastBodyAABB = setBodyAABB;
		setBodyAABB = setTmp;

		// The indices are clamped after they are stored in lastL and the others, so a camera past
		// the level edge still compares with its unclamped range next frame.
		if (startL < 0) {
			startL = 0;
		}
		if (startB < 0) {
			startB = 0;
		}
		if (startL > queryGrid[0].length - 1) {
			startL = queryGrid[0].length - 1;
		}
		if (startB > queryGrid.length - 1) {
			startB = queryGrid.length - 1;
		}
		if (endR < 0) {
			endR = 0;
		}
		if (endT < 0) {
			endT = 0;
		}
		if (endR > queryGrid[0].length - 1) {
			endR = queryGrid[0].length - 1;
		}
		if (endT > queryGrid.length - 1) {
			endT = queryGrid.length - 1;
		}
		Grid grid = null;
		for (int row = startB; row <= endT; row++) {
			for (int col = startL; col <= endR; col++) {
				grid = queryGrid[row][col];
				if (grid.getFixList() != null) {

					setFixAABB.addAll(grid.getFixList());
				}

			}
		}
		Iterator<Fixture> iterator = setFixAABB.iterator();
		Body sBody;
		String bName;
		while (iterator.hasNext()) {
			Fixture fix = iterator.next();
			sBody = fix.getBody();

			setBodyAABB.add(sBody);

			bName = getBodyName(sBody);
			if (bName == null)
				continue;
			// A "Doodle" body pulls in every body sharing its name prefix, so a multi-part object
			// is kept whole even when only one part is in view.
			if(bName.startsWith("Doodle")) {
				String prefix = bName.split("_")[0] +"_";
				for (Map.Entry<String, Body> entry : nameBodyMap.entrySet()) {
					if(entry.getKey().startsWith(prefix)) {
						setBodyAABB.add(entry.getValue());
					}
				}
			}
		}

		// Bodies that left the view are turned off, except the characters and the balls, platforms
		// and blades, which keep moving while off screen.
		Iterator<Body> bodyIterator = setLastBodyAABB.iterator();

		while (bodyIterator.hasNext()) {
			sBody = bodyIterator.next();
			bName = getBodyName(sBody);
			if (!setBodyAABB.contains(sBody) && !ConstValue.setAll.contains(bName)
					&& (bName == null|| (!bName.endsWith("BDBall5x5_T")
							&& !bName.endsWith("BDPlatform5x1_T")&&
							!bName.endsWith("BDPlatform10x1_T") && !bName
							.endsWith("BMBlade")))) {
				sBody.setActive(false);
			}
		}
		bodyIterator = setBodyAABB.iterator();
		while (bodyIterator.hasNext()) {
			sBody = bodyIterator.next();
			// Only bodies that newly entered are turned on, and "_T" bodies are left for their
			// trigger. A destroyed body stays off unless joints still hold it, as clearImagesOfBody
			// left it.
			if (!setLastBodyAABB.contains(sBody)
					&& (mScene.getCustom(sBody, "Destoryed") == null || sBody.getJointList().size > 0)
					&& (getBodyName(sBody) == null || !getBodyName(sBody)
							.endsWith("_T"))) {

				sBody.setActive(true);
			}
		}

	}

	/**
	 * Runs the win reaction once. The isWin flag it sets also makes failed() ignore later hits.
	 */
	private void success() {
		if (!isWin) {
			SoundManager.pendingPlaySound("fx_win");
			CrazyWheel.error(" Success ");
			game.ui.win();
			isWin = true;

		}

	}

	/**
	 * Pulls each rider and car part toward the zone's direction times its speed, closing 1/60 of
	 * the gap per frame. A part at rest with a target of 10 gains about 0.167. Axes whose
	 * direction is 0 keep their current speed.
	 */
	private void transfer() {
		float transferSpeed;
		if (isFanTrans) {
			transferSpeed = ConstValue.FanSpeed;
		} else {
			transferSpeed = ConstValue.TransferSpeed;
		}
		for (String name : ConstValue.MarioBodyName) {
			Body body = getBody(name);
			tmpVectorA.set(body.getLinearVelocity());
			if (transferDirection.x != 0) {
				tmpVectorA.x += (transferDirection.x * transferSpeed - tmpVectorA.x)
						/ 60.0F;
			}
			if (transferDirection.y != 0) {
				tmpVectorA.y += (transferDirection.y * transferSpeed - tmpVectorA.y)
						/ 60.0F;
			}
			body.setLinearVelocity(tmpVectorA);
		}
		for (String name : ConstValue.CarBodyName) {
			Body body = getBody(name);
			tmpVectorA.set(body.getLinearVelocity());
			if (transferDirection.x != 0) {
				tmpVectorA.x += (transferDirection.x * transferSpeed - tmpVectorA.x)
						/ 60.0F;
			}
			if (transferDirection.y != 0) {
				tmpVectorA.y += (transferDirection.y * transferSpeed - tmpVectorA.y)
						/ 60.0F;
			}
			body.setLinearVelocity(tmpVectorA);
		}
		// Gravity is off while inside a zone. endContact restores (0, -10) when the last zone is
		// left.
		mWorld.setGravity(tmpVectorA.set(0, 0));
	}

	/**
	 * Moves the camera by the head's displacement since the last step, scaled by VCamera, within
	 * WorldCameraOff of the head and at least 8 units inside the borders. It reports the move to
	 * the UI in drawing units and returns its length, or 0 in debug mode.
	 */
	private float updateCamera() {

		float distance = 0f;
		if (!isDebug) {
			if (head != null) {
				this.lastCameraPos.set(worldCamera.position.x,
						worldCamera.position.y);
				tmpVectorA.set(head.getPosition());
				tmpVectorA.sub(this.lastHeadPos);
				this.lastHeadPos.set(head.getPosition());
				tmpVectorA.scl(ConstValue.VCamera);
				tmpVectorA.add(lastCameraPos);
				if (tmpVectorA.x < this.lastHeadPos.x
						- ConstValue.WorldCameraOffX) {
					tmpVectorA.x = this.lastHeadPos.x
							- ConstValue.WorldCameraOffX;
				}
				if (tmpVectorA.x > this.lastHeadPos.x
						+ ConstValue.WorldCameraOffX) {
					tmpVectorA.x = this.lastHeadPos.x
							+ ConstValue.WorldCameraOffX;
				}
				if (tmpVectorA.y < this.lastHeadPos.y
						- ConstValue.WorldCameraOffY) {
					tmpVectorA.y = this.lastHeadPos.y
							- ConstValue.WorldCameraOffY;
				}
				if (tmpVectorA.y > this.lastHeadPos.y
						+ ConstValue.WorldCameraOffY) {
					tmpVectorA.y = this.lastHeadPos.y
							+ ConstValue.WorldCameraOffY;
				}
				if (tmpVectorA.x - 8.0F < leftBound) {
					tmpVectorA.x = leftBound + 8.0F;
				}
				if (tmpVectorA.x + 8.0F > rightBound) {
					tmpVectorA.x = rightBound - 8.0F;
				}
				this.worldCamera.position.set(tmpVectorA, 0);
				this.worldCamera.update();
				// sub changes tmpVectorA in place, so the returned distance is this frame's camera
				// move scaled by RATIO, not the new position.
				game.ui.moveCamera(tmpVectorA.sub(this.lastCameraPos).scl(
						ConstValue.RATIO));

			}
			distance = tmpVectorA.len();

		}
		return distance;
	}

	/**
	 * Advances the game by one frame: fixed physics steps, culling, input forces, zone pull,
	 * failure checks and the shield flash.
	 */
	private void updatePhysics(float delta) {

		mAccumulator += delta;
		// Cleared before stepping so that only ground contacts reported by preSolve during this
		// frame's steps count.
		isOnground = false;
		// Fixed-step loop: with a step of 1/60 and a delta of 0.04, two steps run and about 0.0067
		// carries over. Queued changes run after every step, so each step sees those queued in the
		// previous one.
		while (mAccumulator >= ConstValue.mSecondsPerStep) {
			mWorld.step(ConstValue.mSecondsPerStep, mVelocityIter,
					mPositionIter);
			mAccumulator -= ConstValue.mSecondsPerStep;
			updateCamera();
			processRunnables();
		}
		sleepBodies();

		// In force-jump mode, the upward force keeps acting for JumpTime seconds of frame time
		// after jump().
		if (isJumping && ConstValue.JumpUseForce) {
			jumpTime -= delta;
			if (jumpTime < 0) {
				isJumping = false;
			} else {
				tmpVectorA.set(0, ConstValue.JumpForce);
				carBody.applyForceToCenter(tmpVectorA, true);
			}
		}

		if (!isFailed && carBody != null) {
			if (isLeftPressed || isRightPressed) {
				if (carBody != null && isOnground) {
					if (ConstValue.MoveUseForce) {
						tmpVectorA.set(isLeftPressed ? -ConstValue.MoveForce
								: ConstValue.MoveForce, 0);
						carBody.applyForceToCenter(tmpVectorA, true);
						tmpVectorA.set(carBody.getLinearVelocity());
						// Over the speed cap outside a zone, the car eases back down. Leaving a
						// zone sets a ramp of SlowDown/step frames, and each frame closes 1/count
						// of the gap: x = 12, cap 8, count 4 gives 11. With no ramp left, x snaps
						// to the cap.
						if(transfercount<1){
							if (tmpVectorA.x > ConstValue.MaxVelocityX
									|| tmpVectorA.x < -ConstValue.MaxVelocityX) {
								if(isOutTrans){
									slowDownCount = (int) (ConstValue.SlowDown / ConstValue.mSecondsPerStep);
									isOutTrans =false;
								}
								if (slowDownCount > 1) {
									tmpVectorA.x += ((tmpVectorA.x < 0 ? -1
											: 1)
											* ConstValue.MaxVelocityX - tmpVectorA.x)
											/ slowDownCount--;
								} else {
									tmpVectorA.x = (tmpVectorA.x >= 0 ? 1 : -1)
											* ConstValue.MaxVelocityX;
								}
							} else {
								slowDownCount=0;
							}
							carBody.setLinearVelocity(tmpVectorA);
						}
					} else if (ConstValue.MoveUseVelocity) {
						tmpVectorA
								.set(
										isLeftPressed ? -ConstValue.MoveVelocity
												: ConstValue.MoveVelocity,
										carBody.getLinearVelocity().y);
						carBody.setLinearVelocity(tmpVectorA);
					} else if (ConstValue.MoveUseImpulse) {
						tmpVectorA
								.set(
										isLeftPressed ? -ConstValue.MoveImpulse
												: ConstValue.MoveImpulse, 0);
						tmpVectorB.set(carBody.getLinearVelocity());
						if (tmpVectorB.x > ConstValue.MaxVelocityX
								|| tmpVectorB.x < -ConstValue.MaxVelocityX) {
							tmpVectorB.x = tmpVectorB.x > 0 ? ConstValue.MaxVelocityX
									: -ConstValue.MaxVelocityX;
							carBody.setLinearVelocity(tmpVectorB);
						}
						carBody.applyLinearImpulse(tmpVectorA,
								carBody.getPosition(), true);

					}

				}
			} else if (isOnground) {
				// With no input on the ground, velocity is scaled toward zero by SpeedDown each
				// frame, as a lerp from zero.
				tmpVectorA.set(0, 0);
				tmpVectorA.lerp(carBody.getLinearVelocity(),
						ConstValue.SpeedDown);
				carBody.setLinearVelocity(tmpVectorA);
			}
		}

		if (transfercount > 0) {
			transfer();
		}
		// A rider thrown too far from the bike fails the level.
		tmpVectorA.set(head.getPosition());
		tmpVectorB.set(carBody.getPosition());
		tmpVectorB.sub(tmpVectorA);
		if (!isFailed && tmpVectorB.len() > ConstValue.DeadDistance) {
			CrazyWheel.log("head  car distance too long--------------failed");
			failed();
		}

		// Being stuck airborne, nearly still for over 3 seconds, also fails, except in debug mode.
		if (!isOnground && carBody.getLinearVelocity().len() < 0.1) {
			unOpertime += delta;
			if (unOpertime > 3 && !isDebug) {
				failed();
			}
		} else {
			unOpertime = 0;
		}

		if(isItem3Remving){
			item3count++;
			// The body sprite flashes every 10 frames during a shield break: frame 10 shows the
			// shield sprite and frame 20 the normal one.
			if((item3count)%10==0){
				if((item3count)%20==0){
					mSpatials.get(getBody("body")).get(0).setRegion("Gman_body");
				}else{
					mSpatials.get(getBody("body")).get(0).setRegionCenter("W_Gman_body");
				}
			}
		}
	}
	/**
	 * Draws the visible level objects in layers, later layers on top: up-thorns, kinematic bodies,
	 * the other non-character bodies, and the off-view active balls, platforms and blades. The
	 * fill polygons of visible fixtures come last in a separate polygon batch.
	 */
	public void AABBDraw(float delta) {
		mBatch.setProjectionMatrix(worldCamera.combined);
		mBatch.setColor(Color.WHITE);
		mBatch.begin();

		for (Body sBody : setBodyAABB) {

			if (getBodyName(sBody) != null
					&& getBodyName(sBody).contains("UpThorn")) {
				for (SimpleSpatial simpleSpatial : mSpatials.get(sBody)) {
					simpleSpatial.render(mBatch, delta);
				}
			}
		}
		for (Body sBody : setBodyAABB) {
			if (!ConstValue.setAll.contains(getBodyName(sBody))
					&& mSpatials.get(sBody) != null
					&& sBody.getType() == BodyDef.BodyType.KinematicBody) {
				for (SimpleSpatial simpleSpatial : mSpatials.get(sBody)) {
					simpleSpatial.render(mBatch, delta);
				}
			}
		}
		for (Body sBody : setBodyAABB) {
			String name = getBodyName(sBody);
			if (!ConstValue.setAll.contains(name)
					&& mSpatials.get(sBody) != null
					&& sBody.getType() != BodyDef.BodyType.KinematicBody
					&& (name == null || !name.contains("UpThorn"))) {
				for (SimpleSpatial simpleSpatial : mSpatials.get(sBody)) {
					simpleSpatial.render(mBatch, delta);
				}
			}
		}
		// These kinds stay active off view in sleepBodies, so they are drawn from the full body
		// list while still active.
		for (Body sBody : mScene.getBodies()) {
			String name = getBodyName(sBody);
			if (name != null && sBody.isActive()
					&& !setBodyAABB.contains(sBody)
					&& (name.endsWith("BDBall5x5_T")
							||name.endsWith("BDPlatform5x1_T")
							|| name.endsWith("BDPlatform10x1_T")
							|| name.endsWith("BMBlade"))) {
				for (SimpleSpatial simpleSpatial : mSpatials.get(sBody)) {
					simpleSpatial.render(mBatch, delta);
				}
			}
		}
		mBatch.end();

		mPolyBatch.setProjectionMatrix(worldCamera.combined);
		mPolyBatch.begin();

		for (Fixture fix : setFixAABB) {
			PolySpatial polySpatial = mFixPolySpatials.get(fix);
			if (polySpatial != null) {
				polySpatial.render(mPolyBatch);
			}
		}
		mPolyBatch.end();

	}
	/**
	 * Registers a body created at run time under a name, so lookups, contact rules and culling
	 * treat it like a scene body.
	 */
	public void addBody(Body body, String bodyName) {
		mScene.getCustomPropertiesForItem(body, true).put("Name", bodyName);
		bodyNameMap.put(body, bodyName);
		nameBodyMap.put(bodyName, body);

	}

	/**
	 * The body must already have a sprite list, since no list is created here.
	 */
	public void addSimpleSpatial(SimpleSpatial simpleSpatial, Body body) {
		mSpatials.get(body).add(simpleSpatial);
	}

	/**
	 * Reacts to the start of each contact. Mario gets every contact first, and the rules below run
	 * only when both bodies are named.
	 */
	@Override
	public void beginContact(Contact contact) {
		Fixture a = contact.getFixtureA();
		Fixture b = contact.getFixtureB();
		Body bodyA = a.getBody();
		Body bodyB = b.getBody();

		String bodyNameA = getBodyName(bodyA);
		String bodyNameB = getBodyName(bodyB);
		mario.beginContact(contact);
		if (bodyNameA == null || bodyNameB == null) {
			return;
		}

		// One branch handles contacts between two named world objects, only for sounds. The other
		// handles a Mario/car body against any other named body.
		if (!(ConstValue.setAll.contains(bodyNameA) || ConstValue.setAll
				.contains(bodyNameB))) {

			if (!(a.isSensor() || b.isSensor())) {

				if (bodyNameA.contains("BD") && bodyNameB.contains("BD")) {

					// Each wooden body plays its wood sound once per load, through the same
					// ignoreBodySet the blades and hearts use.
					if (!ignoreBodySet.contains(bodyA)) {
						SoundManager.pendingPlaySound("fx_woodWood");
						ignoreBodySet.add(bodyA);
					} else if (!ignoreBodySet.contains(bodyB)) {
						SoundManager.pendingPlaySound("fx_woodWood");
						ignoreBodySet.add(bodyB);
					}

					
				} else if (bodyNameA.contains("BD") || bodyNameB.contains("BD")) {
					if(bodyA.getType() == BodyDef.BodyType.StaticBody){
						if(!ignoreBodySet.contains(bodyB)){
							SoundManager.pendingPlaySound("fx_woodGround");
							ignoreBodySet.add(bodyB);
						}
					}
					if(bodyB.getType() == BodyDef.BodyType.StaticBody){
						if(!ignoreBodySet.contains(bodyA)){
							SoundManager.pendingPlaySound("fx_woodGround");
							ignoreBodySet.add(bodyA);
						}
					}
				}

			}
			// A falling nail hitting static ground clanks only when it is in the visible set.
			if (bodyNameA.endsWith("BPDownNail5x3_T_T")
					&& bodyB.getType() == BodyDef.BodyType.StaticBody) {
				if(setBodyAABB.contains(bodyA))
				SoundManager.pendingPlaySound("fx_metalHit");
			} else if (bodyNameB.endsWith("BPDownNail5x3_T_T")
					&& bodyA.getType() == BodyDef.BodyType.StaticBody) {
				if(setBodyAABB.contains(bodyB))
				SoundManager.pendingPlaySound("fx_metalHit");
			}
		} else {

			String otherName;
			Body character;
			Body otherBody;
			// After this step, character and bodyNameA refer to the rider or car part, and
			// otherBody and otherName to what it hit.
			if(ConstValue.setAll.contains(bodyNameA)){
				otherName = bodyNameB;
				character = bodyA;
				otherBody = bodyB;
			}else{
				otherName = bodyNameA;
				bodyNameA = bodyNameB;
				otherBody = bodyA;
				character = bodyB;
			}

			if (otherName.contains("Wall") && bodyNameA.contains("Wheel")) {
				SoundManager.pendingPlaySound("fx_bikeHit");
			}
			if (otherName.contains("BSBall5x15")) {
				SoundManager.pendingPlaySound("fx_ballHit");

				if (ConstValue.setMario.contains(bodyNameA)
						&& !bodyNameA.equals("hat")) {

					CrazyWheel.log("Failed -----------------------------"+ " ball hit");
					if (hasItem(2)) {
						item3Remove();
					} else {
						blooding(character,null);
						failed();
					}
				}
			} else if (!isFailed
					&& (otherName.startsWith("C_") && ((bodyNameA.equals("head") ||bodyNameA.equals("body"))))) {
				// Checkpoint bars are named "C_<n>_repawnBar", so "C_3_repawnBar" gives 3 and the
				// point "C_3_repawnPoint". Spawn points only move forward: touching C_2 after C_3
				// changes nothing.
				int num = Integer.parseInt(otherName.split("_")[1]);
				if (num > lastRepawnIndex) {
					this.lastRepawnPosition.set(getBody(otherName.replace("repawnBar", "repawnPoint")).getPosition());

					lastRepawnIndex = num;
				}

			} else {
				// Contacts that no sensor rule handled go on to the thorn rules. A solid up-thorn
				// kills the head or body, and kills other parts only without item 1; the hat is
				// spared, and the shield absorbs the hit.
				if (!sensorTriggered(contact, a, b, bodyA, bodyB)) {
					if (!checkThorn(bodyNameA, otherName, otherBody, contact)
							&& otherName.endsWith("UpThorn2x3")) {

						if (!bodyNameA.equals("hat") 
								&& ConstValue.setMario.contains(bodyNameA)&& (!hasItem(1) || bodyNameA.equals("head") || bodyNameA.equals("body"))) {
							if(hasItem(2)){
								item3Remove();
							}else{
								failed();
							}

						}

					}
				}

			}

		}
	}

	/**
	 * Marks blood on the body's main sprite. Bodies without sprites are ignored.
	 */
	public void blooding(Body body, Vector2 point) {
		Array<SimpleSpatial> simpleSpatials = mSpatials.get(body);
		if (simpleSpatials != null && simpleSpatials.size > 0) {
			simpleSpatials.get(0).blooding(point);
		}

	}

	/**
	 * Applies a mine blast in a deferred step. A head within BombRadius fails or spends the
	 * shield. Each rider part in range gets an impulse of BoomImpulse divided by its clamped
	 * offset, so closer parts fly harder: x offsets clamp to between 0.1 and 0.5 in size, giving
	 * up to 10 times BoomImpulse.
	 */
	public void boom(final Body body) {
		CrazyWheel.error("BOMB _________________" + getBodyName(body));
		postRunnable(new Runnable() {
			@Override
			public void run() {
				tmpVectorA.set(head.getPosition());
				tmpVectorA.sub(body.getPosition());
				
				if (tmpVectorA.len() < ConstValue.BombRadius) {
					if(hasItem(2)){
						item3Remove();
					} else {
						failed();
					}
				}

				for (String name : ConstValue.MarioBodyName) {
					Body part = getBody(name);
					tmpVectorA.set(part.getPosition());
					tmpVectorA.sub(body.getPosition());
					if (tmpVectorA.len() <= ConstValue.BombRadius) {
						if (tmpVectorA.x > 0) {
							tmpVectorA.x = Math.max(0.1f, tmpVectorA.x);
							tmpVectorA.x = Math.min(0.5f, tmpVectorA.x);
						} else {
							tmpVectorA.x = Math.min(-0.1f, tmpVectorA.x);
							tmpVectorA.x = Math.max(-0.5f, tmpVectorA.x);
						}
						if (tmpVectorA.y > 0) {
							tmpVectorA.y = Math.max(0.5f, tmpVectorA.y);
							tmpVectorA.y = Math.min(0.5f, tmpVectorA.y);
						} else {
							tmpVectorA.y = Math.min(-0.5f, tmpVectorA.y);
							tmpVectorA.y = Math.max(-0.5f, tmpVectorA.y);
						}
						tmpVectorA.x = ConstValue.BoomImpulse / tmpVectorA.x;
						tmpVectorA.y = ConstValue.BoomImpulse / tmpVectorA.y;
						// Parts already marked destroyed get no push.
						if (mScene.getCustom(part, "Destoryed") == null) {
							part.applyLinearImpulse(tmpVectorA,
									part.getPosition(), true);
						}
					}
				}
				// The mine's sprites and body go after the blast, then Mario rechecks its joints.
				clearImagesOfBody(body);
				mario.checkJoints();
			}
		});

	}

	/**
	 * Resets all per-level state before a new load or when leaving to the main menu. It empties
	 * the scene, the name maps, the sprite maps, the queue and the visible sets, and stops the
	 * loop sounds.
	 */
	public void clearAll() {
		leftBoundBody = null;
		rightBountBody = null;

		isJumping = false;
		isRightPressed = false;
		this.isLeftPressed = false;
		this.isLevelLoaded = false;
		this.isWin = false;
		// Starting outside a zone means the first over-speed frame arms the slow-down ramp.
		this.isOutTrans = true;

		transfercount = 0;
		this.startTime = 0;
		jumpTime = 0;
		fillTextureRegion = null;
		if (mScene != null) {
			mScene.clear();
		}
		if (mSpatials != null) {
			mSpatials.clear();
		}

		if (mPolySpatials != null) {
			mPolySpatials.clear();
		}
		if (mFixPolySpatials != null) {
			mFixPolySpatials.clear();
		}

		nameBodyMap.clear();
		nameJointMap.clear();
		bodyNameMap.clear();
		runnables.clear();
		bombList.clear();

		ignoreBodySet.clear();
		bombBodyList.clear();
		lastRepawnIndex = 0;
		sequenceAction.reset();

		setLastBodyAABB.clear();
		setBodyAABB.clear();
		stopAllSound();

		// Forces the next sleepBodies call to see a changed cell range whenever the camera starts
		// inside the level, where the start indices are 0 or more.
		lastB = lastL = -1;
		isItem3Remving = false;
		item3count =0;
	}

	/**
	 * Hides a body at once by clearing its sprites and polygons, then marks it "Destoryed" after
	 * the step. It is turned off only if no joints hold it, so jointed parts keep their physics.
	 */
	public void clearImagesOfBody(Body body) {
		if (mSpatials.get(body) != null) {
			mSpatials.get(body).clear();
		}
		if (mPolySpatials.get(body) != null) {
			mPolySpatials.get(body).clear();
		}
		postRunnable(new Runnable() {
			@Override
			public void run() {
				if (body != null) {
					if (mScene.getCustom(body, "Destoryed") == null) {
						if (body.getJointList().size == 0) {
							body.setActive(false);
						}
						mScene.setCustom(body, "Destoryed", true);
					}
				}

			}
		});

	
	}

	/**
	 * Joint removal is deferred to after the step, when the world is unlocked.
	 */
	public void destoryJoint(final Joint joint) {
		postRunnable(new Runnable() {

			@Override
			public void run() {

				mWorld.destroyJoint(joint);
			}
		});

	}

	/**
	 * Releases what this class created. The shared sprite batch comes from CrazyWheel, so it is
	 * left alone.
	 */
	@Override
	public void dispose() {
		if (mScene != null) {
			mScene.clear();
		}
		mPolyBatch.dispose();
		mDebugRender.dispose();
		if (mShapRender != null) {
			mShapRender.dispose();
		}
	}

	/**
	 * Handles leaving a boost or fan zone. Only contacts where exactly one fixture is a sensor are
	 * considered.
	 */
	@Override
	public void endContact(Contact contact) {
		Fixture a = contact.getFixtureA();
		Fixture b = contact.getFixtureB();
		mario.endContact(contact);
		if (!(a.isSensor() && !b.isSensor() || (!a.isSensor() && b.isSensor()))) {
			return;
		}
		Body sensorBody = null;
		Body sensorCharacterBody = null;

		Fixture sensorFixture = a.isSensor() ? a : b;
		Fixture sensorCharacterFixture = a.isSensor() ? b : a;

		sensorBody = sensorFixture.getBody();
		sensorCharacterBody = sensorCharacterFixture.getBody();

		String sensorName = getBodyName(sensorBody);
		String sensorCharaterName = getBodyName(sensorCharacterBody);
		if (sensorName != null && ((sensorName.contains("BMBoost") || sensorName.contains("BMFan")))) {
			if ("head".equals(sensorCharaterName)
					|| "body".equals(sensorCharaterName)) {
				if (transfercount > 0) {
					transfercount--;
				}
				// Leaving the last overlapping zone restores normal gravity, stops both loop
				// sounds and arms the slow-down ramp.
				if (transfercount == 0) {
					isOutTrans = true;
					CrazyWheel.error("End Boost Trans");

					mWorld.setGravity(tmpVectorA.set(0, -10));
					SoundManager.stopLoopSound("fx_fan");

					SoundManager.stopLoopSound("fx_speedZone");
				}
			}
		}
	}

	/**
	 * Fails the level once, and only when it is not already won.
	 */
	public void failed() {
		if (!isWin) {
			if (!isFailed) {
				stopAllSound();
				SoundManager.pendingPlaySound("vx_maleAh4");
				isFailed = true;
				game.ui.failed();
			}
		}
	}

	public Body getBody(String name) {
		return nameBodyMap.get(name);
	}

	public String getBodyName(Body body) {

		return bodyNameMap.get(body);
	}

	/**
	 * Unchecked cast: the caller's expected type must match the stored property, or the error
	 * appears where the result is used.
	 */
	public <T> T getCustomProperty(Object item, String property) {
		return (T) mScene.getCustom(item, property);
	}

	/**
	 * The class argument only fixes the return type; no type check is made.
	 */
	public <T> T getJoint(Class<T> type, String name) {
		return (T) nameJointMap.get(name);
	}

	/**
	 * Assumes the body has at least one sprite.
	 */
	public SimpleSpatial getSimpleSpatial(Body body) {

		return mSpatials.get(body).get(0);
	}

	public World getWorld() {
		return mWorld;
	}

	public void gotoMain() {
		clearAll();

	}

	/**
	 * Does nothing on the last level.
	 */
	public void gotoNext() {
		if(getLevelId()!=ConstValue.levelSum){
			initLevel(getLevelId() + 1);
		}
	}

	/**
	 * Ids outside 0 to 2 count as not held.
	 */
	public boolean hasItem(int itemId) {
		if (itemId >= 0 && itemId < items.length) {

			return items[itemId];
		}
		return false;
	}

	/**
	 * A fresh start: the spawn point is reset and afterSceneLoaded keeps the scene's start
	 * positions.
	 */
	public void initLevel(int lvlId) {
		lastRepawnPosition.set(0, 0);
		this.isFirstLoadThisLevel = true;
		loadLevel(lvlId);

	}

	/**
	 * Character parts within 32 units of the camera are drawn, or within 24 on small phones.
	 */
	public boolean isCloseToCamera(Body body) {
		tmpVectorA.set(worldCamera.position.x, worldCamera.position.y);
		tmpVectorA.sub(body.getPosition());
		if(CrazyWheel.isSmallPhone){
			return tmpVectorA.len() < 24f;
			
		}
		return tmpVectorA.len() < 32f;
	}

	public boolean isFailed() {
		return isFailed;
	}

	/**
	 * Starts a 1.5 s shield break. During the break, hasItem(2) stays true, so every further hit
	 * is absorbed without effect; at the end, the shield flag and the normal body sprite return.
	 */
	public void item3Remove() {
		if (!items[2]) {
			return;
		}
		if(isItem3Remving ){
			return;
		}
		isItem3Remving = true;
		game.ui.shieldBlock();
		// A new delayed action is queued only when the current sequence holds none.
		if(sequenceAction.getActions().size == 0 ){
			sequenceAction = new SequenceAction();
			sequenceAction.addAction(Actions.delay(1.5f, Actions.run(new Runnable() {
				
				@Override
				public void run() {
					isItem3Remving = false;
					items[2]=false;
					mSpatials.get(getBody("body")).get(0).setRegion("Gman_body");
				}
			})));
		}
		
	}

	/**
	 * Jumps only from the ground, in whichever mode ConstValue selects.
	 */
	public void jump() {
		if (isFailed) {

			return;
		}
		if (!isOnground) {
			CrazyWheel.error("Cant jump   not on ground");
		} else {
			if (leftWheel == null || rightWheel == null || carBody == null) {
				return;
			}
			if (ConstValue.JumpUseVelocity) {
				tmpVectorA.set(carBody.getLinearVelocity().x,
						ConstValue.JumpVelocity);
				carBody.setLinearVelocity(tmpVectorA);
			} else if (ConstValue.JumpUseImpulse) {
				tmpVectorA.set(0, ConstValue.JumpImpulse);
				// In impulse mode, a bike missing one wheel's joints jumps with 70% of the
				// impulse, so 10 becomes 7. A bike missing both gets no impulse.
				if (leftWheel.getJointList().size == 0
						|| rightWheel.getJointList().size == 0) {
					tmpVectorA.y -= ConstValue.JumpImpulse * 0.3f;
				}
				if (!(leftWheel.getJointList().size == 0 && rightWheel
						.getJointList().size == 0)) {
					carBody.applyLinearImpulse(tmpVectorA,
							carBody.getPosition(), true);
				}
			} else if (ConstValue.JumpUseForce) {
				isJumping = true;
				jumpTime = ConstValue.JumpTime;
			}
			SoundManager.pendingPlaySound("fx_bikeUp");
		}

	}

	/**
	 * Keyboard controls and debug keys, ignored on Android.
	 */
	@Override
	public boolean keyDown(int keycode) {
		if (CrazyWheel.client.getClientType() != ClientListener.ClientType.Android) {
			switch (keycode) {
			case Keys.W:
				jump();
				break;
			case Keys.A:
				moveBackward();
				break;
			case Keys.B:
				goToNextRepawnPos();
				break;
			case Keys.D:
				moveForward();
				break;
			case Keys.NUM_0:
			case Keys.NUM_1:
			case Keys.NUM_2:
			case Keys.NUM_3:
			case Keys.NUM_4:
			case Keys.NUM_5:
			case Keys.NUM_6:
			case Keys.NUM_7:
			case Keys.NUM_8:
			case Keys.NUM_9:
				// Number keys load that level directly, so 3 loads level 3.
				setLevelId(keycode - Keys.NUM_0);
				initLevel(getLevelId());
				break;
			case Keys.ENTER:
				// ENTER cycles through levels and wraps to 0: with levelSum 20, level 20 goes to
				// 0.
				int lvlId = getLevelId() + 1;
				lvlId %= ConstValue.levelSum + 1;
				setLevelId(lvlId);
				initLevel(getLevelId());
				break;
			case Keys.T:
				isDebug = !isDebug;
				break;
			case Keys.C:
				game.ui.pressGameSaveMe();
				break;
			case Keys.Q:
				worldCamera.zoom = 1;
				worldCamera.update();
				break;
			case Keys.O:
				resume();
				break;
			case Keys.P:
				pause();
				break;
			case Keys.K:
				ConfigTool.isDebug =true;
				break;
			}
		}
		return false;
	}
	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	/**
	 * Releasing A or D clears both directions and stops the car dead.
	 */
	@Override
	public boolean keyUp(int keycode) {
		if (CrazyWheel.client.getClientType() != ClientListener.ClientType.Android) {
			switch (keycode) {
			case Keys.A:
				stop();
				break;
			case Keys.D:
				stop();
				break;
			}
		}
		return false;
	}

	/**
	 * Only records the input. updatePhysics applies the push, and only while on the ground.
	 */
	public void moveBackward() {
		isLeftPressed = true;
		if (!isOnground) {
			CrazyWheel.error("Cant move   not on ground");
		}
	}

	public void moveForward() {
		isRightPressed = true;
		if (!isOnground) {
			CrazyWheel.error("Cant move   not on ground");
		}

	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	/**
	 * Pausing stops physics only; update() keeps drawing the frozen scene.
	 */
	public void pause() {
		isPause = true;
		stopAllSound();
	}

	/**
	 * The runnable runs after the next world step.
	 */
	public void postRunnable(Runnable runnable) {
		runnables.add(runnable);
	}

	/**
	 * Plays the tire sound when the right wheel lands on a solid body hard enough: the first
	 * point's normal impulse must exceed BikeSoundForce while on the ground.
	 */
	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {
		if (isFailed) {

			return;
		}
		Fixture a = contact.getFixtureA();
		Fixture b = contact.getFixtureB();
		Body bodyA = a.getBody();
		Body bodyB = b.getBody();

		String bodyNameA = getBodyName(bodyA);
		String bodyNameB = getBodyName(bodyB);
		if (mario != null)
			mario.postSolve(contact, impulse);

		if (!(bodyNameA != null && bodyNameA.endsWith("rightWheel") || bodyNameB != null
				&& bodyNameB.endsWith("rightWheel"))) {
			return;
		}

		if (!(a.isSensor() || b.isSensor())) {

			if (impulse.getNormalImpulses()[0] > ConstValue.BikeSoundForce
					&& isOnground) {

				SoundManager.pendingPlaySound("fx_bikeTire");
			}
		}
	}

	/**
	 * Runs for touching solid contacts during each step. It detects ground contact for the jointed
	 * wheels and car body, brakes the car on "f" platforms when no key is held, triggers springs,
	 * and sends blade contacts to checkblade.
	 */
	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {
		if (isFailed) {

			return;
		}
		Fixture a = contact.getFixtureA();
		Fixture b = contact.getFixtureB();
		Body bodyA = a.getBody();
		Body bodyB = b.getBody();
		String bodyNameA = getBodyName(bodyA);
		String bodyNameB = getBodyName(bodyB);

		if (!(a.isSensor() || b.isSensor())) {
			if (bodyNameA != null
					&& (bodyNameA.endsWith("Wheel") || bodyNameA
							.equals("carBody"))) {

				// A wheel or car body with no joints has come off, so it no longer counts as
				// touching the ground.
				if (bodyA.getJointList().size == 0) {
					return;
				}
				if (bodyNameB != null && !bodyNameB.endsWith("Wall")) {
					// On these platforms the horizontal speed eases toward zero by
					// PlatformSpeedDown while no key is held.
					if (bodyNameB.endsWith("BDPlatform5x1f_D")) {
						if (!(isLeftPressed || isRightPressed)) {
							tmpVectorA.set(carBody.getLinearVelocity());
							tmpVectorB.set(0, carBody.getLinearVelocity().y);
							carBody.setLinearVelocity(tmpVectorA.lerp(
									tmpVectorB, ConstValue.PlatformSpeedDown));
						}
					}

					isOnground = true;

				}
				if (bodyNameB != null && bodyNameB.contains("Spring")) {

					spring();
				}
				return;
			} else if (bodyNameB != null
					&& (bodyNameB.endsWith("Wheel") || bodyNameB
							.equals("carBody"))) {
				if (bodyB.getJointList().size == 0) {
					return;
				}
				if (bodyNameA != null && !bodyNameA.endsWith("Wall")) {
					if (bodyNameA.endsWith("BDPlatform5x1f_D")) {
						if (!(isLeftPressed || isRightPressed)) {
							tmpVectorA.set(carBody.getLinearVelocity());
							tmpVectorB.set(0, carBody.getLinearVelocity().y);
							carBody.setLinearVelocity(tmpVectorA.lerp(
									tmpVectorB, ConstValue.PlatformSpeedDown));
						}
					}

					isOnground = true;

				}
				if (bodyNameA != null && bodyNameA.contains("Spring")) {

					spring();
				}
				return;
			}
		}

		// Blades only harm the head, the body or "Up" parts, whichever side of the contact they
		// are on.
		if (bodyNameA != null && bodyNameB != null) {

			if (ConstValue.setMario.contains(bodyNameA)
					&& bodyNameB.endsWith("BMBlade")) {
				if (bodyNameA.equals("head") || bodyNameA.equals("body")
						|| bodyNameA.contains("Up")) {
					checkblade(contact, bodyA, bodyB);
				}
			} else if (ConstValue.setMario.contains(bodyNameB)
					&& bodyNameA.endsWith("BMBlade")
					&& (bodyNameB.equals("head") || bodyNameB.equals("body")
							|| bodyNameB.contains("Up"))) {
				checkblade(contact, bodyB, bodyA);

			}

		}
	}


	/**
	 * Reloads the current level, then afterSceneLoaded moves the rider and bike to
	 * lastRepawnPosition.
	 */
	public void repawn() {
		this.isFirstLoadThisLevel = false;
		loadLevel(getLevelId());

	}

	/**
	 * Item flags are cleared after the load starts; the level only becomes playable in a later
	 * update(), so the cleared flags are in place by then.
	 */
	public void replay() {

		initLevel(getLevelId());

		items[2] = false;
		items[1] = false;
		items[0] = false;

	}

	public void resume() {
		isPause = false;
	}

	/**
	 * Debug zoom: each scroll step changes zoom by 0.1, never below 0.1.
	 */
	@Override
	public boolean scrolled(float amountX, float amountY) {
		if (isDebug) {
			worldCamera.zoom += amountY * 0.1f;
			if (worldCamera.zoom < 0.1f) {
				worldCamera.zoom = 0.1f;
			}
			worldCamera.update();
		}

		return false;
	}

	public void setCustomProperty(Object item, String property, Object value) {
		mScene.setCustom(item, property, value);
	}

	/**
	 * Stores the three pickups and swaps in the matching "W_" sprites. Item 1 covers each rider
	 * part except the body, item 2 the car and wheels, and item 3 the body.
	 */
	public void setItem(boolean item1, boolean item2, boolean item3) {
		items[0] = item1;
		items[1] = item2;
		items[2] = item3;

		if (item1) {
			for (String name : ConstValue.MarioBodyName) {
				if (!name.equals("body")) {
					Array<SimpleSpatial> simpleSpatials = mSpatials
							.get(getBody(name));
					if (simpleSpatials != null && simpleSpatials.size > 0) {
						SimpleSpatial simpleSpatial = simpleSpatials.get(0);
						simpleSpatial.setRegionCenter("W_Gman_" + name);
					}
				}
			}
		}
		if (item2) {
			mSpatials.get(carBody).get(0).setRegionCenter("W_carbody");
			mSpatials.get(leftWheel).get(0).setRegionCenter("W_leftWheel");
			mSpatials.get(rightWheel).get(0).setRegionCenter("W_rightWheel");
		}
		if (item3) {
			Array<SimpleSpatial> simpleSpatials = mSpatials.get(getBody("body"));
			if (simpleSpatials != null && simpleSpatials.size > 0) {

				simpleSpatials.get(0).setRegionCenter("W_Gman_body");
			}
		}

	}

	/**
	 * Launches the bike from a spring during a ground contact. The deferred step tilts the car to
	 * PI/20 and sets JumpVelocity times Spring upward on the car and on each wheel that still has
	 * joints; holding a direction also multiplies x by SpringXSpeed.
	 */
	public void spring() {
		if (isFailed) {

			return;
		}
		if (!isOnground) {
			CrazyWheel.error("Cant jump   not on ground");
		} else {
			if (leftWheel == null || rightWheel == null) {
				return;
			}
			postRunnable(new Runnable() {

				@Override
				public void run() {

					carBody.setTransform(carBody.getPosition(),
							MathUtils.PI / 20);

					tmpVectorA.set(carBody.getLinearVelocity().x,
							ConstValue.JumpVelocity * ConstValue.Spring);
					if (leftWheel.getJointList().size > 0) {
						leftWheel.setLinearVelocity(tmpVectorA);
					}
					if (rightWheel.getJointList().size > 0) {
						rightWheel.setLinearVelocity(tmpVectorA);
					}
					if (isLeftPressed || isRightPressed) {
						tmpVectorA.x *= ConstValue.SpringXSpeed;

					}
					carBody.setLinearVelocity(tmpVectorA.x, tmpVectorA.y);
				}
			});

			SoundManager.pendingPlaySound("fx_spring");

			// Cleared at once, so that jump and movement treat the bike as airborne for the rest
			// of the frame.
			isOnground = false;
		}

	}

	/**
	 * Also called by keyUp, so releasing either key stops the car at once.
	 */
	public void stop() {
		isRightPressed = false;
		this.isLeftPressed = false;

		if (getBody("carBody") != null) {
			getBody("carBody").setLinearVelocity(0, 0);
		}

	}

	/**
	 * Stops both zone loop sounds; other sounds play out.
	 */
	public void stopAllSound() {
		SoundManager.stopLoopSound("fx_fan");
		SoundManager.stopLoopSound("fx_speedZone");
	}

	/**
	 * Records the start of a debug pan in world coordinates.
	 */
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		if (isDebug) {
			mTouchDownPos.set(screenX, screenY, 0);
			worldCamera.unproject(mTouchDownPos);
		}
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if (isDebug) {
			mCurrentPos.set(screenX, screenY, 0);
			worldCamera.unproject(mCurrentPos);

			// The camera moves opposite to the drag, so the touched world point stays under the
			// finger.
			this.worldCamera.position.sub(mCurrentPos.sub(mTouchDownPos));
			this.worldCamera.update();
		}

		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	/**
	 * Per-frame entry: while loading, it waits for the assets and StartUndeadTime and then
	 * finishes setup; once loaded, it steps physics unless paused and always draws. The
	 * shield-break sequence acts in every state.
	 */
	public void update(float delta) {
		if (isStartLoad) {

			startTime += delta;
			if (Assets.isAllLoaded()
					&& startTime > ConstValue.StartUndeadTime) {
				isLevelLoaded = true;
				isStartLoad = false;
				CrazyWheel.log("Level " + getLevelId() + " load over");

				afterSceneLoaded();
			}
		} else if (isLevelLoaded) {
			if (isTimeDisplay)
				CrazyWheel
						.error("____________________________________________________________");
			long time = System.currentTimeMillis();
			if (!isPause) {
				updatePhysics(delta);
			}
			if (isTimeDisplay)
				CrazyWheel.log("Level  Physics  cost "
						+ (System.currentTimeMillis() - time));
			time = System.currentTimeMillis();
			renderWorld(delta);
			if (isTimeDisplay)
				CrazyWheel.log("Level  draw cost "
						+ (System.currentTimeMillis() - time));
			// The loading screen stays up until 0.5 s after StartUndeadTime, counted by the same
			// startTime.
			if (CrazyWheel.isShowLoading) {
				if (startTime > ConstValue.StartUndeadTime + 0.5f) {
					CrazyWheel.isShowLoading = false;
				} else {
					startTime += delta;
				}
			}
		}
		sequenceAction.act(delta);
	}

	/**
	 * Maps 1, 2, 3 to 'a', 'b', 'c' for sprite name suffixes.
	 */
	protected char getChar(int value) {
		return (char) (value - 1 + 97);
	}
}
