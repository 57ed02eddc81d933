// Stand-in for ExoPlayer 2.10's DefaultTrackSelector: constructed and handed to the factory, never used.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
    public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
    }
}
