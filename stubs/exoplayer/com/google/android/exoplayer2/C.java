// Stand-in for ExoPlayer 2.10's C: the one constant the app reads.
package com.google.android.exoplayer2;

public final class C {
    public static final int INDEX_UNSET = -1;

    private C() {
    }
}
