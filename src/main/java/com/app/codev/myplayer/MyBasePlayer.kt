/*
 * Plays streamed or local video in an ExoPlayer-backed PlayerView and adds its own controls: an
 * orientation toggle, seeking by ±5 s or by a slider, resize-mode cycling, immersive system bars
 * and a movable subtitle overlay. The layout must be set before initAll runs, because every step
 * looks views up by id, and initAll must run before play or playLocal, which dereference player.
 * updateStartPosition and playerSaveInstace keep a window index and a position, and the next play
 * or playLocal seeks to them, so playback resumes across quality changes and recreation. Subtitles
 * arrive either from a remote list (setLinkSS, getDataSS, DialogSub, SSUtils.getSSFile) or from a
 * picked local file, and both routes end in handleSFile. handleSFile arms a Handler loop that
 * every 300 ms maps the player position to a cue through checkIndexTime. The player listener, the
 * lifecycle callbacks and the seek helpers share indexContent and start or stop that loop through
 * contentStart and contentStop.
 */
package com.app.codev.myplayer

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.app.codev.mutils.MConstants
import com.app.codev.mysub.ActionCallback
import com.app.codev.mysub.SFile
import com.app.codev.mysub.SSUtils
import com.app.codev.mysub.obj.SSLang
import com.app.codev.mysub.obj.SSObj
import com.app.codev.mysub.obj.Subtitle
import com.app.codev.myviewcustom.DialogSub
import com.app.codev.myviewcustom.SliderViewHorizontal
import com.app.codev.utils.RealPathUtil
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelection
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Util

import java.net.URLEncoder

/**
 * Open so subclasses can override the hook methods such as onPlayStreamError, onReadyPlay,
 * onChooseQualityClick, onClickChooseChapter, playLocal, clickItemSSDialog, handleSFile and
 * checkIndexTime. player and trackSelector are nullable because releasePlayer sets them to null,
 * and the lifecycle methods check player for null first.
 */
open class MyBasePlayer : AppCompatActivity() {
    private val tg = "MyBasePlayer"
    private var playerView: PlayerView? = null
    private var player: SimpleExoPlayer? = null
    /**
     * Set to true in initPlayer and applied as the player's initial playWhenReady; releasePlayer
     * copies the last playWhenReady value back into it.
     */
    private var shouldAutoPlay: Boolean = false
    private var bandwidthMeter: BandwidthMeter? = null
    private var mediaDataSourceFactory: DataSource.Factory? = null
    private var trackSelector: DefaultTrackSelector? = null

    /**
     * Records which orientation the zoom button last requested; it starts true, so the first tap
     * goes to landscape.
     */
    private var portrait = true
    /**
     * Bundle keys shared by onSaveInstanceState, which writes the three values, and
     * playerSaveInstace, which reads them back.
     */
    private val KEY_PLAY_WHEN_READY = "play_when_ready"
    private val KEY_WINDOW = "window"
    private val KEY_POSITION = "position"
    private var playWhenReady: Boolean = false
    /**
     * play and playLocal seek to (currentWindow, playbackPosition) unless currentWindow is
     * C.INDEX_UNSET, in which case prepare is told to reset the position instead.
     */
    private var currentWindow: Int = 0
    private var playbackPosition: Long = 0
    private var window: Timeline.Window? = null

    /**
     * Calls the platform back handling directly, skipping this class's empty override, so the
     * top-bar back button can still close the activity.
     */
    private fun superOnBackPressed() {
        super.onBackPressed()
    }

    /**
     * Left empty, so the hardware back key does nothing here; the screen is left through
     * a_player_tv_back, which calls superOnBackPressed.
     */
    override fun onBackPressed() {
    }

    /**
     * Each step is meant to run once. initPlayer creates player and playerView, and the click
     * handlers bound by the other steps dereference them only when tapped, so this order works.
     */
    fun initAll() {
        // Init variable
        initView()
        initPlayer()
        detectNavigationButtonBar()
        initHandMove()
        initViewTopLinear()
        initViewSetting()
        initViewScreenSub()
    }

