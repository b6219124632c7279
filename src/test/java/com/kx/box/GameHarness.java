package com.kx.box;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Runs the game headless on the test thread.
 * <ul>
 * <li>{@link #headless()}: a libGDX environment without a game: Gdx.files (assets/ through the
 * classpath), preferences in a fresh temporary folder, Box2D natives, a stand-in GL20 that reports
 * every shader as compiled, and an 800x480 screen with a fixed frame time of {@link #DELTA}.</li>
 * <li>{@link #start()}: that environment plus the game built by {@link DesktopLauncher#newGame()}
 * (or the one given to {@link #start(CrazyWheel)}), created and run until the main menu stands
 * (assets loaded, {@code game.ui} on the menu).</li>
 * <li>{@link #frames(int)}: runs frames as the desktop loop does: the posted runnables, then
 * {@code game.render()}.</li>
 * <li>{@link #tap}, {@link #shown}, {@link #screen} and {@link #until}: a player's tap through the
 * game's input processor, and what the screens show.</li>
 * </ul>
 * The application's own loop thread ends at once, so nothing runs behind the test's back.
 */
public final class GameHarness {
	public static final float DELTA = 1 / 60f;
	public static HeadlessApplication app;
	public static CrazyWheel game;
	public static File prefsDir;

	private GameHarness() {
	}

	public static void headless() {
		// Runs once per JVM. Later calls keep the same application, preferences folder and static
		// game state.
		if (app != null)
			return;
		try {
			// A new temporary folder per JVM, so saves start empty and never touch the user's own
			// preferences.
			prefsDir = Files.createTempDirectory("crazywheel-prefs").toFile();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		// With -1 the headless loop thread ends at once. Frames then run only through frames(), on
		// the test thread.
		config.renderInterval = -1;
		app = new HeadlessApplication(new ApplicationAdapter() {
		}, config) {
			// One Preferences object per name, so every caller sees the others' puts, flushed or
			// not.
			private final Map<String, Preferences> prefs = new HashMap<String, Preferences>();

			@Override
			public Preferences getPreferences(String name) {
				if (!prefs.containsKey(name))
					prefs.put(name, new HeadlessPreferences(Gdx.files.absolute(new File(prefsDir, name).getPath())));
				return prefs.get(name);
			}
		};
		// The Box2D natives must be loaded before any World is created.
		Box2D.init();
		final GL20 gl = stubGL();
		Gdx.gl = gl;
		Gdx.gl20 = gl;
		// 800x480 must match the 480 used to flip y in tap.
		Gdx.graphics = new MockGraphics() {
			@Override
			public int getWidth() {
				return 800;
			}

			@Override
			public int getHeight() {
				return 480;
			}

			@Override
			public int getBackBufferWidth() {
				return 800;
			}

			@Override
			public int getBackBufferHeight() {
				return 480;
			}

			@Override
			public float getDeltaTime() {
				// A fixed step makes physics repeatable. frames(60) is one second of game time.
				return DELTA;
			}

			@Override
			public GL20 getGL20() {
				return gl;
			}
		};
	}

	public static CrazyWheel start() {
		return start(DesktopLauncher.newGame());
	}

	/** The same for a game built another way (as AndroidLauncher builds it). */
	public static CrazyWheel start(CrazyWheel built) {
		headless();
		game = built;
		game.create();
		// the assets load on the asset manager's thread: wait for it in real time, not in frames
		long end = System.currentTimeMillis() + 30000;
		// Loading advances only while frames run, so frames run until it ends. The 30 s limit is
		// real time.
		while (CrazyWheel.isShowLoading && System.currentTimeMillis() < end)
			frames(1);
		if (CrazyWheel.isShowLoading)
			throw new IllegalStateException("the game did not reach the menu");
		frames(2);
		return game;
	}

	public static void frames(int n) {
		for (int i = 0; i < n; i++) {
			// Posted runnables run before render, as in the desktop loop. Anything posted during
			// render waits for the next frame.
			app.executeRunnables();
			game.render();
		}
	}

	/**
	 * A press and release on the middle of the actor, through the game's input processor: it only
	 * reaches the actor if it is shown and nothing lies on top of it.
	 */
	public static void tap(Actor a) {
		if (a == null || !shown(a))
			throw new AssertionError((a == null ? "nothing" : a.getName()) + " to tap is not shown");
		Vector2 p = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
		// Stage y runs up and touch y runs down. For example, stage y 100 becomes touch y 380.
		// Press and release fall in separate frames.
		game.ui.touchDown((int) p.x, 480 - (int) p.y, 0, 0);
		frames(1);
		game.ui.touchUp((int) p.x, 480 - (int) p.y, 0, 0);
		frames(1);
	}

	/** Visible with all its parents, on the stage. */
	public static boolean shown(Actor a) {
		// An actor not on a stage counts as not shown, whatever its visibility.
		if (a.getStage() == null)
			return false;
		for (Actor p = a; p != null; p = p.getParent())
			if (!p.isVisible())
				return false;
		return true;
	}

	/** The screen of that type on UIS, or null when it is not there. */
	public static <T extends Actor> T screen(Class<T> type) {
		// Only the direct children of uis are searched, and the first match wins.
		for (Actor a : game.ui.uis.getChildren())
			if (type.isInstance(a))
				return type.cast(a);
		return null;
	}

	/**
	 * Runs frames until the condition holds; a level loads on the asset manager's thread, so this
	 * waits up to 20 s of real time.
	 */
	public static void until(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		// A condition that already holds returns without running a frame.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			frames(1);
			// Gives the asset manager's thread a chance to run between frames.
			Thread.yield();
		}
	}

	/** A GL20 whose calls do nothing; objects get fresh ids and every status query says "ok". */
	private static GL20 stubGL() {
		final int[] ids = { 0 };
		return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class },
				(proxy, method, args) -> {
					String name = method.getName();
					Class<?> type = method.getReturnType();
					// Compile and link status answer 1, so shaders are accepted. Any other
					// parameter, such as a log length, answers 0.
					if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
						int pname = (Integer) args[1];
						boolean ok = pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS;
						((IntBuffer) args[2]).put(0, ok ? 1 : 0);
						return null;
					}
					if (name.equals("glGetIntegerv")) {
						((IntBuffer) args[1]).put(0, 4096);
						return null;
					}
					if (name.equals("glCheckFramebufferStatus"))
						return GL20.GL_FRAMEBUFFER_COMPLETE;
					if (type == int.class)
						return name.startsWith("glGen") || name.startsWith("glCreate") ? ++ids[0] : 0;
					if (type == boolean.class)
						return false;
					if (type == float.class)
						return 0f;
					if (type == String.class)
						return "";
					return null;
				});
	}
}
