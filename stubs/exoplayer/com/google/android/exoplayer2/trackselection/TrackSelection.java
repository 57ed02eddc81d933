// Stand-in for ExoPlayer 2.10's TrackSelection: only the factory type the app names.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