    /**
     * Sets the fields only and does not touch the player. With no bundle it starts at window 0,
     * position 0 and playing; otherwise it restores what onSaveInstanceState wrote. play and
     * playLocal read only the window and the position, and they always set playWhenReady to true.
     */
    fun playerSaveInstace(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            playWhenReady = true
            currentWindow = 0
            playbackPosition = 0L
        } else {
            playWhenReady = savedInstanceState.getBoolean(KEY_PLAY_WHEN_READY)
            currentWindow = savedInstanceState.getInt(KEY_WINDOW)
            playbackPosition = savedInstanceState.getLong(KEY_POSITION)
        }
    }

    /**
     * Builds an adaptive track selector driven by a DefaultBandwidthMeter, creates the
     * SimpleExoPlayer from it and attaches it to playerView. The listener below ties playback
     * state to the progress bar, the subtitle loop and the error hook.
     */
    fun initPlayer() {
        shouldAutoPlay = true
        bandwidthMeter = DefaultBandwidthMeter()
        // Used only by playLocal; getMediaSource builds its own factories for each type.
        mediaDataSourceFactory = DefaultDataSourceFactory(this, Util.getUserAgent(this, "app-name"))
        window = Timeline.Window()
        playerView = findViewById(R.id.player_view)
        // The controller hides after 5000 ms without interaction, and the visibility listener
        // below then hides the top bar and the gesture frame with it.
        playerView!!.controllerShowTimeoutMs = 5000
        playerView!!.requestFocus()

        val videoTrackSelectionFactory: TrackSelection.Factory = AdaptiveTrackSelection.Factory(bandwidthMeter)
        trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector)
        playerView!!.player = player

        player!!.addListener(object : Player.EventListener {

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                // Reads the player's own state instead of the callback arguments. Stopping before
                // starting keeps a single SHOW message chain, because contentStart only enqueues a
                // new message and a pending one would otherwise reschedule itself in parallel.
                if (player!!.playWhenReady && player!!.playbackState == Player.STATE_READY) {
                    Log.e(tg, "Playing....." + playbackState)
                    contentStop()
                    contentStart()
                } else {
                    Log.e(tg, "Stop....." + playbackState)
                    contentStop()
                    findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                }

                // Runs after the branch above, so for IDLE and BUFFERING it shows again the
                // progress bar the else branch just hid. ExoPlayer also calls this when only
                // playWhenReady changes, so a pause while ready calls onReadyPlay again.
                when (playbackState) {
                    Player.STATE_IDLE -> {
                        findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
                    }
                    Player.STATE_BUFFERING -> {
                        findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
                    }
                    Player.STATE_READY -> {
                        findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                        onReadyPlay()
                    }
                    Player.STATE_ENDED -> {
                        findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                    }
                    else -> {
                    }
                }
            }

            // The prefix marks the exception type: 1- source, 2- renderer, 3- unexpected; any
            // other type leaves the message empty. Two substrings are mapped to fixed texts, for
            // example a source message containing "Unable to connect" becomes the timeout hint,
            // and every other message gets the "Have error " prefix before it is passed to
            // onPlayStreamError.
            override fun onPlayerError(error: ExoPlaybackException) {
                var errorMessage = ""
                when (error.type) {
                    ExoPlaybackException.TYPE_SOURCE -> errorMessage = "1-" + error.sourceException.message
                    ExoPlaybackException.TYPE_RENDERER -> errorMessage = "2-" + error.rendererException.message
                    ExoPlaybackException.TYPE_UNEXPECTED -> errorMessage = "3-" + error.unexpectedException.message
                }
                if (errorMessage.contains("Unable to connect")) errorMessage = "connect time out. Try another Quality"
                else if (errorMessage.contains("429")) errorMessage = "It is out of bandwidth. Many people watch. Watch it later"
                else errorMessage = "Have error " + errorMessage
                onPlayStreamError(errorMessage)
            }

            // checkIndexTime only walks forward through the cues, so after any seek the scan
            // restarts from the first cue.
            override fun onSeekProcessed() {
                indexContent = 0
            }
        })

        player!!.playWhenReady = shouldAutoPlay

        // The controller's visibility drives the custom overlay, so the top bar and the gesture
        // frame show and hide together with the stock controls.
        playerView!!.setControllerVisibilityListener {
            if (it == View.VISIBLE) {
                showLayout()
            } else {
                hidelayout()
            }
        }
    }

    /**
     * The base version ignores the message and shows a fixed toast; subclasses receive the mapped
     * text.
     */
    open fun onPlayStreamError(message: String) {
        Toast.makeText(this, "This link is error , We will update it soon", Toast.LENGTH_LONG).show()
    }

    fun showLayout() {
        findViewById<LinearLayout>(R.id.a_player_linear_top).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.a_player_frame_move_hand).visibility = View.VISIBLE
    }

    fun hidelayout() {
        findViewById<LinearLayout>(R.id.a_player_linear_top).visibility = View.INVISIBLE
        findViewById<FrameLayout>(R.id.a_player_frame_move_hand).visibility = View.INVISIBLE
        // setSystemUiVisibility acts only once the bars have been seen visible, so this hides them
        // again after the user has swiped them in.
        setSystemUiVisibility(false)
    }

    /**
     * The order matches the index-to-resize-mode mapping in initViewTopLinear, indices 0 to 4.
     */
    var scaleModeListName = listOf<String>("Fit", "Fixed Width", "Fixed Height", "Fill", "Zoom")

    fun isPlay(): Boolean {
        // Counts as playing only when the player is ready and set to play; a buffering or paused
        // player returns false.
        if (player!!.playWhenReady && player!!.playbackState == Player.STATE_READY) {
            return true
        } else return false
    }

    /**
     * The type code chooses the MediaSource builder, and the seek comes before prepare so that the
     * saved position is the one prepare keeps.
     */
    fun play(value: String, type: String) {
        val mediaSource = getMediaSource(value, type)
        if (currentWindow != C.INDEX_UNSET) {
            player!!.seekTo(currentWindow, playbackPosition)
        }
        // The second argument is resetPosition, which is true only when no window was saved, so
        // the seek above survives; the third keeps the player state.
        player!!.prepare(mediaSource, currentWindow == C.INDEX_UNSET, false)
        player!!.playWhenReady = true
    }

    /**
     * Uses the shared DefaultDataSourceFactory, so file, content and http URIs all load, and a
     * failing load is retried at least 4 times.
     */
    open fun playLocal(link: String) {
        val mediaSource = ExtractorMediaSource.Factory(mediaDataSourceFactory)
            .setMinLoadableRetryCount(4)
            .createMediaSource(Uri.parse(link))
        if (currentWindow != C.INDEX_UNSET) {
            player!!.seekTo(currentWindow, playbackPosition)
        }
        player!!.prepare(mediaSource, currentWindow == C.INDEX_UNSET, false)
        player!!.playWhenReady = true
    }

    fun stopPlay() {
        // Stopping with reset drops the current media, so play or playLocal must prepare a source
        // again before anything plays.
        player!!.stop(true)
    }

    /**
     * "0" builds a DASH source and "1" a SmoothStreaming source, both over HTTP. "3" uses an
     * extractor source on a DefaultDataSourceFactory, which also accepts local URIs. Any other
     * string, for example "2" or "", falls through to a progressive HTTP source.
     */
    fun getMediaSource(link: String, type: String): MediaSource {
        val source: MediaSource
        when (type) {
            "0" -> {
                source = DashMediaSource.Factory(DefaultHttpDataSourceFactory(Util.getUserAgent(this, "app-name")))
                    .createMediaSource(Uri.parse(link))
            }
            "1" -> {
                source = SsMediaSource.Factory(DefaultHttpDataSourceFactory(Util.getUserAgent(this, "app-name")))
                    .createMediaSource(Uri.parse(link))
            }
            "3" -> {
                val factory = DefaultDataSourceFactory(this, Util.getUserAgent(this, "app-name"))
                source = ExtractorMediaSource.Factory(factory).createMediaSource(Uri.parse(link))
            }
            else -> {
                source = ProgressiveMediaSource.Factory(DefaultHttpDataSourceFactory(Util.getUserAgent(this, "player-name")))
                    .createMediaSource(Uri.parse(link))
            }
        }
        return source
    }

    /**
     * Takes an offset in seconds. At 12000 ms a move of -5 gives 7000 ms and seeks; at 3000 ms a
     * move of -5 gives -2000, which is not above 0, so nothing happens. A move of 0 is ignored.
     */
    fun seekMoveVideoToTime(timeMove: Int) {
        if (timeMove != 0) {
            if (player != null) {
                val currentTime = player!!.currentPosition
                val timeSetAdd: Long = (timeMove * 1000).toLong()

                val finalTime = currentTime + timeSetAdd
                if (finalTime > 0) {
                    player!!.seekTo(finalTime)
                    // A backward seek must restart the forward-only cue scan; a forward seek can
                    // keep the index because the scan advances by itself.
                    if (timeMove < 0) {
                        indexContent = 0
                    }
                }
            }
        }
    }

    fun initView() {
        ivHideControllerButton = findViewById(R.id.exo_controller)
        ivHideControllerButton.setOnClickListener {
            playerView!!.hideController()
        }
        // Toggles the orientation and the icon together. The ±5 s buttons are shown only in
        // landscape and hidden again in portrait.
        findViewById<ImageView>(R.id.exo_img_zoom).setOnClickListener {
            if (portrait) {
                findViewById<ImageView>(R.id.exo_img_zoom).setImageResource(R.mipmap.icon_zoom_in)
                portrait = false
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                findViewById<ImageView>(R.id.exo_img_play_next).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.exo_img_play_back).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.exo_img_zoom).setImageResource(R.mipmap.icon_zoom_out)
                portrait = true
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                findViewById<ImageView>(R.id.exo_img_play_next).visibility = View.GONE
                findViewById<ImageView>(R.id.exo_img_play_back).visibility = View.GONE
            }
        }
        findViewById<ImageView>(R.id.exo_img_play_next).setOnClickListener {
            seekMoveVideoToTime(5)
        }
        findViewById<ImageView>(R.id.exo_img_play_back).setOnClickListener {
            seekMoveVideoToTime(-5)
        }
    }

    /**
     * Assigned in initView; reading it before initView runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var ivHideControllerButton: ImageView
    /**
     * Only clears playWhenReady; the listener then sees a state that is not playing and stops the
     * subtitle loop.
     */
    fun pausePlayer() {
        if (player != null) {
            player!!.playWhenReady = false
            player!!.playbackState
        }
    }

    fun startPlayer() {
        if (player != null) {
            player!!.playWhenReady = true
            player!!.playbackState
        }
    }

    /**
     * The position is saved before release, because a released player can no longer report it.
     * player is then set to null, so the null checks in the pause, start and save paths skip it.
     */
    fun releasePlayer() {
        if (player != null) {
            updateStartPosition()
            shouldAutoPlay = player!!.playWhenReady
            player!!.release() // Release Exo
            player = null
            trackSelector = null
        }
    }

    /**
     * Dereferences player with !!, so callers must make sure it still exists; onSaveInstanceState
     * and releasePlayer check for null first.
     */
    fun updateStartPosition() {
        playbackPosition = player!!.currentPosition
        currentWindow = player!!.currentWindowIndex
        playWhenReady = player!!.playWhenReady
    }

    override fun onPause() {
        // The subtitle loop is stopped before pausing so that no message queued in the background
        // updates the text.
        contentStop()
        pausePlayer()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // contentStart sends a message only when a subtitle file is loaded; the listener also
        // restarts the loop when the playing state returns.
        startPlayer()
        contentStart()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // If the player was already released, the values kept by releasePlayer are saved instead
        // of live ones.
        if (player != null) updateStartPosition()
        outState.putBoolean(KEY_PLAY_WHEN_READY, playWhenReady)
        outState.putInt(KEY_WINDOW, currentWindow)
        outState.putLong(KEY_POSITION, playbackPosition)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        releasePlayer()
    }

    /**
     * The slider reports an offset in seconds. Starting a drag shows the controller and resets the
     * label to "0", and releasing it seeks by the final value; 0 causes no seek.
     */
    fun initHandMove() {
        findViewById<SliderViewHorizontal>(R.id.acty_view_slider_seek).setOnValueChangeListener(
            object : SliderViewHorizontal.OnValueChangeListener {
                override fun onValueChanged(value: Int) {
                    findViewById<TextView>(R.id.acty_view_tv_slider_seek).text = value.toString()
                }

                override fun onsStart() {
                    if (playerView != null) playerView!!.showController()
                    findViewById<TextView>(R.id.acty_view_tv_slider_seek).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.acty_view_tv_slider_seek).text = "0"
                }

                override fun onStop(value: Int) {
                    seekMoveVideoToTime(value)
                    findViewById<TextView>(R.id.acty_view_tv_slider_seek).visibility = View.INVISIBLE
                }
            }
        )
    }

    /**
     * Starts at 0, which is Fit, but each tap advances before applying, so the first tap selects
     * Fixed Width; from 4 the step (4+1)%5 wraps back to 0, Fit.
     */
    private var scaleModeIndex = 0
    fun initViewTopLinear() {
        findViewById<TextView>(R.id.a_player_tv_scale).setOnClickListener {
            scaleModeIndex = (scaleModeIndex + 1) % scaleModeListName.size
            findViewById<TextView>(R.id.a_player_tv_scale).text = scaleModeListName[scaleModeIndex]
            when (scaleModeIndex) {
                0 -> playerView!!.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
                1 -> playerView!!.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
                2 -> playerView!!.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT
                3 -> playerView!!.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL
                4 -> playerView!!.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            }
        }
        findViewById<TextView>(R.id.a_player_tv_back).setOnClickListener {
            superOnBackPressed()
        }

        findViewById<TextView>(R.id.a_player_tv_cc).setOnClickListener {
            // Opens the subtitle-source panel that initViewScreenSub wires up.
            screenSubShow(View.VISIBLE)
        }
        findViewById<TextView>(R.id.a_player_tv_choose_quality).setOnClickListener {
            onChooseQualityClick()
        }
        findViewById<ImageView>(R.id.a_player_img_cc_setting).setOnClickListener { settingShow() }

        findViewById<TextView>(R.id.a_player_tv_chap).setOnClickListener {
            onClickChooseChapter()
        }
    }

    /**
     * Hook for subclasses; the base class does nothing when the chapter label is tapped.
     */
    open fun onClickChooseChapter() {
    }

    fun setTitleName(value: String) {
        findViewById<TextView>(R.id.a_player_tv_title).text = value
    }

    fun setChapterTitle(value: String) {
        findViewById<TextView>(R.id.a_player_tv_chap).text = value
    }

    open fun showChooseChapter() {
        findViewById<TextView>(R.id.a_player_tv_chap).visibility = View.VISIBLE
    }

    fun setChooseQualityVisible(value: Int) {
        findViewById<TextView>(R.id.a_player_tv_choose_quality).visibility = value
    }

    fun setChooseQualityTitle(value: String) {
        findViewById<TextView>(R.id.a_player_tv_choose_quality).text = value
    }

    /**
     * The base version records the window, position and play flag, so an override that calls super
     * and then play() resumes at the same point, since play seeks to them.
     */
    open fun onChooseQualityClick() {
        updateStartPosition() // Update Position + Window Index + Ready
    }

    open fun onReadyPlay() {
    }

    // ---------- SS CLICK
    private var ssPath = ""
    /**
     * Caches the fetched language list; while it holds items, getDataSS shows the dialog again
     * without fetching.
     */
    private var ssList: ArrayList<SSLang>? = ArrayList()
    /**
     * An empty path hides the quick-load option; screenSubCheckSS never shows it again.
     */
    fun setLinkSS(value: String) {
        ssPath = value
        screenSubCheckSS()
    }

    /**
     * Needs a non-empty ssPath. It shows the cached list when one exists and otherwise fetches it
     * through SSUtils and opens the dialog once the callback delivers it.
     */
    private fun getDataSS() {
        if (!TextUtils.isEmpty(ssPath)) {
            if (ssList != null && ssList!!.size != 0) {
                showSSDialog()
            } else {
                toast(this, "Loading  ^_^ ")
                SSUtils.getSSData(
                    ssPath,
                    object : ActionCallback<List<SSLang>> {
                        override fun onComplete(ssL: List<SSLang>?) {
                            // The callback can arrive after the activity has started finishing,
                            // and then both the list and the dialog are skipped.
                            if (isFinishing == false) {
                                if (ssList == null) {
                                    ssList = ArrayList<SSLang>()
                                } else {
                                    ssList!!.clear()
                                }
                                ssList!!.addAll(ssL!!)
                                showSSDialog()
                            }
                        }
                    }
                )
            }
        } else {
            toast(this, "No subtitle")
        }
    }

    private var dialogSS: DialogSub? = null
    private fun showSSDialog() {
        // The dialog is built only on the first call that has a non-empty list; later calls show
        // the same instance again.
        if (dialogSS == null) {
            if (ssList != null && ssList!!.size > 0) {
                dialogSS = DialogSub(
                    this,
                    ssList!!,
                    object : DialogSub.InterfaceDialogClickItem {
                        override fun onClickItem(mDataSSSelected: SSObj) {
                            clickItemSSDialog(mDataSSSelected)
                            dialogSS!!.dismiss()
                        }
                    }
                )
            } else {
                toast(this, "No data")
            }
        }
        if (dialogSS != null) dialogSS!!.show()
    }

    /**
     * Fetches the selected subtitle file through SSUtils and hands the result to handleSFile.
     */
    open fun clickItemSSDialog(mDataSSSelected: SSObj?) {
        toast(this, "Loading ^-^")
        SSUtils.getSSFile(
            this,
            mDataSSSelected,
            object : ActionCallback<SFile?> {
                override fun onComplete(sFile: SFile?) {
                    handleSFile(sFile)
                }
            }
        )
    }

    /**
     * Both the remote and the local path end here. A non-empty cue list enables the overlay,
     * resets the sync offset and restarts the loop if playback is running. An empty list disables
     * the overlay. A null file only shows a toast and leaves any earlier subtitles active.
     */
    open fun handleSFile(sFile: SFile?) {
        if (isFinishing == false) {
            if (sFile != null) {
                listArraySubtitle = sFile.subtitles
                if (listArraySubtitle != null && listArraySubtitle!!.isNotEmpty()) {
                    isValidContent = true
                    setViewCCSuccess()
                    checkContentStart()
                    toast(this, "load subtitle success")
                } else {
                    toast(this, "load error")
                    setViewCCError()
                }
            } else {
                toast(this, "load error")
            }
        }
    }

    private fun checkContentStart() {
        // Restarts only while playing; otherwise the listener starts the loop on the next
        // transition to playing and ready.
        if (player != null && player!!.playWhenReady && player!!.playbackState == Player.STATE_READY) {
            contentStop()
            contentStart()
        }
    }

    /**
     * Offset in seconds added to every cue's start and end; the sync buttons change it by 0.5 per
     * tap.
     */
    private var valueSync = 0f
    /**
     * Resets the offset and the scan index so that a newly loaded file starts from its first cue
     * with no shift.
     */
    private fun setViewCCSuccess() {
        setTextSubtitleVisible(View.VISIBLE)
        findViewById<ImageView>(R.id.a_player_img_cc_setting).visibility = View.VISIBLE
        // Cập nhật UI
        resetSycn()
        // Start SS
        indexContent = 0
    }

    fun setViewCCError() {
        // Clearing the flag also stops the Handler loop, which reschedules itself only while it is
        // true.
        isValidContent = false
        contentStop()
        setTextSubtitleVisible(View.INVISIBLE)
        findViewById<ImageView>(R.id.a_player_img_cc_setting).visibility = View.INVISIBLE
    }

    fun setTextSubtitleVisible(value: Int) {
        findViewById<AppCompatTextView>(R.id.a_player_tv_text_sub).visibility = value
    }

    // Handler sync for SS
    private var listArraySubtitle: List<Subtitle>? = null
    /**
     * Index of the cue being scanned. It only rises in checkIndexTime and is set back to 0 on any
     * seek, on a backward move and when a file loads.
     */
    private var indexContent = 0
    private var isValidContent = false
    /**
     * Stops at the first cue whose end is after time. With a cue from 10 to 14 and no offset: at
     * 8, 9 > 8, so the text is blank; at 9 the text is shown, a one-second lead; at 14 the end is
     * not after 14, so the index moves on. Once every cue has passed, the last text stays. null
     * cues are skipped.
     */
    open fun checkIndexTime(time: Int) {
        if (isValidContent == true) {
            while (indexContent < listArraySubtitle!!.size) {
                val mSubtitle = listArraySubtitle!![indexContent]
                if (mSubtitle != null) {
                    if (mSubtitle.endTimeSeconds + valueSync > time) {
                        // Before the line starts (with one second lead) nothing is shown
                        if (mSubtitle.startTimeSeconds - 1 + valueSync > time) {
                            contentShow = ""
                            runOnUiThread(runable_time)
                        } else {
                            contentShow = mSubtitle.allLines
                            runOnUiThread(runable_time)
                        }
                        break
                    }
                }
                indexContent = indexContent + 1
            }
        }
    }

    private var contentShow = ""
    private val runable_time = Runnable { findViewById<AppCompatTextView>(R.id.a_player_tv_text_sub).text = contentShow }
    private val SHOW = 1
    /**
     * A Handler created with no looper binds to the thread building the activity, normally the
     * main thread. Each SHOW message reschedules itself after 300 ms while a player exists and
     * subtitles are valid, and removeMessages ends the chain. The position is truncated to whole
     * seconds, so 12999 ms gives 12.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(message: Message) {
            if (player != null && isValidContent == true) {
                val seconds = (player!!.currentPosition / 1000).toInt()
                // Check index
                checkIndexTime(seconds)
                sendMessageDelayed(obtainMessage(SHOW), 300)
            }
        }
    }

    private fun contentStart() {
        // Sends nothing when no valid subtitles are loaded, so the loop never runs without cues.
        if (isValidContent) mHandler.sendEmptyMessage(SHOW)
    }

    private fun contentStop() {
        mHandler.removeMessages(SHOW)
    }

    //////// Wiget Setting
    private fun settingShow() {
        findViewById<LinearLayout>(R.id.item_sub_setting_linear).visibility = View.VISIBLE
    }

    private val FONT_MAX = 60
    private val FONT_MIN = 5
    /**
     * setTextSize(float) uses sp units, so the overlay starts at 20 sp.
     */
    private var currentFontSize = 20

    private fun initViewSetting() {
        findViewById<LinearLayout>(R.id.item_sub_setting_linear).visibility = View.GONE
        // A click listener makes the panel consume taps, so they do not reach the player views
        // behind it.
        findViewById<LinearLayout>(R.id.item_sub_setting_linear).setOnClickListener {
            // Click Here , Not Hide
        }
        findViewById<ImageView>(R.id.setting_img_exit).setOnClickListener {
            findViewById<LinearLayout>(R.id.item_sub_setting_linear).visibility = View.GONE
        }
        findViewById<ImageView>(R.id.setting_font_img_left).setOnClickListener {
            if (currentFontSize >= FONT_MIN) {
                currentFontSize -= 1
                findViewById<AppCompatTextView>(R.id.a_player_tv_text_sub).setTextSize(currentFontSize.toFloat())
                findViewById<TextView>(R.id.setting_font_tv).text = currentFontSize.toString()
            }
        }
        findViewById<ImageView>(R.id.setting_font_img_right).setOnClickListener {
            if (currentFontSize <= FONT_MAX) {
                currentFontSize += 1
                findViewById<AppCompatTextView>(R.id.a_player_tv_text_sub).setTextSize(currentFontSize.toFloat())
                findViewById<TextView>(R.id.setting_font_tv).text = currentFontSize.toString()
            }
        }
        // Sync
        findViewById<ImageView>(R.id.setting_sync_img_left).setOnClickListener {
            // Lowering the offset makes every cue appear and disappear earlier by 0.5 s per tap;
            // raising it delays them.
            valueSync -= 0.5f
            findViewById<TextView>(R.id.setting_sync_tv).text = valueSync.toString()
        }
        findViewById<ImageView>(R.id.setting_sync_img_right).setOnClickListener {
            valueSync += 0.5f
            findViewById<TextView>(R.id.setting_sync_tv).text = valueSync.toString()
        }
        // Move
        findViewById<TextView>(R.id.setting_tv_up).setOnClickListener {
            // Moves the overlay 10 px per tap and refuses an upward move that would bring its top
            // to 0 or above the parent's edge.
            if (findViewById<AppCompatTextView>(R.id.a_player_tv_text_sub).y - 10 > 0) findViewById<AppCompatTextView>(R.id.a_player_tv_text_sub).y =
                findViewById<AppCompatTextView>(R.id.a_player_tv_text_sub).y - 10
        }
        findViewById<TextView>(R.id.setting_tv_down).setOnClickListener {
            if (findViewById<AppCompatTextView>(R.id.a_player_tv_text_sub).y + 10 > 0) findViewById<AppCompatTextView>(R.id.a_player_tv_text_sub).y =
                findViewById<AppCompatTextView>(R.id.a_player_tv_text_sub).y + 10
        }

        // Centers the overlay on the finger using the raw screen coordinates, and returns true so
        // that the whole gesture stays with this view.
        findViewById<AppCompatTextView>(R.id.a_player_tv_text_sub).setOnTouchListener { view, motionEvent ->
            var newX: Float? = null
            var newY: Float? = null
            val X = motionEvent.rawX
            val Y = motionEvent.rawY

            when (motionEvent.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_MOVE -> {
                    if (Y != null) newY = Y - findViewById<AppCompatTextView>(R.id.a_player_tv_text_sub).height / 2
                    if (X != null) newX = X - findViewById<AppCompatTextView>(R.id.a_player_tv_text_sub).width / 2
                    if (newY != null) findViewById<AppCompatTextView>(R.id.a_player_tv_text_sub).y = newY
                    if (newX != null) findViewById<AppCompatTextView>(R.id.a_player_tv_text_sub).x = newX
                }
                else -> {
                }
            }
            true
        }

        // Checkbox
        findViewById<CheckBox>(R.id.setting_checkbox_onoff).setOnCheckedChangeListener { compoundButton, isChecked ->
            if (isChecked) {
                findViewById<AppCompatTextView>(R.id.a_player_tv_text_sub).visibility = View.VISIBLE
            } else {
                findViewById<AppCompatTextView>(R.id.a_player_tv_text_sub).visibility = View.GONE
            }
        }
        // Switches the overlay between the bg_cc drawable and a transparent background.
        findViewById<CheckBox>(R.id.setting_checkbox_bg).setOnCheckedChangeListener { compoundButton, isChecked ->
            if (isChecked) {
                findViewById<AppCompatTextView>(R.id.a_player_tv_text_sub).setBackgroundResource(R.drawable.bg_cc)
            } else {
                findViewById<AppCompatTextView>(R.id.a_player_tv_text_sub).setBackgroundColor(this.resources.getColor(R.color.transparent))
            }
        }
    }

    /**
     * Sets the offset back to 0 s and updates its label; setViewCCSuccess calls it for each newly
     * loaded file.
     */
    fun resetSycn() {
        valueSync = 0f // 0 Second // Default
        findViewById<TextView>(R.id.setting_sync_tv).text = valueSync.toString()
    }

    /**
     * Hides the bars at once. The listener raises isShowNavigationButtonBar when the user brings
     * the bars back, and nothing here sets it to false again, so every later hidelayout hides them
     * again.
     */
    fun detectNavigationButtonBar() {
        hideNavigationButtonBar()
        val decorView = getWindow().getDecorView()
        decorView.setOnSystemUiVisibilityChangeListener(
            object : View.OnSystemUiVisibilityChangeListener {
                override fun onSystemUiVisibilityChange(visibility: Int) {
                    // Note that system bars will only be "visible" if none of the
                    // LOW_PROFILE, HIDE_NAVIGATION, or FULLSCREEN flags are set.
                    if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                        isShowNavigationButtonBar = true
                    }
                }
            }
        )
    }

    private fun hideNavigationButtonBar() {
        // Plain IMMERSIVE keeps these flags until the user swipes the bars in, which clears them
        // and triggers the listener above.
        val uiOptions: Int = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE
        val decorView = getWindow().getDecorView()
        decorView.setSystemUiVisibility(uiOptions)
    }

    private var isShowNavigationButtonBar = false
    private fun setSystemUiVisibility(visible: Boolean) {
        // Acts only when hiding and only after the bars have been seen visible at least once.
        if (isShowNavigationButtonBar && !visible) {
            val uiOptions: Int
            if (!visible) {
                uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE
            } else {
                uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }
            val decorView = getWindow().getDecorView()
            decorView.setSystemUiVisibility(uiOptions)
        }
    }

    private fun toast(mContext: Context, message: String) {
        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show()
    }

    private val PERMISSION_REQUEST_CODE = 1
    private val CODE_ACTIVITY_CHOOSER = 300
    /**
     * Takes a View visibility constant such as VISIBLE or GONE for the subtitle-source panel.
     */
    fun screenSubShow(value: Int) {
        findViewById<LinearLayout>(R.id.item_sub_screen_linear).visibility = value
    }

    fun screenSubCheckSS() {
        if (TextUtils.isEmpty(ssPath)) {
            findViewById<TextView>(R.id.item_sub_screen_tv_quick_load_ss).visibility = View.GONE
        }
    }

    /**
     * Binds the panel actions: quick load from ssPath, close, open ssPath in an external app, pick
     * a local file, and two web searches.
     */
    fun initViewScreenSub() {
        findViewById<TextView>(R.id.item_sub_screen_tv_quick_load_ss).setOnClickListener {
            screenSubShow(View.GONE)
            getDataSS()
        }
        findViewById<ImageView>(R.id.item_sub_screen_img_close)
            .setOnClickListener {
                screenSubShow(View.GONE)
            }
        findViewById<TextView>(R.id.item_sub_screen_tv_download_file).setOnClickListener {
            // open ss
            if (!TextUtils.isEmpty(ssPath)) {
                openLink(this, ssPath)
            }
        }

        findViewById<TextView>(R.id.item_sub_screen_tv_load_local).setOnClickListener {
            // The chooser opens only when both permissions are already granted; otherwise this tap
            // only requests them.
            if (checkPermissions()) showFileChooser()
        }
        findViewById<TextView>(R.id.item_sub_screen_tv_search1).setOnClickListener {
            clickSearch(1)
        }
        findViewById<TextView>(R.id.item_sub_screen_tv_search2).setOnClickListener {
            clickSearch(2)
        }
    }

    fun screenSubSearchSetName(value: String) {
        findViewById<EditText>(R.id.item_sub_screen_edit_search).setText(value)
    }

    /**
     * Returns true only when both storage permissions are granted. Otherwise it requests just the
     * missing ones under PERMISSION_REQUEST_CODE and returns false at once, without waiting for
     * the answer.
     */
    fun checkPermissions(): Boolean {
        val permissions = arrayOf<String>(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val listPermissionsNeeded = ArrayList<String>()
        for (p in permissions) {
            val result = ContextCompat.checkSelfPermission(this, p)
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p)
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(
                this, listPermissionsNeeded.toTypedArray(),
                PERMISSION_REQUEST_CODE
            )
            return false
        }
        return true
    }

    /**
     * Accepts any openable file type; the result returns to onActivityResult under
     * CODE_ACTIVITY_CHOOSER.
     */
    private fun showFileChooser() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "*/*"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        try {
            startActivityForResult(Intent.createChooser(intent, "Select a File"), CODE_ACTIVITY_CHOOSER)
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(this, "Please install a File Manager.", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Turns the picked URI into a file path, parses it with SSUtils and passes a non-null result
     * to handleSFile. Missing data, a failed path lookup or any thrown exception ends in a toast.
     * super is called for every request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == CODE_ACTIVITY_CHOOSER && resultCode == RESULT_OK) {
            try {
                val uri = data!!.data
                var path = RealPathUtil.getRealPath(this, uri!!)
                if (!TextUtils.isEmpty(path)) {
                    var sFile = SSUtils.hanldeLoadLocalFile(this, path!!)
                    if (sFile != null) {
                        handleSFile(sFile)
                        screenSubShow(View.GONE)
                    } else {
                        Toast.makeText(this, "Have error , please try another file", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(this, "Can't get path of file", Toast.LENGTH_SHORT).show()
                }
            } catch (e: java.lang.Exception) {
                Toast.makeText(this, "Exception : Can't get path of file", Toast.LENGTH_SHORT).show()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * An empty link is ignored. When no app handles the link, only the stack trace is printed and
     * no message is shown.
     */
    fun openLink(mContext: Context, link: String) {
        if (!TextUtils.isEmpty(link)) {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                mContext.startActivity(intent)
            } catch (ex: android.content.ActivityNotFoundException) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Search 1 appends the query to MConstants.HOST_SUB and only turns spaces into '+'; search 2
     * URL-encodes the query for a fixed search site. For "Big Fish" both give "Big+Fish". An empty
     * query opens the site's base page, and if encoding throws, the catch leaves that base link in
     * place.
     */
    private fun clickSearch(index: Int) {
        var link = ""
        var textSearch = findViewById<EditText>(R.id.item_sub_screen_edit_search).text.toString()
        try {
            if (index == 1) {
                link = MConstants.HOST_SUB + "/"
                if (!TextUtils.isEmpty(textSearch)) {
                    link = MConstants.HOST_SUB + "/subtitles/title?q=" + textSearch.replace(" ", "+")
                }
            } else {
                link = "https://www.opensubtitles.org/en/search/subs"
                if (!TextUtils.isEmpty(textSearch)) {
                    link = "https://www.opensubtitles.org/en/search2/sublanguageid-all/moviename-" + URLEncoder.encode(textSearch, "UTF-8")
                }
            }
        } catch (e: Exception) {
        }
        openLink(this, link)
    }
}
