/*
 * Registers Sound effects by name from an AssetManager and plays them in two ways. One-shot
 * effects are queued by pendingPlaySound (or playing) into a fixed-size buffer and fired together
 * by flush, while looping effects start at once through playLoopSound and are tracked so they can
 * be stopped. The queue holds each Sound at most once and never more than MAX_PLAYABLE_SOUNDS
 * entries between flushes, so a burst of requests yields a bounded number of plays. The enabled
 * flag starts false and gates queueing, flushing and loop control, and turning it off stops every
 * tracked loop.
 */
package com.kx.box.sound;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;
import com.kx.box.CrazyWheel;

import java.util.Arrays;
import java.util.HashMap;

public class SoundManager {
    public static int MAX_PLAYABLE_SOUNDS = 4;
    private static HashMap<String, Sound> soundMap = new HashMap<String, Sound>();
    private static boolean kSoundEffectEnabled;

    private static Array<Sound> kLoopingSounds = new Array<Sound>(MAX_PLAYABLE_SOUNDS);
    /**
     * Queue for the next flush; only the first kPendingSoundCount slots are live, and stale
     * entries past it are overwritten by later queueing.
     */
    private static Sound[] kPendingSounds = new Sound[MAX_PLAYABLE_SOUNDS];
    private static int kPendingSoundCount;

    public static void addLoadedSounds(AssetManager assets, String[] soundNames) {
        for (String name : soundNames) {
            // Sounds come from the same music/ folder and .ogg suffix as MusicManager; names not
            // yet loaded are skipped.
            if (assets.isLoaded("music/" + name + ".ogg", Sound.class))
                soundMap.put(name, assets.get("music/" + name + ".ogg", Sound.class));
        }
    }

    public static void clear() {
        soundMap.clear();
    }

    public static void dispose() {
        for (Sound sound : soundMap.values()) {
            if (sound != null) {
                sound.dispose();
            }
        }

        soundMap.clear();
    }

    /**
     *  Plays all pending sound effects and empties the pending list.
     */
    public static void flush() {
        // When disabled the count is not reset, so sounds queued earlier stay pending until a
        // flush runs while enabled.
        if (!kSoundEffectEnabled) return;

        for (int i = 0; i < kPendingSoundCount; ++i) {
            Sound sound = kPendingSounds[i];
            if (sound != null) {
                sound.play();
            }
        }

        kPendingSoundCount = 0;
    }

    public static void pendingPlaySound(String name) {
        if (!kSoundEffectEnabled) return;
        if (kPendingSoundCount >= MAX_PLAYABLE_SOUNDS) return;   // No sound slots available.

        Sound sound = soundMap.get(name);
        // Linear scan for the same Sound instance: with A and B queued, asking for B stops at i=1
        // and adds nothing, while asking for C ends at i=2 and stores C in slot 2. A name not in
        // the map gives null, which is queued once and skipped by flush.
        int i = 0;
        for (; i < kPendingSoundCount; i++) {
            if (kPendingSounds[i] == sound) {
                break;
            }
        }

        if (i == kPendingSoundCount) {
            kPendingSounds[kPendingSoundCount++] = sound;
        }

		CrazyWheel.log("Play sound   :" + name);
    }

    public static void playLoopSound(String name) {
        if (!kSoundEffectEnabled) return;

        Sound sound = soundMap.get(name);
        // The identity check keeps one loop per Sound, so repeated calls don't stack loops of the
        // same effect.
        if (sound != null && !kLoopingSounds.contains(sound, true)) {
            sound.loop();
            kLoopingSounds.add(sound);
        }
		CrazyWheel.log("Play sound loop :" + name);
    }

    public static void playing(String name) {
        if (soundMap == null) return;
        pendingPlaySound(name);
    }

    public static void removeUnLoadedSounds(String[] soundNames) {
        for (String name : soundNames) {
            soundMap.remove(name);
        }
    }

    public static void setMaxPlaySounds(int count) {
        MAX_PLAYABLE_SOUNDS = count;
        // The pending sounds that fit in the new array are kept; the rest are dropped.
        kPendingSounds = Arrays.copyOf(kPendingSounds, MAX_PLAYABLE_SOUNDS);
        // Clamping keeps flush inside the new array when it shrinks, e.g. 4 pending with a new
        // size of 2 leaves a count of 2.
        kPendingSoundCount = Math.min(kPendingSoundCount, MAX_PLAYABLE_SOUNDS);
    }

    public static void setSoundEffectEnabled(boolean enable) {
        kSoundEffectEnabled = enable;

        // if disable sound FX, then stop all looping.
        if (!enable) {
            // Counting down from the current size pops and stops one loop per pass until the list
            // is empty.
            for (int i = kLoopingSounds.size; i > 0; --i) {
                kLoopingSounds.pop().stop();
            }
        }
    }

    public static void stopLoopALL() {
        for (Sound sound : kLoopingSounds) {
            sound.stop();
        }
        kLoopingSounds.clear();
    }

    public static void stopLoopSound(String name) {
        // While disabled this does nothing, but setSoundEffectEnabled(false) has already stopped
        // every loop.
        if (!kSoundEffectEnabled) return;
        Sound sound = soundMap.get(name);
        if (kLoopingSounds.contains(sound, true)) {
            sound.stop();
            kLoopingSounds.removeValue(sound, false);
        }
    }
}
