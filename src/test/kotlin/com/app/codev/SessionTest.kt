/*
 * Robolectric tests run the splash activity and the Seleton singleton end to end. They launch
 * ASplash, read its views and the activity it starts next, check the requests the stub server
 * recorded, and inspect what Seleton keeps for config, view balance and user id. Several tests
 * assign MConstants fields, a system property or the server field directly. Most tests depend on
 * startup state from other tests.
 */
package com.app.codev

import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.app.codev.mutils.GetText
import com.app.codev.mutils.MConstants
import com.app.codev.mutils.Seleton
import com.app.codev.mv.AMain
import com.app.codev.mv.ASplash
import com.app.codev.mv.R
import com.app.codev.mymodel.ConfigData
import com.app.codev.mymodel.ConfigObj
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SessionTest : AppTestBase() {
    /**
     * A getter, so each access reads the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun splashLoadsConfigAndUserThenOpensMain() {
        val splash = launch(ASplash::class.java).get()
        assertEquals("Version : 1", splash.findViewById<TextView>(R.id.splash_tv_vs).text.toString())
        val next = nextStarted(splash)
        assertEquals(AMain::class.java.name, next.component!!.className)
        val sent = server.requests()
        // The splash sends exactly two requests, with t values "1" and then "6"; the second
        // carries the device id as did.
        assertEquals(listOf("1", "6"), sent.map { it["t"] })
        assertEquals(MConstants.DV_ID, sent[1]["did"])
        assertEquals(3, Seleton.getInstance().vu)
        assertEquals("Welcome", Seleton.getInstance().getConfig(app).msg_main_screen)
        // The same device gets the same user back.
        val firstUid = Seleton.getInstance().getuid(app)
        startSession()
        assertEquals(firstUid, Seleton.getInstance().getuid(app))
    }

    @Test
    fun splashShowsErrorIconWhenServerIsDownAndRetriesOnTap() {
        server.stop()
        val splash = launch(ASplash::class.java).get()
        val error = splash.findViewById<View>(R.id.view_load_img_error)
        waitUntil("the error icon") { error.visibility == View.VISIBLE }
        // The fresh server is assigned to the field, so later checks use it, and it must be
        // re-pointed before the retry.
        server = stubserver.StubServer.start()
        server.pointAppAt()
        error.performClick()
        assertEquals(AMain::class.java.name, nextStarted(splash).component!!.className)
    }

    @Test
    fun splashFallsBackToFirebaseNodeWhenConfigFails() {
        // Port 1 on loopback refuses the connection, so the config request fails and the splash
        // falls back to the Firebase node.
        MConstants.HOST_API = "https://127.0.0.1:1"
        val splash = launch(ASplash::class.java).get()
        val info = splash.findViewById<TextView>(R.id.splash_tv_info)
        waitUntil("the Firebase message") { info.text.toString() == "Service message: use the links below" }
        assertEquals("https://example.com/app1", splash.findViewById<TextView>(R.id.item_contact_tv_link_web1).text.toString())
        assertTrue(splash.findViewById<View>(R.id.view_load_img_error).visibility == View.VISIBLE)
        // A node with only a message keeps the splash's own links and page.
        System.setProperty("firebase.database.url", server.url() + "/fb/messageOnly")
        val bare = launch(ASplash::class.java).get()
        waitUntil("the bare node's message") { bare.findViewById<TextView>(R.id.splash_tv_info).text.toString() == "Service message without links" }
        // link1 keeps the value from the app's string resource.
        assertEquals(bare.getString(R.string.link1), bare.link1)
        bare.findViewById<View>(R.id.item_contact_img_face).performClick()
        assertEquals("https://www.facebook.com/pages/100000000000000", nextStarted(bare).dataString)
    }

    @Test
    fun updateDialogCancelContinuesToMain() {
        val splash = launch(ASplash::class.java).get()
        // This uses up the first start of AMain, so the check after cancel sees only the start the
        // dialog caused.
        nextStarted(splash)
        // The server version 5 is above the app's version 1, which the first test reads from the
        // splash, so an update is offered.
        val config = Seleton.getInstance().getConfig(app).copy(versionCurrentServer = 5)
        splash.handleResultConfig(ConfigData(config))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.dialog_negativeBtn).performClick()
        assertEquals(AMain::class.java.name, nextStarted(splash).component!!.className)
        // A forced update offers no cancel.
        splash.handleResultConfig(ConfigData(config.copy(isForceUpdateApp = true)))
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_negativeBtn).visibility)
    }

    @Test
    fun configIsCheckedAgainstTheTrailerVersionWhenStored() {
        MConstants.VERSION_CODE = 10
        // With VERSION_CODE 10, current 12 and trailer 11, the app is behind the trailer: an
        // update is flagged and isLer stays false.
        Seleton.getInstance().setConfig(ConfigObj(versionCurrentServer = 12, versionTrailerServer = 11, isShowAdmod = true), app)
        assertTrue(Seleton.getInstance().getConfig(app).isUpdateApp)
        assertFalse(Seleton.getInstance().isLer())
        // Trailer 10 equals VERSION_CODE, so isLer turns true and both the update flag and
        // isShowAdmod are cleared when the config is stored.
        Seleton.getInstance().setConfig(ConfigObj(versionCurrentServer = 12, versionTrailerServer = 10, isShowAdmod = true), app)
        val config = Seleton.getInstance().getConfig(app)
        assertTrue(Seleton.getInstance().isLer())
        assertFalse(config.isUpdateApp || config.isShowAdmod)
    }

    @Test
    fun sessionKeepsBalanceAndSurvivesRestart() {
        // No config is stored before a session starts.
        assertNull(Seleton.getInstance().getConfig(app))
        startSession()
        val session = Seleton.getInstance()
        session.setConfig(session.getConfig(app).copy(number_add_view = 2, number_decrease_view = 1, numberAdmodFullCount = 3), app)
        // Worked: the balance starts at 3, adding 2 gives 5, and subtracting 1 gives 4.
        assertEquals(5, session.IVU())
        assertEquals(4, session.DVU())
        // With numberAdmodFullCount 3, the full-screen index counts 0, 1, 2 and then wraps back to
        // 0.
        assertEquals(listOf(0, 1, 2, 0), List(4) { session.getCountIndexFullMain() })
        val uid = session.getuid(app)
        forgetSession()
        // After the session is dropped, the stored config and uid are read back unchanged.
        assertEquals(2, Seleton.getInstance().getConfig(app).number_add_view)
        assertEquals(uid, Seleton.getInstance().getuid(app))
    }

    @Test
    fun requestTextRoundTripsAndForeignTextDecodesEmpty() {
        val text = "pk=com.app.codev.mv;k=new;page=0;ver=1"
        assertEquals(text, GetText.aesDe(GetText.aesEn(text)))
        // Text that was never encrypted decodes to an empty string and does not throw.
        assertEquals("", GetText.aesDe("not encrypted"))
    }
}
