// Stand-in for ExoPlayer 2.10's ExoPlaybackException: a typed error whose cause is the failure.
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {
    public static final int TYPE_SOURCE = 0;
    public static final int TYPE_RENDERER = 1;
    public static final int TYPE_UNEXPECTED = 2;

    public final int type;

    private ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }

    /**
     * Only source errors can be made here, so getRendererException and getUnexpectedException
     * always throw; ExoPlayer also has createForRenderer and createForUnexpected.
     */
    public static ExoPlaybackException createForSource(IOException cause) {
        return new ExoPlaybackException(TYPE_SOURCE, cause);
    }

    public IOException getSourceException() {
        check(TYPE_SOURCE);
        return (IOException) getCause();
    }

    public Exception getRendererException() {
        check(TYPE_RENDERER);
        return (Exception) getCause();
    }

    public RuntimeException getUnexpectedException() {
        check(TYPE_UNEXPECTED);
        return (RuntimeException) getCause();
    }

    private void check(int expected) {
        if (type != expected) throw new IllegalStateException();
    }
}
