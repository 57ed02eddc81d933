// Stand-in for ExoPlayer 2.10's ExtractorMediaSource: its factory only wraps the Uri in a MediaSource.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

public final class ExtractorMediaSource {
    public static final class Factory {
        public Factory(DataSource.Factory dataSourceFactory) {
        }

        public Factory setMinLoadableRetryCount(int count) {
            return this;
        }

        public MediaSource createMediaSource(Uri uri) {
            return new MediaSource(uri);
        }
    }
}
