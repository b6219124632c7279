package com.kx.box;

/**
 * The Android ad helper: the Unity-named calls go to the launcher's UnityAdImplementation; the ad
 * SDK's own banner, interstitial and rating are not available and are handled as on the desktop.
 */
public class AndroidDoodleHelper extends DesktopDoodleHelper {
	private final AndroidLauncher launcher;

	public AndroidDoodleHelper(AndroidLauncher launcher) {
		this.launcher = launcher;
	}

	@Override
	public void DisplayBannerUnity(boolean show) {
		// Before the launcher has made unityAds the banner call is dropped.
		if (launcher.unityAds != null)
			launcher.unityAds.DisplayBannerUnity(show);
	}
}
