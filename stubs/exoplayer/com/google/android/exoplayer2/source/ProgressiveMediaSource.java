// Stand-in for ExoPlayer 2.10's ProgressiveMediaSource: its factory only wraps the Uri in a MediaSource.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class ProgressiveMediaSource {
    public static final class Factory {
        public Factory(DataSource.Factory dataSourceFactory) {
        }

        public MediaSource createMediaSource(Uri uri) {
            return new MediaSource(uri);
        }
    }
}
