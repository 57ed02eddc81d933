/*
 * Hosts an ExoPlayer video screen for subclasses: it builds the player and its on-screen controls,
 * picks a media source from a link and a type code, and handles seeking, orientation switching, a
 * quality label and full-screen system bars. Calls need an order: playerSaveInstace sets the
 * resume fields, initAll must run after the layout holding every referenced id is set, and only
 * then can play, stopPlay or isPlay run, because they dereference the player created in
 * initPlayer. The resume state (playWhenReady, currentWindow, playbackPosition) is shared across
 * the lifecycle: updateStartPosition copies it from the player, onSaveInstanceState writes it to
 * the bundle, playerSaveInstace reads it back and play seeks to it. Subclasses hook in by
 * overriding onPlayStreamError and qualityOnclick.
 */
package com.app.codev.myplayer

import android.content.Context
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.app.codev.myviewcustom.SliderViewHorizontal
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Util

/**
 * Every findViewById here assumes the subclass's content view contains these ids; a missing id
 * returns null and the chained calls throw.
 */
open class MyBasePlayerSimple : AppCompatActivity() {
    /**
     * initPlayer creates the player that play, stopPlay and isPlay dereference;
     * detectNavigationButtonBar hides the system bars as soon as this runs.
     */
    fun initAll(){
        initView()
        initPlayer()
        detectNavigationButtonBar()
        initHandMove()
        qualityInit()
    }

