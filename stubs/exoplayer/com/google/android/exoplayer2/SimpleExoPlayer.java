// Stand-in for ExoPlayer 2.10's SimpleExoPlayer: a plain player that decodes nothing. prepare() reports
// BUFFERING, opens the source Uri on a background thread (http(s), file path / file: or content:), then
// posts READY, or onPlayerError with a TYPE_SOURCE ExoPlaybackException, to the main looper. The
// position follows SystemClock.uptimeMillis() while READY and playWhenReady.
package com.google.android.exoplayer2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private long positionMs;
    private long positionAnchorMs;
    // Bumped by every prepare, stop and release, so the result of an older open is dropped.
    private int generation;

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        foldPosition();
        this.playWhenReady = playWhenReady;
        notifyState();
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public long getCurrentPosition() {
        if (playbackState == STATE_READY && playWhenReady) {
            return positionMs + SystemClock.uptimeMillis() - positionAnchorMs;
        }
        return positionMs;
    }

    public int getCurrentWindowIndex() {
        return 0;
    }

    public void seekTo(long positionMs) {
        seekTo(0, positionMs);
    }

    /**
     * windowIndex is ignored and listeners hear onSeekProcessed at once, inside this call;
     * ExoPlayer reports it later, after its playback thread handles the seek, and throws
     * IllegalSeekPositionException for a window outside the timeline.
     */
    public void seekTo(int windowIndex, long positionMs) {
        this.positionMs = Math.max(0, positionMs);
        this.positionAnchorMs = SystemClock.uptimeMillis();
        for (Player.EventListener l : listeners) l.onSeekProcessed();
    }

    /**
     * resetState is ignored here, whereas ExoPlayer uses it to also reset the timeline, manifest,
     * tracks and track selections.
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (resetPosition) positionMs = 0;
        final int token = ++generation;
        final Uri uri = mediaSource.uri;
        setState(STATE_BUFFERING);
        new Thread(() -> {
            IOException failure = null;
            try {
                open(uri);
            } catch (IOException e) {
                failure = e;
            } catch (RuntimeException e) {
                failure = new IOException(e);
            }
            final IOException error = failure;
            mainHandler.post(() -> {
                if (token != generation) return;
                if (error == null) {
                    setState(STATE_READY);
                } else {
                    setState(STATE_IDLE);
                    ExoPlaybackException e = ExoPlaybackException.createForSource(error);
                    for (Player.EventListener l : listeners) l.onPlayerError(e);
                }
            });
        }, "SimpleExoPlayer-open").start();
    }

    public void stop(boolean reset) {
        generation++;
        if (reset) positionMs = 0;
        setState(STATE_IDLE);
    }

    public void release() {
        generation++;
        foldPosition();
        playbackState = STATE_IDLE;
        listeners.clear();
    }

    private void setState(int state) {
        if (playbackState == state) return;
        foldPosition();
        playbackState = state;
        notifyState();
    }

    private void foldPosition() {
        positionMs = getCurrentPosition();
        positionAnchorMs = SystemClock.uptimeMillis();
    }

    private void notifyState() {
        for (Player.EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, playbackState);
    }

    /** Reads the first bytes of the media, the way a real data source would start. */
    private void open(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        InputStream in;
        if ("http".equals(scheme) || "https".equals(scheme)) {
            HttpURLConnection connection;
            try {
                connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                connection.setConnectTimeout(8000);
                connection.setReadTimeout(8000);
                connection.connect();
            } catch (IOException e) {
                throw new IOException("Unable to connect to " + uri, e);
            }
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                connection.disconnect();
                throw new IOException("Response code: " + code);
            }
            in = connection.getInputStream();
        } else if (scheme == null || "file".equals(scheme)) {
            in = new FileInputStream(uri.getPath());
        } else {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) throw new IOException("Cannot open " + uri);
        }
        try {
            in.read(new byte[16]);
        } finally {
            in.close();
        }
    }
}
