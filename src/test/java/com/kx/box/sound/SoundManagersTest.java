package com.kx.box.sound;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.kx.box.GameHarness;

/** Music and sound effects as the game hands them over from its asset manager. */
public class SoundManagersTest {
	/** "name.call" for each play, loop, stop and setLooping, in order. */
	private final List<String> calls = new ArrayList<String>();
	/** The tracks that play now: play starts one, stop or its end stops it. */
	private final Set<Object> playing = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
	/**
	 * Maps an asset path to its recorder. Sounds and tracks alike sit under "music/<name>.ogg".
	 */
	private final Map<String, Object> assets = new HashMap<String, Object>();

	/**
	 * Builds a proxy of the audio type that logs calls by name and keeps the playing set. It also
	 * registers the proxy as a loaded asset.
	 */
	private <T> T recorder(Class<T> type, String name) {
		Object audio = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (self, method, args) -> {
			String call = method.getName();
			if (call.equals("play") || call.equals("loop") || call.equals("stop") || call.equals("setLooping"))
				calls.add(name + "." + call);
			if (call.equals("play"))
				playing.add(self);
			if (call.equals("stop"))
				playing.remove(self);
			if (call.equals("isPlaying"))
				return playing.contains(self);
			// Sound.play and loop return a long id, and a null there would fail to unbox, so 0 is
			// returned instead.
			return method.getReturnType() == long.class ? 0L : null;
		});
		assets.put("music/" + name + ".ogg", audio);
		return type.cast(audio);
	}

	/** An asset manager that has finished loading the recorded sounds and tracks. */
	private AssetManager loaded() {
		GameHarness.headless();
		// Only isLoaded and get are overridden. A file counts as loaded exactly when a recorder
		// was made for it.
		return new AssetManager() {
			@Override
			public synchronized boolean isLoaded(String fileName, @SuppressWarnings("rawtypes") Class type) {
				return assets.containsKey(fileName);
			}

			@Override
			public synchronized <T> T get(String fileName, Class<T> type) {
				return type.cast(assets.get(fileName));
			}
		};
	}

	@Test
	public void tracksSwitchIgnoreUnknownNamesAndReplayOnceEnded() {
		recorder(Music.class, "menu");
		recorder(Music.class, "level");
		MusicManager.addMusics(loaded(), new String[] { "menu", "level" });
		MusicManager.setMusicEnabled(true);

		MusicManager.playMusic("menu", true);
		// Asking again for the track already playing adds no calls, and an unknown name adds none
		// either. Switching tracks stops the old one first.
		MusicManager.playMusic("menu", true);
		MusicManager.playMusic("nothing", true);
		MusicManager.playMusic("level", false);
		assertEquals(List.of("menu.setLooping", "menu.play", "menu.stop", "level.setLooping", "level.play"), calls);

		// the level track ends by itself; asked for again, it plays again
		calls.clear();
		// Emptying the playing set makes the level track read as not playing, just as if it had
		// ended.
		playing.clear();
		MusicManager.playMusic("level", false);
		assertEquals(List.of("level.setLooping", "level.play"), calls);
	}

	@Test
	public void pendingEffectsPlayOnceEachAndSurviveASmallerLimit() {
		for (String name : new String[] { "a", "b", "c" })
			recorder(Sound.class, name);
		SoundManager.addLoadedSounds(loaded(), new String[] { "a", "b", "c" });
		SoundManager.setSoundEffectEnabled(true);
		SoundManager.setMaxPlaySounds(4);

		SoundManager.pendingPlaySound("a");
		// The second request for "a" is merged with the first, so "a" plays once.
		SoundManager.pendingPlaySound("a");
		SoundManager.pendingPlaySound("b");
		SoundManager.pendingPlaySound("c");
		// The limit is lowered after queueing. Only the first two distinct effects play, and "c"
		// is dropped.
		SoundManager.setMaxPlaySounds(2);
		SoundManager.flush();
		assertEquals(List.of("a.play", "b.play"), calls);
	}
}