    /**
     * With no bundle, playback starts at window 0, position 0 and autoplays; otherwise the three
     * values written by onSaveInstanceState are restored so play can seek back to them.
     */
    fun playerSaveInstace(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            playWhenReady = true
            currentWindow = 0
            playbackPosition = 0
        } else {
            playWhenReady = savedInstanceState.getBoolean(KEY_PLAY_WHEN_READY)
            currentWindow = savedInstanceState.getInt(KEY_WINDOW)
            playbackPosition = savedInstanceState.getLong(KEY_POSITION)
        }
    }

    /**
     * Builds an adaptive track selector fed by a bandwidth meter, creates the player, attaches it
     * to playerView and registers the listener that drives the loading spinner and error messages.
     */
    fun initPlayer() {
        shouldAutoPlay = true
        bandwidthMeter = DefaultBandwidthMeter()
        window = Timeline.Window()

        playerView = findViewById(R.id.player_view)
        // The controller auto-hides after 5000 ms without interaction, and its hiding triggers
        // hidelayout through the visibility listener registered below.
        playerView!!.setControllerShowTimeoutMs(5000)
        playerView!!.requestFocus()
        val trackSelectionFactory = AdaptiveTrackSelection.Factory(bandwidthMeter)

        trackSelector = DefaultTrackSelector(trackSelectionFactory)

        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector)
        playerView!!.player = player
        player!!.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                // Reads the player's own fields rather than the callback arguments. Both
                // non-playing branches hide the spinner, but the when below runs afterwards and
                // shows it again for buffering and idle, so playbackState decides the final
                // visibility.
                if (player!!.playWhenReady && player!!.playbackState === Player.STATE_READY
                ) {
                    // media actually playing
                    Log.e(tg, "Playing....." + playbackState)
                } else if (player!!.playWhenReady) {
                    // might be idle (plays after prepare()),
                    // buffering (plays when data available)
                    // or ended (plays when seek away from end)
                    Log.e(tg, "Stop....." + playbackState)
                    findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                } else {
                    // player paused in any state
                    Log.e(tg, "Stop....." + playbackState)
                    findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                }


                // Spinner visible while buffering or idle, hidden when ready or ended; any other
                // value leaves it as it was.
                when (playbackState) {
                    Player.STATE_ENDED -> {
                        findViewById<ProgressBar>(R.id.progress_bar).visibility =
                            View.GONE

                    }
                    Player.STATE_READY -> {
                        findViewById<ProgressBar>(R.id.progress_bar).visibility =
                            View.GONE

                    }
                    Player.STATE_BUFFERING -> {
                        findViewById<ProgressBar>(R.id.progress_bar).visibility =
                            View.VISIBLE

                    }
                    Player.STATE_IDLE -> {
                        findViewById<ProgressBar>(R.id.progress_bar).visibility =
                            View.VISIBLE

                    }
                    else -> {

                    }
                }
            }

            override fun onPlayerError(error: ExoPlaybackException) {
                // Prefixes the message with 1, 2 or 3 for source, renderer or unexpected failures;
                // any other type yields an empty string, which falls through to the generic
                // message.
                val errorString =
                    when (error.type) {
                        ExoPlaybackException.TYPE_SOURCE -> {
                            "1-${error.sourceException.message}"
                        }
                        ExoPlaybackException.TYPE_RENDERER -> {
                            "2-${error.rendererException.message}"
                        }
                        ExoPlaybackException.TYPE_UNEXPECTED -> {
                            "3-${error.unexpectedException.message}"
                        }

                        else -> {
                            ""
                        }
                    }


                // Matching is by substring anywhere in the text and the first match wins, so a
                // message containing both texts is treated as a connection timeout.
                if (errorString.contains("Unable to connect")) {
                    onPlayStreamError("connect time out. Try another Quality")
                } else if (errorString.contains("429")) {
                    onPlayStreamError("It is out of bandwidth. Many people watch. Watch it later")
                } else {
                    onPlayStreamError("Have error ${errorString}")
                }

            }

            override fun onSeekProcessed() {}
        })
        // shouldAutoPlay was set true at the top of initPlayer, so playback starts as soon as the
        // player is prepared.
        player!!.playWhenReady = shouldAutoPlay
        // Keeps the back button and gesture frame in step with the controller: shown with it,
        // hidden with it, and on hiding the system bars may be re-hidden too.
        playerView!!.setControllerVisibilityListener {
            if (it == View.VISIBLE) {
                showLayout()
            } else {
                hidelayout()
            }
        }

    }

    /**
     * The default shows one fixed long toast whatever the message; an override receives the text
     * built in onPlayerError.
     */
    open fun onPlayStreamError(message : String){
        Toast.makeText(
            this,
            "This link is error , We will update it soon",
            Toast.LENGTH_LONG
        ).show()
    }
    fun showLayout(){
        findViewById<FrameLayout>(R.id.a_player_frame_move_hand).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.a_player_img_back).visibility = View.VISIBLE
    }

    /**
     * INVISIBLE rather than GONE keeps the views' layout space. setSystemUiVisibility(false)
     * re-hides the bars only once the system has reported them visible again.
     */
    fun hidelayout(){
        findViewById<ImageView>(R.id.a_player_img_back).visibility = View.INVISIBLE
        findViewById<FrameLayout>(R.id.a_player_frame_move_hand).visibility = View.INVISIBLE
        setSystemUiVisibility(false)
    }

    /**
     * True only while actually playing: playWhenReady set and state READY. A paused or buffering
     * player returns false.
     */
    fun isPlay(): Boolean {
        if (player!!.playWhenReady && player!!.playbackState === Player.STATE_READY
        ) {
            return true
        }
        return false
    }

    fun play(value: String, type: String) {

        val mediaSource = getMediaSource(value, type)
        // True unless currentWindow is C.INDEX_UNSET; with the defaults from playerSaveInstace
        // this means seeking to window 0 at position 0.
        val haveStartPosition = currentWindow != C.INDEX_UNSET
        if (haveStartPosition) {
            player!!.seekTo(currentWindow, playbackPosition)
        }
        // resetPosition is the inverse of haveStartPosition, so the seek just made survives
        // preparation; resetState false keeps the rest of the player state.
        player!!.prepare(mediaSource, !haveStartPosition, false)
        player!!.playWhenReady = true
    }

    fun stopPlay() {
        // stop(true) also resets the player and drops the prepared media, so play must be called
        // again with a source to resume.
        player!!.stop(true)
    }

    /**
     * Type codes: "1" builds a smooth-streaming source, "0" a DASH source, and every other value,
     * including "2" and "3", a progressive source over HTTP. The link is only parsed into a Uri
     * here, so a bad link surfaces when the player loads it.
     */
    fun getMediaSource(link : String, type: String): MediaSource {
        return when (type) {
            "1" -> {
                // Both adaptive branches send an "app-name" user agent; the progressive branches
                // send "player-name".
                val dataSourceFactory: DataSource.Factory = DefaultHttpDataSourceFactory(Util.getUserAgent(this, "app-name"))
                val mediaSource: MediaSource = SsMediaSource.Factory(dataSourceFactory).createMediaSource(
                    Uri.parse(link)
                )
                mediaSource
            }
            "0" -> {
                val dataSourceFactory: DataSource.Factory = DefaultHttpDataSourceFactory(Util.getUserAgent(this, "app-name"))
                val mediaSource: MediaSource = DashMediaSource.Factory(dataSourceFactory).createMediaSource(
                    Uri.parse(link)
                )
                mediaSource
            }
            "2" -> {
                val dataSourceFactory: DataSource.Factory = DefaultHttpDataSourceFactory(Util.getUserAgent(this, "player-name"))
                val mediaSource: MediaSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(
                    Uri.parse(link)
                )
                mediaSource
            }
            "3" -> {
                val dataSourceFactory: DataSource.Factory = DefaultHttpDataSourceFactory(Util.getUserAgent(this, "player-name"))
                val mediaSource: MediaSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(
                    Uri.parse(link)
                )
                mediaSource
            }
            else -> {
                val dataSourceFactory: DataSource.Factory = DefaultHttpDataSourceFactory(Util.getUserAgent(this, "player-name"))
                val mediaSource: MediaSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(
                    Uri.parse(link)
                )
                mediaSource
            }
        }
    }

    /**
     * timeMove is in seconds, converted to milliseconds and added to the current position. A
     * result of zero or below is ignored rather than clamped: at 12000 ms, +5 seeks to 17000,
     * while at 3000 ms, -5 gives -2000 and nothing happens.
     */
    fun seekMoveVideoToTime(timeMove: Int) {
        if (timeMove == 0) return
        if (player == null) {
            return
        }
        val currentTime = player!!.currentPosition
        val progress = currentTime + timeMove * 1000
        if (progress > 0) {
            player!!.seekTo(progress)
        }
    }


    /**
     * Wires the zoom, skip and back buttons. portrait tracks the orientation this screen last
     * requested, not the device's actual orientation.
     */
    fun initView(){
        findViewById<ImageView>(R.id.exo_img_zoom)
            .setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // Going to landscape swaps the icon and reveals the skip buttons; returning to
                    // portrait hides them with GONE, so they take no space.
                    if (portrait) {
                        findViewById<ImageView>(R.id.exo_img_zoom)
                            .setImageResource(R.mipmap.icon_zoom_in)
                        portrait = false
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        findViewById<ImageView>(R.id.exo_img_play_next)
                            .visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.exo_img_play_back)
                            .visibility = View.VISIBLE
                    } else {
                        findViewById<ImageView>(R.id.exo_img_zoom)
                            .setImageResource(R.mipmap.icon_zoom_out)
                        portrait = true
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        findViewById<ImageView>(R.id.exo_img_play_next)
                            .visibility = View.GONE
                        findViewById<ImageView>(R.id.exo_img_play_back)
                            .visibility = View.GONE
                    }
                }
            })

        findViewById<ImageView>(R.id.exo_img_play_next)
            .setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // Skips 5 seconds forward; the back-skip button below mirrors it with -5.
                    seekMoveVideoToTime(5)
                }
            })
        findViewById<ImageView>(R.id.exo_img_play_back)
            .setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    seekMoveVideoToTime(-5)
                }
            })
        findViewById<ImageView>(R.id.a_player_img_back)
            .setOnClickListener(object  : View.OnClickListener{
                override fun onClick(v: View?) {
                    onBackPressed()
                }
            })
    }



    /**
     * Only clears playWhenReady and leaves the player prepared, so startPlayer continues from the
     * same position. Does nothing while player is null.
     */
    fun pausePlayer() {
        player?.let {
            it.playWhenReady = false
            it.playbackState
        }
    }

    fun startPlayer() {
        player?.let {
            it.playWhenReady = true
            it.playbackState
        }
    }

    /**
     * updateStartPosition must run before release because it reads the live player; setting player
     * to null afterwards makes the null-checked methods skip it.
     */
    fun releasePlayer() {
        if (player != null) {
            updateStartPosition()
            shouldAutoPlay = player!!.playWhenReady
            player!!.release()
            player = null
            trackSelector = null
        }
    }

    /**
     * Requires a non-null player; both callers check first.
     */
    fun updateStartPosition() {
        playbackPosition = player!!.currentPosition
        currentWindow = player!!.currentWindowIndex
        playWhenReady = player!!.playWhenReady
    }

    override fun onPause() {
        // Pauses on every onPause; onResume then always sets playWhenReady true, whatever the
        // state was before the pause.
        pausePlayer()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        startPlayer()
    }

    /**
     * Stores what playerSaveInstace reads back, so a recreated screen resumes where it was.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // Refreshes from the live player when there is one; after release, the values kept by
        // releasePlayer are saved instead.
        if (player != null) updateStartPosition()
        outState.putBoolean(KEY_PLAY_WHEN_READY, playWhenReady)
        outState.putInt(KEY_WINDOW, currentWindow)
        outState.putLong(KEY_POSITION, playbackPosition)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the player's resources; releasePlayer does nothing if the player was already
        // released.
        releasePlayer()
    }


    /**
     * Starts true, so the first zoom tap switches to landscape.
     */
    private var portrait = true
    /**
     * Bundle keys shared by onSaveInstanceState and playerSaveInstace; both sides must use the
     * same strings for restoring to work.
     */
    private val KEY_PLAY_WHEN_READY = "play_when_ready"
    private val KEY_WINDOW = "window"
    private val KEY_POSITION = "position"
    private var player: SimpleExoPlayer? = null
    private val tg = "MyBasePlayer"
    private var mediaDataSourceFactory: DataSource.Factory? = null
    private var trackSelector: DefaultTrackSelector? = null
    /**
     * Set true in initPlayer and copied from the player in releasePlayer.
     */
    private var shouldAutoPlay = false
    private var bandwidthMeter: BandwidthMeter? = null
    private var playerView: PlayerView? = null
    private var ivHideControllerButton: ImageView? = null
    /**
     * Resume state: playbackPosition is in milliseconds within window currentWindow, filled by
     * updateStartPosition or playerSaveInstace and consumed by play.
     */
    private var playWhenReady = false
    private var currentWindow = 0
    private var playbackPosition: Long = 0
    private var window: Timeline.Window? = null
    /**
     * size is the number of qualities on offer: 0 or 1 hides the label with GONE, 2 or more shows
     * it. The name is set either way.
     */
    fun setQualityTitle(name : String , size : Int){
        findViewById<TextView>(R.id.exo_quality).text = name
        if(size > 1) {
            findViewById<TextView>(R.id.exo_quality).visibility = View.VISIBLE
        }
        else {
            findViewById<TextView>(R.id.exo_quality).visibility = View.GONE
        }
    }

    /**
     * Empty hook called by the quality label's click listener from qualityInit; subclasses
     * override it to react to the tap.
     */
    open fun qualityOnclick(){

    }

    fun qualityInit(){
        findViewById<TextView>(R.id.exo_quality).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                qualityOnclick()
            }
        })
    }

    /**
     * The slider value is treated as seconds: it is echoed in the label while dragging and applied
     * as a relative seek on release, so releasing at 0 does nothing.
     */
    fun initHandMove(){
        findViewById<SliderViewHorizontal>(R.id.acty_view_slider_seek)
            .setOnValueChangeListener(object : SliderViewHorizontal.OnValueChangeListener{
                override fun onValueChanged(value: Int) {
                    findViewById<TextView>(R.id.acty_view_tv_slider_seek).text = value.toString()

                }

                override fun onStop(value: Int) {
                    seekMoveVideoToTime(value)
                    findViewById<TextView>(R.id.acty_view_tv_slider_seek).visibility = View.INVISIBLE

                }

                override fun onsStart() {
                    // Showing the controller also shows the back button and gesture frame through
                    // its visibility listener; the label restarts at 0 for each drag.
                    playerView?.showController()
                    findViewById<TextView>(R.id.acty_view_tv_slider_seek).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.acty_view_tv_slider_seek).text = "0"
                }

            })
    }


    /**
     * Hides the bars at once, then records the system reporting them visible again, which is what
     * lets hidelayout re-hide them. The flag is only ever set to true, so once set, every later
     * hidelayout call re-hides the bars.
     */
    fun detectNavigationButtonBar() {
        hideNavigationButtonBar()
        getWindow().decorView.setOnSystemUiVisibilityChangeListener {
            if (it == View.SYSTEM_UI_FLAG_VISIBLE) {
                isShowNavigationButtonBar = true
            }
        }
    }

    private var isShowNavigationButtonBar = false

    private fun hideNavigationButtonBar() {
        val decorView = getWindow().decorView
        // IMMERSIVE with HIDE_NAVIGATION keeps the bars hidden until the user swipes from an edge;
        // the LAYOUT flags lay the content out as if the bars were absent, so it does not shift
        // when they reappear.
        val uiOptions =
            View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        decorView.systemUiVisibility = uiOptions
    }

    private fun setSystemUiVisibility(visible: Boolean) {
        // Acts only when the bars have been seen visible and visible is false, so in practice it
        // reapplies the same full-screen flags as hideNavigationButtonBar.
        if (isShowNavigationButtonBar && !visible) {
            val decorView = getWindow().decorView
            val uiOptions = if(!visible)
                View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            else View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

            decorView.systemUiVisibility = uiOptions
        }
    }

    /**
     * Shows s as a long toast in the given context.
     */
    private fun toast(mContext: Context, s: String) {
        Toast.makeText(mContext, s, Toast.LENGTH_LONG).show()
    }
}
