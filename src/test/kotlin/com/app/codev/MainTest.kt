/*
 * Drives AMain under Robolectric against the stub server. Each test goes through the splash, takes
 * the intent the splash starts AMain with, and launches AMain from it. The test then reads the
 * fragment in main_content, its rows, started intents and the requests the server recorded. Rows
 * are produced by measuring and laying out the RecyclerView by hand, since Robolectric draws no
 * frames. Paging comes from laying the list out short and scrolling past its end. Every tab
 * switch, pull, tap and dialog click is followed by a waitUntil loop that idles the main looper
 * until the expected fragment, rows or intent appear.
 */
package com.app.codev

import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.codev.fragment.CateDetailsFragment
import com.app.codev.fragment.CateFragment
import com.app.codev.fragment.YourFragment
import com.app.codev.mutils.Seleton
import com.app.codev.mv.ADetails
import com.app.codev.mv.AMain
import com.app.codev.mv.ARequest
import com.app.codev.mv.R
import com.app.codev.myactivity.MyAWebTitle
import com.app.codev.mylibrary.RcCustom
import com.app.codev.mymodel.ItemObj
import com.app.codev.myytb.MyYtbActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainTest : AppTestBase() {
    /**
     * Going through the splash first means the session AMain reads is already loaded, and AMain
     * gets exactly the intent the splash built.
     */
    private fun main(): AMain = launch(AMain::class.java, startSession()).get()
    /**
     * The !! fails the test at once if main_content holds no fragment.
     */
    private fun top(m: AMain): Fragment = m.supportFragmentManager.findFragmentById(R.id.main_content)!!
    private fun tab(m: AMain, id: Int) {
        // Setting selectedItemId goes through the bottom bar's selection listener, just as a tap
        // on that item would.
        m.findViewById<BottomNavigationView>(R.id.a_main_bottom_navi).selectedItemId = id
        // The old fragment is read after the selection but before the looper runs the replacing
        // transaction. The wait therefore ends only when a different fragment with a created view
        // is on top.
        val old = top(m)
        waitUntil("tab") { top(m) !== old && top(m).view != null }
    }
    /**
     * The RecyclerView sits in the rc field of the RcCustom with id rc_custom_use, so this works
     * only while the top fragment's layout holds that view.
     */
    private fun rc(m: AMain): RecyclerView = top(m).requireView().findViewById<RcCustom>(R.id.rc_custom_use).rc!!

    /** Lays the list out [h] pixels high and returns the rows it shows. */
    private fun rows(rc: RecyclerView, h: Int = 20000): List<View> {
        // EXACTLY specs of 1080 by h make the list bind rows without a drawn frame. The 20000 px
        // default is tall enough for the lists these tests load. A height of 600 leaves later rows
        // unbound, so a scroll can reach the end.
        rc.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(h, EXACTLY)); rc.layout(0, 0, 1080, h)
        // childCount counts only the rows the layout created, so the same list gives fewer rows at
        // a smaller h.
        return (0 until rc.childCount).map { rc.getChildAt(it) }
    }
    /**
     * Rows without an adapter_item_title view are skipped, so only titled rows are counted.
     */
    private fun titles(rc: RecyclerView) = rows(rc).mapNotNull { it.findViewById<TextView?>(R.id.adapter_item_title)?.text?.toString() }
    private fun waitTitles(m: AMain, n: Int): List<String> {
        // Each check lays the list out again, so rows bound from a reply that just arrived are
        // counted. A count that passes n keeps the loop waiting until it times out.
        waitUntil("$n rows") { titles(rc(m)).size == n }
        return titles(rc(m))
    }
    /** The pull gesture's animation ends only on a drawn frame, which Robolectric doesn't draw: call its listener. */
    private fun swipe(v: SwipeRefreshLayout) =
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(v) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

    @Test
    fun startShowsWelcomeAndPromotionOpensStore() {
        val m = main()
        // The welcome toast is already shown when setup returns. The promotion dialog needs more
        // looper work, hence the wait before reading it.
        assertEquals("Welcome", ShadowToast.getTextOfLatestToast())
        waitUntil("promotion") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val d = ShadowDialog.getLatestDialog()
        assertEquals("Try our other app", d.findViewById<TextView>(R.id.dialog_message).text.toString())
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.dialog_icon).visibility)
        // The positive button must start an intent whose data is the store link for the other app.
        d.findViewById<View>(R.id.dialog_positiveBtn).performClick()
        assertEquals("market://details?id=com.example.other", nextStarted(m).dataString)
    }

    @Test
    fun newTabShowsBannerPagesMoreAndRefreshes() {
        val m = main()
        val rc = rc(m)
        // The first tab lists six titled rows in the stub server's order.
        assertEquals(listOf("Silent River", "Harbor Lights", "The Long Winter", "Red Canyon", "Paper Moon Club", "Last Train Home"), waitTitles(m, 6))
        // The first row must also hold the banner view adapter_item_ads_linear.
        assertTrue(rows(rc)[0].findViewById<View?>(R.id.adapter_item_ads_linear) != null)
        // With only 600 px laid out, scrolling 5000 px reaches the end of the list. That must
        // bring three more titles and a type 2 request with page 1.
        rows(rc, 600); rc.scrollBy(0, 5000)
        assertEquals(listOf("Iron Garden", "City of Glass", "Summer Tide"), waitTitles(m, 9).drop(6))
        assertEquals("1", sent("2").last()["page"])
        // The pull starts the list over. It is back to six rows, and the last type 2 request
        // carries page 0 again.
        swipe(top(m).requireView().findViewById<RcCustom>(R.id.rc_custom_use).swip!!)
        assertEquals("Silent River", waitTitles(m, 6)[0])
        assertEquals("0", sent("2").last()["page"])
    }

    @Test
    fun homeTabShowsPageOneThenMore() {
        val m = main()
        tab(m, R.id.menu_2)
        // menu_2 shows its own first page, starting with Open Road.
        assertEquals("Open Road", waitTitles(m, 6)[0])
        rows(rc(m), 600); rc(m).scrollBy(0, 5000)
        // The ninth title can only appear once the second page is appended. The last type 2
        // request must carry k home and page 1.
        assertEquals("Red Canyon", waitTitles(m, 9)[8])
        assertEquals(mapOf("k" to "home", "page" to "1"), sent("2").last().filterKeys { it == "k" || it == "page" })
    }

    @Test
    fun categoryTabKeepsItsStackAndBackPopsThenExits() {
        val m = main()
        tab(m, R.id.menu_3)
        // Categories are counted as laid-out rows, not titles: exactly three.
        waitUntil("categories") { rows(rc(m)).size == 3 }
        val list = top(m).requireView().findViewById<RcCustom>(R.id.rc_custom_use)
        swipe(list.swip!!)
        // After the pull, the list's viewResult view is gone once the reply arrives, and the same
        // three rows must come back.
        waitUntil("categories again") { list.viewResult!!.visibility == View.GONE }
        assertEquals(3, rows(rc(m)).size)
        // Tapping the second category replaces the top fragment with CateDetailsFragment, which
        // sends a type 2 request with k c2.
        rows(rc(m))[1].performClick()
        waitUntil("category list") { top(m) is CateDetailsFragment }
        assertEquals("Harbor Lights", waitTitles(m, 6)[0])
        assertEquals("c2", sent("2").last()["k"])
        // Leaving for menu_1 and coming back must keep the stack inside the category tab, so the
        // details fragment is still on top.
        tab(m, R.id.menu_1)
        tab(m, R.id.menu_3)
        assertTrue(top(m) is CateDetailsFragment)
        // The title bar's back pops to CateFragment. A further back press at that root finishes
        // AMain.
        top(m).requireView().findViewById<View>(R.id.title_back_img_back).performClick()
        waitUntil("root") { top(m) is CateFragment }
        m.onBackPressed()
        assertTrue(m.isFinishing)
    }

    @Test
    fun itemTapOpensDetails() {
        val m = main()
        waitTitles(m, 6)
        // The third row must be movie m2, which ADetails receives as JSON in its data extra.
        rows(rc(m))[2].findViewById<View>(R.id.adapter_item_linear).performClick()
        val i = nextStarted(m)
        assertEquals(ADetails::class.java.name, i.component!!.className)
        assertEquals("m2", Gson().fromJson(i.getStringExtra("data"), ItemObj::class.java).id)
    }

    @Test
    fun lerModeKeepsTwoTabsAndTapOpensTrailer() {
        val intent = startSession()
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // The config is changed after the splash has stored the session but before AMain is
        // created. AMain therefore builds its bottom bar with versionTrailerServer 0, which leaves
        // two items.
        Seleton.getInstance().setConfig(Seleton.getInstance().getConfig(app).copy(versionTrailerServer = 0), app)
        val m = launch(AMain::class.java, intent).get()
        assertEquals(2, m.findViewById<BottomNavigationView>(R.id.a_main_bottom_navi).menu.size())
        waitTitles(m, 6)
        // In this mode, tapping the second row opens MyYtbActivity with yt1 in YTB_ID instead of
        // ADetails.
        rows(rc(m))[1].findViewById<View>(R.id.adapter_item_linear).performClick()
        val i = nextStarted(m)
        assertEquals(MyYtbActivity::class.java.name, i.component!!.className)
        assertEquals("yt1", i.getStringExtra("YTB_ID"))
    }

    @Test
    fun searchListsResultsAndNextPageButNotEmptyKeyword() {
        val m = main()
        tab(m, R.id.menu_4)
        val enter = top(m).requireView().findViewById<View>(R.id.search_tv_enter)
        // This first click comes while the field is empty and must send nothing; the final check
        // allows only two type 8 requests.
        enter.performClick()
        top(m).requireView().findViewById<EditText>(R.id.search_edt).setText("e")
        enter.performClick()
        assertEquals("Silent River", waitTitles(m, 6)[0])
        rows(rc(m), 600); rc(m).scrollBy(0, 5000)
        waitUntil("page 2") { titles(rc(m)).size > 6 }
        // Each request is reduced to k followed by page, so e0 and e1 mean keyword e at page 0,
        // then at page 1.
        assertEquals(listOf("e0", "e1"), sent("8").map { it["k"] + it["page"] })
    }

    @Test
    fun userTabShowsIdAndViewsAndOpensItsPages() {
        val m = main()
        tab(m, R.id.menu_5)
        val v = top(m).requireView()
        // Only the last space-separated word is compared, so the label before the number may
        // change.
        assertEquals("1001", v.findViewById<TextView>(R.id.user_id).text.split(" ").last())
        assertEquals("3", v.findViewById<TextView>(R.id.user_view).text.split(" ").last())
        v.findViewById<View>(R.id.user_tv_request).performClick()
        assertEquals(ARequest::class.java.name, nextStarted(m).component!!.className)
        v.findViewById<View>(R.id.user_tv_policy).performClick()
        val web = nextStarted(m)
        assertEquals(MyAWebTitle::class.java.name, web.component!!.className)
        // The policy link comes from the session config, which names the stub server's own
        // /page/policy.
        assertEquals(server.url() + "/page/policy", web.getStringExtra("link"))
        v.findViewById<View>(R.id.user_tv_yourmv).performClick()
        waitUntil("your movies") { top(m) is YourFragment }
    }

    @Test
    fun yourMoviesListsSavedItemsWithoutRequestAndTapOpensDetails() {
        val m = main()
        waitTitles(m, 6)
        // The saved list is emptied and one movie is saved through AMain itself, so the fragment
        // has exactly one entry to show.
        m.setListSave(ArrayList())
        m.saveYour(ItemObj("s3", "m3", "c3", "The Long Winter", "", "", 1, 1, 2013, 0, "KR", "", "yt0", "", 5.9f, ""))
        tab(m, R.id.menu_5)
        // The request count is taken before the fragment opens and must not change. That shows the
        // saved list is shown from local data only.
        val before = server.requests().size
        top(m).requireView().findViewById<View>(R.id.user_tv_yourmv).performClick()
        waitUntil("your movies") { top(m) is YourFragment }
        assertEquals(listOf("The Long Winter"), waitTitles(m, 1))
        assertEquals(before, server.requests().size)
        rows(rc(m))[0].findViewById<View>(R.id.adapter_item_linear).performClick()
        // A saved movie opens ADetails with its own JSON, just as a listed one does.
        assertEquals("m3", Gson().fromJson(nextStarted(m).getStringExtra("data"), ItemObj::class.java).id)
    }
}
