// Stand-in for ExoPlayer 2.10's PlayerView: a plain FrameLayout holding the player, with a controller
// state that shows on a tap, hides after controllerShowTimeoutMs and reports both to the visibility
// listener. It inflates no controller layout and draws no video.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {
    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }

    private Player player;
    private int controllerShowTimeoutMs = 5000;
    private int resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
    private boolean controllerVisible;
    private VisibilityListener visibilityListener;
    private final Runnable hideAction = this::hideController;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public int getControllerShowTimeoutMs() {
        return controllerShowTimeoutMs;
    }

    public void setControllerShowTimeoutMs(int controllerShowTimeoutMs) {
        this.controllerShowTimeoutMs = controllerShowTimeoutMs;
    }

    public int getResizeMode() {
        return resizeMode;
    }

    public void setResizeMode(int resizeMode) {
        // The mode is only stored and changes no layout, unlike ExoPlayer's PlayerView, which
        // hands it to its aspect-ratio frame.
        this.resizeMode = resizeMode;
    }

    public void setControllerVisibilityListener(VisibilityListener listener) {
        this.visibilityListener = listener;
    }

    public void showController() {
        removeCallbacks(hideAction);
        if (controllerShowTimeoutMs > 0) postDelayed(hideAction, controllerShowTimeoutMs);
        setControllerVisible(true);
    }

    public void hideController() {
        removeCallbacks(hideAction);
        setControllerVisible(false);
    }

    private void setControllerVisible(boolean visible) {
        if (controllerVisible == visible) return;
        controllerVisible = visible;
        if (visibilityListener != null) visibilityListener.onVisibilityChange(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * This toggles on every ACTION_DOWN even with no player set; ExoPlayer's PlayerView returns
     * false with no player or controller.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) toggleController();
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        toggleController();
        return true;
    }

    private void toggleController() {
        if (controllerVisible) hideController();
        else showController();
    }
}
