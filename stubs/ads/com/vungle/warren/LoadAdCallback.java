// Stand-in for Vungle 6.x LoadAdCallback: a placement's ad loaded, or could not be.
package com.vungle.warren;

public interface LoadAdCallback {
    void onAdLoad(String placementReferenceId);

    void onError(String placementReferenceId, Throwable cause);
}
