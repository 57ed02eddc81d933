/*
 * Checks the detail, casting, saving, backup playback, ad, request, report and web screens against
 * the stub server. session() opens the splash and waits for its first started intent, so the
 * session is loaded. open() runs an action, checks that the next started intent names the expected
 * activity, and launches that intent. Every screen is therefore reached with the intent the app
 * itself built. Results are read from views, toasts, the server's recorded requests, the
 * saved-movies file and the Cast session's media. endCast ends any Cast session after each test,
 * so the next test starts without one.
 */
package com.app.codev

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.codev.mutils.MUtils
import com.app.codev.mutils.Seleton
import com.app.codev.mv.*
import com.app.codev.myactivity.MyAWeb
import com.app.codev.myactivity.MyAWebTitle
import com.app.codev.mymodel.ItemObj
import com.app.codev.utils.Utils
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastContext
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ScreensTest : AppTestBase() {
    /**
     * The activity open() reads started intents from by default; session() sets it.
     */
    lateinit var host: Activity
    val seleton get() = Seleton.getInstance()

    /**
     * The splash's intent itself is thrown away; waiting for it only ensures the session is
     * loaded.
     */
    fun session() { host = launch(ASplash::class.java).get(); nextStarted(host) }

    fun <T : Activity> open(type: Class<T>, from: Activity = host, how: () -> Unit = {}): T {
        // how runs before the wait, so its click or Utils call is what starts the activity. The
        // class check fails at once if a different screen was started.
        how(); val i = nextStarted(from); assertEquals(type.name, i.component!!.className); return launch(type, i).get()
    }

    fun details(id: String): ADetails {
        session()
        // Details count as loaded when the scroll view becomes visible.
        return open(ADetails::class.java) { Utils.openADetails(host, item(id)) }.also { d ->
            waitUntil("details") { d.findViewById<View>(R.id.a_dtails_scrollview).visibility == View.VISIBLE }
        }
    }

    fun Activity.v(id: Int): View = findViewById(id)
    fun Activity.text(id: Int) = (v(id) as TextView).text.toString()
    fun Activity.click(id: Int) = v(id).performClick()
    /**
     * The toast is reset after reading, so the next call waits for a new toast instead of
     * returning this one. A click that shows no toast times out.
     */
    fun toastAfter(a: Activity, id: Int): String { a.click(id); waitUntil("a toast") { ShadowToast.getTextOfLatestToast() != null }; return ShadowToast.getTextOfLatestToast().toString().also { ShadowToast.reset() } }

    /**
     * CastContext is shared by the process, so a session left open would carry into the next test.
     */
    @After fun endCast() = CastContext.getSharedInstance(RuntimeEnvironment.getApplication()).sessionManager.endCurrentSession(true)

    @Test fun detailsShowRequest4AndChapterButtonsOnlyForManyChapters() {
        val d = details("m2")
        // Opening details sends a type 4 request for the movie.
        assertEquals("m2", sent("4").last()["mid"])
        assertEquals(listOf("Harbor Lights", "2012", "Harbor Lights: a story told in 3 parts."),
            listOf(d.text(R.id.a_details_tv_title), d.text(R.id.a_details_tv_year), d.text(R.id.a_details_tv_des)))
        // m2 has several chapters, so its chapter button shows. m1, opened from the same host,
        // hides it.
        assertEquals(View.VISIBLE, d.v(R.id.a_details_tv_bnt_chapter).visibility)
        val one = open(ADetails::class.java) { Utils.openADetails(host, item("m1")) }
        waitUntil("m1 details") { one.text(R.id.a_details_tv_des).startsWith("Silent River") }
        assertEquals(View.GONE, one.v(R.id.a_details_tv_bnt_chapter).visibility)
    }

    @Test fun playOpensChosenChapterOrGetViewWithoutViews() {
        val d = details("m2")
        d.click(R.id.a_details_tv_bnt_chapter)
        val dialog = ShadowDialog.getLatestDialog()
        val rc = dialog.findViewById<RecyclerView>(R.id.dialog_list_rc)
        rc.measure(0, 0); rc.layout(0, 0, 1080, 1920)
        // The second row, confirmed with OK, opens APlay with index 1.
        rc.getChildAt(1).findViewById<View>(R.id.dialog_list_adapter_linear).performClick()
        dialog.findViewById<View>(R.id.dialog_list_tv_ok).performClick()
        val play = nextStarted(d)
        assertEquals(APlay::class.java.name, play.component!!.className)
        assertEquals(1, play.getIntExtra("index", -1))
        // With seleton.VU at 0, the play button opens AGetView instead of APlay.
        seleton.VU = 0
        open(AGetView::class.java, d) { d.click(R.id.a_details_img_bnt_play) }
    }

    @Test fun castingLoadsChapterQualityToReceiverAndChargesView() {
        val d = details("m2")
        val sessions = CastContext.getSharedInstance(d).sessionManager
        // A Cast session is started before the play tap, so the details screen opens APlayCast
        // instead of APlay.
        sessions.startSession()
        val cast = open(APlayCast::class.java, d) { d.click(R.id.a_details_img_bnt_play) }
        cast.click(R.id.a_details_img_bnt_play)
        // The wait needs both the remote media and the type 11 request, since the two arrive
        // separately.
        waitUntil("the cast media") { sessions.currentCastSession.remoteMediaClient.mediaInfo != null && sent("11").isNotEmpty() }
        val media = sessions.currentCastSession.remoteMediaClient.mediaInfo
        // The receiver gets the first quality's stream, link m2-1, with the server's own address.
        assertTrue(media.contentId, media.contentId.startsWith(server.url() + "/media/m2-1.mp4"))
        assertEquals("Harbor Lights", media.metadata.getString(MediaMetadata.KEY_TITLE))
        // The type 5 request is for chapter 1, the label shows the first quality, and seleton.VU
        // must reach 2.
        assertEquals("1", sent("5").last()["lind"])
        assertEquals("720-Power", cast.text(R.id.a_details_tv_bnt_quality))
        waitUntil("the charge") { seleton.VU == 2 }
    }

    @Test fun castingTakesAFirstLinkInDvFormAsItIsAndShowsNoQualityWithoutLinks() {
        session()
        val sessions = CastContext.getSharedInstance(host).sessionManager
        sessions.startSession()
        val dv = open(APlayCast::class.java) { Utils.openAPlayCast(host, item("m5"), detail("m5"), 0) }
        dv.click(R.id.a_details_img_bnt_play)
        // m5's first link reaches the receiver unchanged, query included.
        waitUntil("the cast media") { sessions.currentCastSession.remoteMediaClient.mediaInfo?.contentId == server.url() + "/media/m5-1.mp4?q=dv" }
        waitUntil("the charge") { seleton.VU == 2 }
        ShadowToast.reset()
        val none = open(APlayCast::class.java) { Utils.openAPlayCast(host, item("m4"), detail("m4"), 0) }
        // m4 gives the cast screen no link, so the play tap only shows No Quality.
        assertEquals("No Quality", toastAfter(none, R.id.a_details_img_bnt_play))
    }

    @Test fun detailsButtonsOpenShareRateChatReportRequestAndImdb() {
        val d = details("m2")
        // Clicks a button and returns the intent it started; the wait fails if the click starts
        // nothing.
        fun next(id: Int): Intent { d.click(id); return nextStarted(d) }
        // Share goes through a chooser, so the shared text is inside its EXTRA_INTENT.
        val share = next(R.id.a_details_tv_bnt_share).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://example.com/share", share.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("https://example.com/share", next(R.id.a_details_tv_bnt_rate).dataString)
        assertEquals("https://www.facebook.com/pages/100000000000001", next(R.id.a_details_tv_bnt_chat).dataString)
        val report = next(R.id.a_details_tv_bnt_report)
        assertEquals(AReport::class.java.name, report.component!!.className)
        // The report screen gets the whole item, compared by equality after a JSON round trip.
        assertEquals(item("m2"), Gson().fromJson(report.getStringExtra("data"), ItemObj::class.java))
        assertEquals(ARequest::class.java.name, next(R.id.a_details_tv_request).component!!.className)
        // The rating button passes the title URL as the link extra, while the reviews button opens
        // MyAWeb at that URL plus /reviews.
        assertEquals("https://www.imdb.com/title/tt0000002/", next(R.id.a_details_tv_bnt_imdb_rv).getStringExtra("link"))
        val reviews = next(R.id.a_details_tv_bnt_imdb_cm)
        assertEquals(MyAWeb::class.java.name, reviews.component!!.className)
        assertEquals("https://www.imdb.com/title/tt0000002/reviews", reviews.getStringExtra("link"))
    }

    @Test fun heartSavesAndUnsavesAndSavedListKeeps15NewestFirst() {
        // The saved list is a file read back with MUtils.readFile, so storage permissions are
        // granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        val d = details("m2")
        fun saved() = MUtils.readFile("hdmovies2019", "hdmovies2019")
        // The heart toggles: the first tap saves m2, the second removes it.
        assertEquals("Saved your movies", toastAfter(d, R.id.a_details_img_heart))
        assertTrue(saved().contains("\"id\":\"m2\""))
        assertEquals("No save your movies", toastAfter(d, R.id.a_details_img_heart))
        assertFalse(saved().contains("\"id\":\"m2\""))
        // Saving copies x1 to x16 leaves 15 entries, newest first. x16 therefore leads and x1, the
        // oldest, has been dropped.
        for (n in 1..16) d.saveYour(item("m2").copy(id = "x$n"))
        val list = Gson().fromJson(saved(), Array<ItemObj>::class.java).map { it.id }
        assertEquals((16 downTo 2).map { "x$it" }, list)
    }

    @Test fun playBackupOpensDownloadLinkAndPlaysPickedFile() {
        val d = details("m2")
        val bk = open(APlayBackup::class.java, d) { d.click(R.id.a_details_tv_bnt_play_bk) }
        // The download button opens the first link in a browser through a chooser. This counts as
        // the first type 11 request.
        bk.click(R.id.a_play_bk_tv_download)
        val browser = nextStarted(bk).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertTrue(browser.dataString, browser.dataString!!.startsWith(server.url() + "/media/m2-1.mp4"))
        waitUntil("the charge") { sent("11").size == 1 }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        bk.click(R.id.a_play_bk_tv_load)
        val chooser = nextStarted(bk)
        val file = File.createTempFile("movie", ".mp4").apply { writeBytes(ByteArray(400)) }
        // The picked file comes back as a file: Uri, and APlay must receive its path unchanged in
        // the path extra.
        shadowOf(bk).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        val play = open(APlay::class.java, bk)
        assertEquals(file.path, play.intent.getStringExtra("path"))
        // Playing the local file sends the second type 11 request.
        waitUntil("the local file plays") { sent("11").size == 2 }
    }

    @Test fun getViewEarnsAViewThroughEachAdKind() {
        val d = details("m1")
        val g = open(AGetView::class.java, d) { d.click(R.id.a_details_tv_bnt_getview) }
        var vu = seleton.VU
        for (id in listOf(R.id.getview_r, R.id.getview_u, R.id.getview_v)) {
            // Each ad button must become visible, hide itself once tapped, and raise seleton.VU by
            // exactly one.
            waitUntil("the ad button") { g.v(id).visibility == View.VISIBLE }
            g.click(id)
            assertEquals(View.GONE, g.v(id).visibility)
            waitUntil("the view") { seleton.VU == vu + 1 }
            vu++
        }
        // One type 11 request per earned view, three in all.
        assertEquals(3, sent("11").size)
    }

    @Test fun backFromGetViewWithNoViewsAndNoAdsGrantsOne() {
        session()
        // Every ad kind is turned off and seleton.VU is zeroed, so the screen has nothing to
        // offer.
        seleton.getConfig(host).apply { isShowAdmod = false; sUnityAdsAppID = ""; sVungleID = "" }
        seleton.VU = 0
        val g = open(AGetView::class.java) { Utils.openAGetView(host) }
        // Back then grants one: a single type 11 request with amt 1, and the screen closes.
        g.click(R.id.getview_back)
        waitUntil("the granted view") { seleton.VU == 1 }
        assertEquals("1", sent("11").single()["amt"])
        assertTrue(g.isFinishing)
    }

    @Test fun requestSendsRt1OrAsksForInput() {
        session()
        val r = open(ARequest::class.java) { Utils.openARequest(host) }
        // An empty field only shows the input prompt and sends nothing.
        assertEquals(r.getString(R.string.inputyourmovies), toastAfter(r, R.id.a_request_tv_send))
        assertTrue(sent("16").isEmpty())
        r.findViewById<EditText>(R.id.a_request_edt).setText("Dune")
        assertEquals(r.getString(R.string.thankyou), toastAfter(r, R.id.a_request_tv_send))
        // The request goes out as type 16 with rt 1 and the typed text as cmt, and the send button
        // becomes invisible.
        assertEquals("1" to "Dune", sent("16").single().let { it["rt"] to it["cmt"] })
        assertEquals(View.INVISIBLE, r.v(R.id.a_request_tv_send).visibility)
    }

    @Test fun reportSendsFeedbackErrorAndSubWithTheirRtOrAsksForInput() {
        session()
        val r = open(AReport::class.java) { Utils.openAReport(host, item("m2")) }
        // Each case is a send button, the input that makes it valid, and the expected rt and cmt.
        // cmt is s2- followed by the typed text or the checked box's underscore tag.
        val cases = listOf(
            Triple(R.id.a_report_tv_send_feedback, { r.findViewById<EditText>(R.id.a_report_edt_feedback).setText("no audio") }, "4" to "s2-no audio"),
            Triple(R.id.a_report_tv_send_error, { r.findViewById<CheckBox>(R.id.a_report_cb_nosound).isChecked = true }, "2" to "s2-_NoSound"),
            Triple(R.id.a_report_tv_send_sub, { r.findViewById<CheckBox>(R.id.a_report_sub_cb_notsync).isChecked = true }, "3" to "s2-_NotSync"))
        // The prompts shown when nothing is filled in, in the same order as cases.
        val empty = listOf(r.getString(R.string.describetheissue), "Please check Error", "Please check sub error")
        for ((n, c) in cases.withIndex()) {
            // Each button is first tried empty, then after its input is set, and must become
            // invisible once it has sent.
            assertEquals(empty[n], toastAfter(r, c.first))
            c.second()
            assertEquals(r.getString(R.string.thankyou), toastAfter(r, c.first))
            assertEquals(c.third, sent("16").last().let { it["rt"] to it["cmt"] })
            assertEquals("m2", sent("16").last()["mid"])
            assertEquals(View.INVISIBLE, r.v(c.first).visibility)
        }
        // One type 16 request per case, and no more.
        assertEquals(3, sent("16").size)
        // Opened without a movie, the screen sends nothing.
        val bare = open(AReport::class.java) { host.startActivity(Intent(host, AReport::class.java)) }
        bare.findViewById<EditText>(R.id.a_report_edt_feedback).setText("no audio")
        bare.click(R.id.a_report_tv_send_feedback)
        // The count staying at 3 is how the test sees that nothing was sent.
        assertEquals(3, sent("16").size)
    }

    @Test fun webScreensLoadTheirLinkShowTitleAndGoBack() {
        session()
        val web = open(MyAWeb::class.java) { MUtils.openMyAWeb(host, "IMDB", "https://www.imdb.com/title/tt0000002/reviews") }
        // MyAWeb loads the given link unchanged, and its back button finishes it.
        assertEquals("https://www.imdb.com/title/tt0000002/reviews", shadowOf(web.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        web.click(R.id.my_a_web_bnt_back)
        assertTrue(web.isFinishing)
        val policy = seleton.getConfig(host).sLinkPrivatePolicy
        // The policy link comes from the session config. MyAWebTitle loads it unchanged and shows
        // the passed title in its title bar.
        val titled = open(MyAWebTitle::class.java) { MUtils.openMyAWebTitle(host, "Privacy policy", policy) }
        assertEquals(policy, shadowOf(titled.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        assertEquals("Privacy policy", titled.text(R.id.title_back_tv_title))
        titled.click(R.id.title_back_img_back)
        assertTrue(titled.isFinishing)
    }
}
