// Stand-in for Vungle 6.x PlayAdCallback: an ad ended (completed means the reward is earned), or
// could not play.
package com.vungle.warren;

public interface PlayAdCallback {
    void onAdEnd(String placementReferenceId, boolean completed, boolean isCTAClicked);

    void onError(String placementReferenceId, Throwable cause);
}
