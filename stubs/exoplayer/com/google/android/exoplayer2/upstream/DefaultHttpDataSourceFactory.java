// Stand-in for ExoPlayer 2.10's DefaultHttpDataSourceFactory: the player opens http(s) Uris itself.
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements DataSource.Factory {
    public DefaultHttpDataSourceFactory(String userAgent) {
    }
}
