package com.kx.box;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.unity3d.ads.UnityAds;

/**
 * The Android start: the game's view first, then Unity's ads laid over it.
 */
public class AndroidLauncher extends AndroidApplication {
	/** Set once onCreate has laid the ads over the game's view. */
	volatile UnityAdImplementation unityAds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidClient client = new AndroidClient(this);
		AndroidDoodleHelper ads = new AndroidDoodleHelper(this);
		// The game is initialized before the ads exist, so unityAds is null until the next line;
		// both clients check for that.
		initialize(new CrazyWheel(client, ads, ads), new AndroidApplicationConfiguration());
		unityAds = new UnityAdImplementation(this);
		// Listener added last: Unity callbacks before this line reach neither the game nor
		// fullScreenShowing.
		UnityAds.addListener(client);
	}
}
