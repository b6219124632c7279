// Stand-in for the Unity Ads SDK's com.unity3d.ads.UnityAds (the SDK is not available here): every
// placement is ready once initialize has run; show reports start and finish to the listeners on
// the main looper, as the SDK does, and the placement is ready again afterwards.
package com.unity3d.ads;

import android.app.Activity;

import com.unity3d.services.core.misc.Utilities;

import java.util.LinkedHashSet;
import java.util.Set;

public final class UnityAds {
    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        SHOW_ERROR
    }

    /**
     * How the viewer leaves the next shown ad: COMPLETED unless a test makes it SKIPPED.
     */
    public static FinishState showFinishState = FinishState.COMPLETED;

    private static final Set<IUnityAdsListener> listeners = new LinkedHashSet<IUnityAdsListener>();
    private static boolean initialized;

    private UnityAds() {
    }

    public static void addListener(IUnityAdsListener listener) {
        listeners.add(listener);
    }

    public static void initialize(Activity activity, String gameId, boolean testMode) {
        initialized = true;
    }

    /**
     * Ignores placementId and is true as soon as initialize runs, unlike the SDK, which waits for
     * each placement to load.
     */
    public static boolean isReady(String placementId) {
        return initialized;
    }

    public static void show(Activity activity, final String placementId) {
        final boolean ready = isReady(placementId);
        final FinishState finish = showFinishState;
        Utilities.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (IUnityAdsListener l : listeners.toArray(new IUnityAdsListener[0])) {
                    if (!ready) {
                        l.onUnityAdsError(UnityAdsError.SHOW_ERROR, placementId + " is not ready");
                        continue;
                    }
                    l.onUnityAdsStart(placementId);
                    l.onUnityAdsFinish(placementId, finish);
                    l.onUnityAdsReady(placementId);
                }
            }
        });
    }
}
