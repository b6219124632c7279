/*
 * Keeps a static registry of Music tracks taken from an AssetManager by name, and remembers the
 * last one started so that a new request stops it first. Tracks are registered with addMusics,
 * started or switched through playMusic, and released by removeMusics or dispose, while clear only
 * forgets map entries without disposing them. The enabled flag starts false, so
 * setMusicEnabled(true) must come before playMusic does anything.
 */
package com.kx.box.sound;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;

import java.util.HashMap;

public class MusicManager {
    private static HashMap<String, Music> musicMap = new HashMap<String, Music>();
    /**
     * The track most recently started by playMusic; stopMusic clears it only if it was still
     * playing.
     */
    private static Music kLastPlayedMusic;
    private static boolean kMusicEnabled;

    public static void addMusics(AssetManager assets, String[] musicNames){
        for (String name : musicNames) {
            // Only tracks the AssetManager has finished loading are registered, e.g. name theme is
            // looked up as music/theme.ogg; names not loaded are skipped without error.
            if (assets.isLoaded("music/" + name + ".ogg", Music.class))
                musicMap.put(name, assets.get("music/" + name + ".ogg", Music.class));
        }
    }

    public static void clear(){
        musicMap.clear();
    }

    public static void dispose(){
        for (Music music : musicMap.values()) {
            if (music != null) {
                music.dispose();
            }
        }

        musicMap.clear();
        kLastPlayedMusic = null;
    }

    public static boolean isMusicEnabled(){
        return kMusicEnabled;
    }

    public static void playMusic(String name, boolean looping){
        // Disabling blocks new tracks but does not stop one already playing.
        if (!kMusicEnabled) return;

        Music lastPlayed = kLastPlayedMusic;
        Music current = musicMap.get(name);
        // Returning when the requested track is already playing keeps a repeat call from
        // restarting it; a finished track starts again. A name that is not in the map gives null
        // here and changes nothing.
        if (current == null || lastPlayed == current && current.isPlaying()) return;

        stopMusic();

        kLastPlayedMusic = current;
        kLastPlayedMusic.setLooping(looping);
        kLastPlayedMusic.play();
    }

    public static void removeMusics(String[] musicNames){
        for (String name : musicNames) {
            Music music = musicMap.remove(name);
            if (music == null) continue;
            // Dropping the reference keeps later stopMusic and playMusic calls from touching a
            // disposed Music.
            if (music == kLastPlayedMusic) kLastPlayedMusic = null;
            music.dispose();
        }
    }

    public static void setMusicEnabled(boolean enable){
        kMusicEnabled = enable;
    }

    public static void stopMusic(){
        if (kLastPlayedMusic != null && kLastPlayedMusic.isPlaying()){
            kLastPlayedMusic.stop();
            kLastPlayedMusic = null;
        }
    }
}
