// Stand-in for Unity Ads 3.x UnityAds: no ad service here, so every placement is ready once the
// SDK is initialized, and show plays the ad at once (nothing to draw; the next one is ready).
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

public final class UnityAds {
    private static String gameId;

    public static void initialize(Context context, String gameId, boolean testMode) {
        UnityAds.gameId = gameId;
    }

    public static boolean isInitialized() {
        return gameId != null;
    }

    public static boolean isReady(String placementId) {
        return isInitialized();
    }

    public static void show(Activity activity, String placementId) {
    }
}
