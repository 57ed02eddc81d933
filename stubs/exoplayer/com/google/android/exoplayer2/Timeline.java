// Stand-in for ExoPlayer 2.10's Timeline: the app only creates a Window and never reads it.
package com.google.android.exoplayer2;

public abstract class Timeline {
    public static final class Window {
    }
}
