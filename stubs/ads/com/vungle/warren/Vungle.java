// Stand-in for Vungle 6.x Vungle: no ad service here. init succeeds (callback on the main looper),
// loadAd makes a placement's ad ready at once, playAd plays it at once to the end (completed, so
// rewarded) and getNativeAd hands a loaded ad out as a view.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public final class Vungle {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Set<String> loaded = new HashSet<>();
    private static Context context;

    public static void init(String appId, Context context, InitCallback callback) {
        Vungle.context = context.getApplicationContext();
        main.post(callback::onSuccess);
    }

    public static boolean isInitialized() {
        return context != null;
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        if (!isInitialized()) {
            main.post(() -> callback.onError(placementId, new IllegalStateException("Vungle is not initialized")));
            return;
        }
        loaded.add(placementId);
        main.post(() -> callback.onAdLoad(placementId));
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        if (!loaded.remove(placementId)) {
            callback.onError(placementId, new IllegalStateException("No ad loaded for " + placementId));
            return;
        }
        callback.onAdEnd(placementId, true, false);
    }

    public static VungleNativeAd getNativeAd(String placementId, AdConfig config, PlayAdCallback callback) {
        return loaded.remove(placementId) ? new VungleNativeAd(context) : null;
    }
}
