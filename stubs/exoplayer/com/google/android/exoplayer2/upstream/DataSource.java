// Stand-in for ExoPlayer 2.10's DataSource: only the factory type the app names; the player opens the Uri itself.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {
    }
}
