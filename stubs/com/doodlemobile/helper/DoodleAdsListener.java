// Stand-in for the ad SDK's com.doodlemobile.helper.DoodleAdsListener (not available here):
// only the method the game calls.
package com.doodlemobile.helper;

public interface DoodleAdsListener {
	void showBannerIronsource(boolean show);
}
