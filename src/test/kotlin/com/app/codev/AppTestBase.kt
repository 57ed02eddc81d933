package com.app.codev

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.app.codev.mutils.Seleton
import com.app.codev.mymodel.DetailObj
import com.app.codev.mymodel.ItemObj
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.app.codev.mv.ASplash
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer
import java.io.File
import java.time.Duration

/**
 * Starts the stub server for each test, points the app at it, and lets the main looper run while
 * the app waits for its replies.
 */
abstract class AppTestBase {
    lateinit var server: StubServer

    init {
        // Retrofit delivers its callbacks on the main thread only on an Android VM.
        System.setProperty("java.vm.name", "Dalvik")
    }

    @Before
    fun startServer() {
        forgetSession()
        server = StubServer.start()
        server.pointAppAt()
    }

    private val launched = ArrayList<ActivityController<*>>()

    @After
    fun stopServer() {
        // Closes what the test opened, so no screen stays registered on EventBus or Cast.
        for (controller in launched.reversed()) runCatching { controller.pause().stop().destroy() }
        server.stop()
    }

    /** Drops the process-wide session, as a new process would start without it. */
    fun forgetSession() = Seleton::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)

    /** The stub server's data file, and one of its movies and its details as the app receives them. */
    val stubData: JsonObject by lazy { JsonParser.parseString(File("stubs/server/data.json").readText()).asJsonObject }

    fun item(id: String): ItemObj = stubData["items"].asJsonArray.first { it.asJsonObject["id"].asString == id }
        .toString().replace("{base}", server.url()).let { Gson().fromJson(it, ItemObj::class.java) }

    fun detail(id: String): DetailObj = Gson().fromJson(stubData.getAsJsonObject("details")[id], DetailObj::class.java)

    /** The requests of type [t] that the app sent, in order. */
    fun sent(t: String) = server.requests().filter { it["t"] == t }

    fun waitUntil(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15000
        while (!condition()) {
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** Waits for the next activity that [from] starts and returns its intent. */
    fun nextStarted(from: Activity): Intent {
        var next: Intent? = null
        waitUntil("an activity started from ${from.javaClass.simpleName}") {
            next = shadowOf(from).nextStartedActivity
            next != null
        }
        return next!!
    }

    /** Opens the app from its launcher and returns the intent with which the splash opens AMain. */
    fun startSession(): Intent = nextStarted(launch(ASplash::class.java).get())

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(type, intent).setup().also { launched.add(it) }
}
