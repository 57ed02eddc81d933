// The start of the app on this machine: Robolectric plays the Android host. It starts the stub
// server on 127.0.0.1, launches ApplicationApp and the launcher ASplash, which loads config and
// user and opens AMain, and prints what the main screen shows.
// Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package com.app.codev

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.codev.mv.AMain
import com.app.codev.mv.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartApp : AppTestBase() {
    @Test
    fun start() {
        val main = launch(AMain::class.java, startSession()).get()
        val rc = main.findViewById<RecyclerView>(R.id.rc_custome_rc)
        waitUntil("the first tab's list") { (rc.adapter?.itemCount ?: 0) > 1 }
        rc.measure(0, 0); rc.layout(0, 0, 1080, 20000)
        println("AMain shows:")
        for (i in 0 until rc.childCount) {
            rc.getChildAt(i).findViewById<TextView?>(R.id.adapter_item_title)?.let { println("  " + it.text) }
        }
    }
}
