/*
 * Plays stub movies in APlay, AYtbPlayEncoder and MyYtbActivity under Robolectric and checks what
 * ExoPlayer fetches from the stub server. It also checks which requests the app sends and how
 * quality, chapter and subtitle choices change playback. Each APlay test first lets the splash
 * load the session, then calls Utils.openAPlay and launches the activity with the intent that call
 * started. A wait for playback joins two sources: the last /media/ path the server served and the
 * player's state. It ends only when the expected stream was fetched and the player is ready.
 * Subtitles are checked both straight through SFile and through the file chooser and the
 * quick-load dialog.
 */
package com.app.codev

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.app.codev.mv.APlay
import com.app.codev.mv.ASplash
import com.app.codev.mv.R
import com.app.codev.mymodel.ChapterObj
import com.app.codev.mymodel.DetailObj
import com.app.codev.mysub.SFile
import com.app.codev.myviewcustom.DialogSub
import com.app.codev.myytb.MyYtbActivity
import com.app.codev.myytb.MyYtbPlayLib
import com.app.codev.utils.Utils
import com.app.codev.ytbplay.AYtbPlayEncoder
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class PlayerTest : AppTestBase() {
    private val app get() = RuntimeEnvironment.getApplication()

    /** Opens APlay for a stub movie with the intent Utils.openAPlay builds, once the splash has loaded the session. */
    private fun open(id: String, detail: DetailObj = detail(id)): ActivityController<APlay> {
        val splash = launch(ASplash::class.java).get()
        // The splash's own intent is thrown away; waiting for it only makes sure the session is
        // loaded before openAPlay runs.
        nextStarted(splash)
        Utils.openAPlay(splash, item(id), detail, 0)
        // openAPlay starts from the splash, so its next started intent is the APlay one, with
        // extras built by the app.
        return launch(APlay::class.java, nextStarted(splash))
    }

    /**
     * The cast fails the test if the PlayerView holds any other Player type.
     */
    private fun player(a: Activity) = a.findViewById<PlayerView>(R.id.player_view).player as SimpleExoPlayer
    private fun waitPlaying(a: Activity, media: String) {
        // lastOrNull means a stream served earlier stops matching once another /media/ path is
        // fetched. The query string, such as q=720, is part of the match.
        waitUntil("$media ready") { server.served().lastOrNull { it.startsWith("/media/") } == media && player(a).playbackState == Player.STATE_READY }
    }

    /** Lets 5 s play, turns the screen, and returns the new screen once it plays again. */
    private fun <T : Activity> turn(c: ActivityController<T>): T {
        // Idling five seconds of looper time lets playback advance. The caller can then require
        // currentPosition of at least 5000 after recreate(), which holds only if the position
        // survives the turn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        return c.recreate().get().also { t -> waitUntil("the turned screen playing") { player(t).playbackState == Player.STATE_READY } }
    }

    private fun chooseQuality(a: APlay, label: String) {
        a.findViewById<View>(R.id.a_player_tv_choose_quality).performClick()
        // The quality chooser is an AlertDialog list. The row is found by its label, and first
        // throws if no row has it.
        val lv = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        val pos = (0 until lv.adapter.count).first { lv.adapter.getItem(it) == label }
        // performItemClick with a view from the adapter reaches the list's item listener the same
        // way a tap on that row would.
        lv.performItemClick(lv.adapter.getView(pos, null, lv), pos, 0)
    }

    @Test
    fun qualitiesPlayChargeOnceAndSwitchIncludingParsedDash() {
        val c = open("m1")
        val a = c.get()
        // The first entry plays first, from link m1-1 at q=720.
        waitPlaying(a, "/media/m1-1.mp4?q=720")
        // single() also requires that opening sent exactly one type 5 request.
        assertEquals("mid=m1 lind=1", sent("5").single().let { "mid=${it["mid"]} lind=${it["lind"]}" })
        // The order of all five labels is checked, not only which labels are present.
        assertEquals(listOf("720-Power", "720p", "480p", "speed", "Server-Quick"), a.quaListName.map { it.toString() })
        // A type 11 request is awaited before any switch. The later count of one then shows that
        // switching quality sends no further type 11.
        waitUntil("the view charge") { sent("11").isNotEmpty() }
        chooseQuality(a, "480p")
        waitPlaying(a, "/media/m1-1.mp4?q=480")
        assertEquals("480p", a.findViewById<TextView>(R.id.a_player_tv_choose_quality).text.toString())
        chooseQuality(a, "Server-Quick")
        // Server-Quick must fetch /dash/m1 before it plays m1.mp4?x=dash-vm.
        waitPlaying(a, "/media/m1.mp4?x=dash-vm")
        assertTrue(server.served().contains("/dash/m1"))
        assertEquals(1, sent("11").size)
        // Across three qualities only one type 10 request goes out, with lid m1-1 and lind 1.
        assertEquals(listOf("lid=m1-1 lind=1"), sent("10").map { "lid=${it["lid"]} lind=${it["lind"]}" })
        // After the turn, playback resumes near where it was instead of restarting at zero.
        assertTrue(player(turn(c)).currentPosition >= 5000)
    }

    @Test
    fun replyWithoutRedirectListPlaysTheDirectQualities() {
        // For m4 only the direct qualities and Server-Quick are listed, and the first, 480p,
        // plays.
        val a = open("m4").get()
        waitPlaying(a, "/media/m4-1.mp4?q=480")
        assertEquals(listOf("480p", "Server-Quick"), a.quaListName.map { it.toString() })
    }

    @Test
    fun chapterChooserLoadsOtherChapterAndMovesTheViewSession() {
        // Episode 4 is one the server has no links for.
        val c = open("m2", detail("m2").apply { e.add(ChapterObj("4", "Episode 4")) })
        val a = c.get()
        waitPlaying(a, "/media/m2-1.mp4?q=720")
        // Picks row pos (0-based) of the chapter dialog and confirms with OK. The list is laid out
        // by hand so its rows exist before the click.
        fun choose(pos: Int) {
            a.findViewById<View>(R.id.a_player_tv_chap).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            val rc = dialog.findViewById<RecyclerView>(R.id.dialog_list_rc)
            rc.measure(0, 0); rc.layout(0, 0, 1080, 1920)
            rc.getChildAt(pos).performClick()
            dialog.findViewById<View>(R.id.dialog_list_tv_ok).performClick()
        }
        // Position 2 is Episode 3, so link m2-3 plays and the chapter label changes.
        choose(2)
        waitPlaying(a, "/media/m2-3.mp4?q=720")
        assertEquals("Episode 3", a.findViewById<TextView>(R.id.a_player_tv_chap).text.toString())
        // Moving from chapter 1 to 3 sends one type 9 request for lind 1 and a second type 10
        // request, this one for lind 3.
        waitUntil("the session moved") { sent("9").size == 1 && sent("10").size == 2 }
        assertEquals(listOf("1", "3"), sent("10").map { it["lind"] })
        assertEquals("1", sent("9")[0]["lind"])
        // Position 3 is the added Episode 4, so the app shows Error !!! instead of playing.
        choose(3)
        waitUntil("the error") { ShadowToast.showedToast("Error !!!") }
        // Destroying the screen sends a second type 9 request, this one for chapter 3.
        c.pause().stop().destroy()
        waitUntil("the second session closed") { sent("9").size == 2 }
        assertEquals("3", sent("9")[1]["lind"])
        // The chapter without links opened no session and replayed nothing.
        assertEquals(listOf("1", "3"), sent("10").map { it["lind"] })
        // m2-3 was fetched once; the failed chapter did not fetch it again.
        assertEquals(1, server.served().count { it == "/media/m2-3.mp4?q=720" })
    }

    @Test
    fun streamErrorFallsBackToFirstQualityOnceThenShowsTheMessage() {
        val a = open("m1").get()
        waitPlaying(a, "/media/m1-1.mp4?q=720")
        // With the server stopped, the stream chosen next cannot connect.
        server.stop()
        chooseQuality(a, "720p")
        // The expected error text is the thislinkoutof string followed by the connection message.
        val message = a.getString(R.string.thislinkoutof) + "connect time out. Try another Quality"
        waitUntil("the error message") { ShadowToast.showedToast(message) }
        // Besides the error, the waitsome toast must have been shown, and the quality label ends
        // on the first entry, 720-Power.
        assertTrue(ShadowToast.showedToast(a.getString(R.string.waitsome)))
        assertEquals("720-Power", a.findViewById<TextView>(R.id.a_player_tv_choose_quality).text.toString())
    }

    @Test
    fun srtBlocksParseIntoTimedLines() {
        // The input has a BOM, CRLF and LF line endings, a block with a bad time, and a dot used
        // as the millisecond separator.
        val srt = "\uFEFF1\r\n00:00:01,500 --> 00:00:03,000\r\nHello\r\nthere\r\n\r\n" +
            "2\n00:00:xx,000 --> 00:00:05,000\nBroken\n\n3\n01:00:04.250 --> 01:00:06,000\nLast\n"
        // Only blocks 1 and 3 survive. Times are in seconds, so 01:00:04.250 becomes 3604.25, and
        // the lines of a block are joined with a newline.
        assertEquals(listOf("1.5-3.0 Hello\nthere", "3604.25-3606.0 Last"),
            SFile(srt).subtitles.map { "${it.startTimeSeconds}-${it.endTimeSeconds} ${it.allLines}" })
    }

    private fun pickLocal(a: APlay, file: File) {
        a.findViewById<View>(R.id.item_sub_screen_tv_load_local).performClick()
        // The tap starts the file chooser. Its intent is answered with RESULT_OK and a file: Uri,
        // which goes straight to APlay's result handling.
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivity, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    @Test
    fun localSrtAndZipFromTheFileChooserShowTheirLinesAtTheirTime() {
        val a = open("m1").get()
        waitPlaying(a, "/media/m1-1.mp4?q=720")
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val srt = File(app.filesDir, "movie.srt").apply { writeText("1\n00:00:08,000 --> 00:00:09,000\nAt eight\n") }
        pickLocal(a, srt)
        assertEquals("load subtitle success", ShadowToast.getTextOfLatestToast())
        // The line shows only while the player is inside the 8 to 9 s cue. The position check ties
        // the shown line to playback time.
        val line = a.findViewById<TextView>(R.id.a_player_tv_text_sub)
        waitUntil("the line") { line.text.toString() == "At eight" }
        assertTrue(player(a).currentPosition in 7000..9000)
        val zip = File(app.filesDir, "movie.zip")
        // The zip holds one srt whose cue spans the first hour, so its line shows whatever the
        // current position.
        ZipOutputStream(zip.outputStream()).use {
            it.putNextEntry(ZipEntry("a.srt")); it.write("1\n00:00:00,000 --> 01:00:00,000\nFrom the zip\n".toByteArray())
        }
        pickLocal(a, zip)
        waitUntil("the zip's line") { line.text.toString() == "From the zip" }
    }

    @Test
    fun quickLoadFetchesTheSitesZipThroughTheLanguageDialog() {
        val a = open("m1").get()
        a.findViewById<View>(R.id.item_sub_screen_tv_quick_load_ss).performClick()
        waitUntil("the language dialog") { ShadowDialog.getLatestDialog() is DialogSub }
        val rc = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.dialog_ss_rc)
        rc.measure(0, 0); rc.layout(0, 0, 1080, 1920)
        // Row 0 of the language dialog is English.
        assertEquals("English", rc.getChildAt(0).findViewById<TextView>(R.id.dialog_ss_adapter_tv_title).text.toString())
        // The small title is what starts the download, and the server must then have served the
        // English file's path.
        rc.getChildAt(0).findViewById<View>(R.id.dialog_ss_adapter_small_tv_title).performClick()
        waitUntil("the subtitle") { ShadowToast.getTextOfLatestToast() == "load subtitle success" }
        assertTrue(server.served().contains("/subtitle/download/silent-river-english-1"))
        // The French file is plain ASCII, so it is read with the charset that French maps to.
        ShadowToast.reset()
        a.findViewById<View>(R.id.item_sub_screen_tv_quick_load_ss).performClick()
        rc.getChildAt(1).findViewById<View>(R.id.dialog_ss_adapter_small_tv_title).performClick()
        // Either toast ends the wait, so a failed load fails on the next assertion instead of
        // timing out.
        waitUntil("the French subtitle") { ShadowToast.getTextOfLatestToast() in listOf("load subtitle success", "load error") }
        assertEquals("load subtitle success", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun trailerPlaysTheLastMuxedStreamOrFallsBackToTheEmbedPlayer() {
        val ytb = launch(MyYtbActivity::class.java, Intent().putExtra("YTB_ID", "yt1")).get()
        // HOST_YTB points at the stub server here, so the embed page is requested there.
        assertEquals(server.url() + "/embed/yt1", shadowOf(ytb.findViewById<WebView>(R.id.ytb_webview)).lastLoadedUrl)
        Utils.openAYtbPlayEncoder(ytb, "yt1")
        val c = launch(AYtbPlayEncoder::class.java, nextStarted(ytb))
        val enc = c.get()
        // For yt1 the encoder plays the 720 stream and shows 720p as its quality.
        waitPlaying(enc, "/media/yt1-720.mp4")
        assertEquals("720p", enc.findViewById<TextView>(R.id.exo_quality).text.toString())
        // The encoder, too, keeps its position when the screen turns.
        assertTrue(player(turn(c)).currentPosition >= 5000)
        Utils.openAYtbPlayEncoder(ytb, "yt0")
        // The reply for yt0 has no usable streams, so the encoder starts MyYtbPlayLib with the id
        // in key and finishes.
        val none = launch(AYtbPlayEncoder::class.java, nextStarted(ytb)).get()
        val next = nextStarted(none)
        assertEquals(MyYtbPlayLib::class.java.name to "yt0", next.component!!.className to next.getStringExtra("key"))
        assertTrue(none.isFinishing)
    }
}
