// Stand-in for ExoPlayer 2.10's MediaSource: it only carries the media Uri that the player opens.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public class MediaSource {
    public final Uri uri;

    public MediaSource(Uri uri) {
        this.uri = uri;
    }
}
