// Stand-in for ExoPlayer 2.10's DefaultDataSourceFactory: the player opens file, content and http(s) Uris itself.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    public DefaultDataSourceFactory(Context context, String userAgent) {
    }
}
