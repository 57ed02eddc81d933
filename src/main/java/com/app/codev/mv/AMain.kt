/*
 * Hosts the app's main screen, keeping a separate fragment back stack for each of five
 * bottom-navigation tabs, numbered 1 to 5, and swapping one fragment at a time into the content
 * area. Picking a tab re-shows the top of that tab's stack, or creates its root fragment on first
 * visit. Back presses pop within the current tab and leave through exit() when only the root is
 * left. While resumed, the activity listens on EventBus for ItemObj events to open an item. Half a
 * second after creation it may show a dialog promoting another app, driven by remote config.
 */
package com.app.codev.mv

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.app.codev.fragment.CateFragment
import com.app.codev.fragment.HomeFragment
import com.app.codev.fragment.NewFragment
import com.app.codev.fragment.SearchFragment
import com.app.codev.fragment.UserFragment
import com.app.codev.mutils.MConstants
import com.app.codev.mutils.MUtils
import com.app.codev.mutils.Seleton
import com.app.codev.mylibrary.DialogSimple
import com.app.codev.mymodel.ItemObj
import com.app.codev.utils.Utils
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.Stack
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AMain: ABase() {
    /**
     * Maps a tab number (1..5) to its own stack, so each tab remembers its screens independently;
     * the top element is the fragment currently shown for that tab.
     */
    private lateinit var mStacks: HashMap<Int, Stack<Fragment>>
    /**
     * Starts at 1, so the first screen shown on launch is NewFragment.
     */
    private var mCurrentMenu = 1
    private lateinit var bottomNavigation: BottomNavigationView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_main)
        // Must run before initBottomNavigation and anything that calls clickMenu, because mStacks
        // is lateinit and every stack is looked up with !!.
        inItFragment()
        initBottomNavigation()
        AnalyticsEventInApp("SCR_AMain", "")
        admodInsterstialInit()
        unityInit()
        if (!TextUtils.isEmpty(Seleton.getInstance().getConfig(this).msg_main_screen)
                && !Seleton.getInstance().getConfig(this).isLer) {
            MUtils.toast(this, Seleton.getInstance().getConfig(this).msg_main_screen)
        }
        // One-shot 500 ms timer: onTick does nothing and checkSuggesA runs once in onFinish.
        object : CountDownTimer(500, 500) {
            override fun onTick(millisUntilFinished: Long) {
            }
            override fun onFinish() {
                checkSuggesA()
            }
        }.start()
    }

    private fun initBottomNavigation() {
        bottomNavigation = findViewById(R.id.a_main_bottom_navi)
        // With isLer set, only tabs 1 and 5 stay in the bar, so mCurrentMenu can then only become
        // 1 or 5 through the listener.
        if (Seleton.getInstance().isLer()) {
            bottomNavigation.menu.removeItem(R.id.menu_2)
            bottomNavigation.menu.removeItem(R.id.menu_3)
            bottomNavigation.menu.removeItem(R.id.menu_4)
        }
        bottomNavigation.setOnNavigationItemSelectedListener(object : BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                // An unmatched item id leaves mCurrentMenu unchanged, so the current tab is simply
                // re-shown; returning true marks the item as selected.
                when (item.itemId) {
                    R.id.menu_1 -> mCurrentMenu = 1
                    R.id.menu_2 -> mCurrentMenu = 2
                    R.id.menu_3 -> mCurrentMenu = 3
                    R.id.menu_4 -> mCurrentMenu = 4
                    R.id.menu_5 -> mCurrentMenu = 5
                }
                clickMenu(mCurrentMenu)
                return true
            }
        })
    }

    private fun inItFragment() {
        mStacks = hashMapOf()
        mStacks[1] = Stack<Fragment>()
        mStacks[2] = Stack<Fragment>()
        mStacks[3] = Stack<Fragment>()
        mStacks[4] = Stack<Fragment>()
        mStacks[5] = Stack<Fragment>()
        clickMenu(mCurrentMenu)
    }

    /**
     * Exceptions are caught and ignored, so a failed switch leaves whatever fragment was already
     * on screen.
     */
    private fun clickMenu(idMenu: Int) {
        try {
            mCurrentMenu = idMenu
            // First visit to a tab: its root fragment is created and pushed, so every tab's stack
            // holds at least one entry after this.
            if (mStacks[mCurrentMenu]!!.size == 0) {
                when (mCurrentMenu) {
                    1 -> {
                        pushFragments(mCurrentMenu, NewFragment(), shouldAnimate = false, shouldAdd = true)
                    }
                    2 -> {
                        pushFragments(mCurrentMenu, HomeFragment(), shouldAnimate = false, shouldAdd = true)
                    }
                    3 -> {
                        pushFragments(mCurrentMenu, CateFragment(), shouldAnimate = false, shouldAdd = true)
                    }
                    4 -> {
                        pushFragments(mCurrentMenu, SearchFragment(), shouldAnimate = false, shouldAdd = true)
                    }
                    5 -> {
                        pushFragments(mCurrentMenu, UserFragment(), shouldAnimate = false, shouldAdd = true)
                    }
                }
            } else {
                // Revisit: the existing top fragment is shown again without being pushed, so the
                // stack depth stays the same.
                pushFragments(mCurrentMenu, mStacks[mCurrentMenu]!!.lastElement(), shouldAnimate = false, shouldAdd = false)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Same as the tagged overload but always pushes onto the current tab's stack; usable by
     * fragments opening deeper screens within the active tab.
     */
    fun pushFragments(fragment: Fragment, shouldAnimate: Boolean, shouldAdd: Boolean) {
        if (shouldAdd)
            mStacks[mCurrentMenu]!!.push(fragment)
        val ft = supportFragmentManager.beginTransaction()
        if (shouldAnimate)
            ft.setCustomAnimations(R.anim.anim_enter, R.anim.anim_exit)
        // replace swaps out whatever fragment is in main_content; commit schedules the transaction
        // rather than running it immediately.
        ft.replace(R.id.main_content, fragment)
        ft.commit()
    }

    fun pushFragments(tag: Int, fragment: Fragment, shouldAnimate: Boolean, shouldAdd: Boolean) {
        if (shouldAdd)
            mStacks[tag]!!.push(fragment)
        val ft = supportFragmentManager.beginTransaction()
        if (shouldAnimate)
            ft.setCustomAnimations(R.anim.anim_enter, R.anim.anim_exit)
        ft.replace(R.id.main_content, fragment)
        ft.commit()
    }

    fun popFragments() {
        // Reads the element below the top before popping, so the stack needs at least two entries;
        // e.g. [A, B, C] gives elementAt(1) = B, C is popped and B is shown.
        val fragment = mStacks[mCurrentMenu]!!.elementAt(mStacks[mCurrentMenu]!!.size - 2)
        mStacks[mCurrentMenu]!!.pop()
        val ft = supportFragmentManager.beginTransaction()
        ft.setCustomAnimations(R.anim.anim_pop_enter, R.anim.anim_pop_exit)
        ft.replace(R.id.main_content, fragment)
        ft.commit()
    }

    override fun onBackPressed() {
        actionBackKey()
    }

    fun actionBackKey() {
        // A root-only stack means nothing to pop, so back leaves through exit(); otherwise
        // popFragments runs, skipped while the activity is finishing.
        if (mStacks[mCurrentMenu]!!.size == 1) {
            exit()
        } else {
            if (!isFinishing) {
                popFragments()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Registration in onResume and removal in onPause mean events are delivered only while
        // this screen is in the foreground; the isRegistered checks avoid double register or
        // unregister.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        if (Seleton.getInstance().getCountIndexFullMain() == 0) {
            admodInsterstialShow()
        }
    }

    override fun onPause() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onPause()
    }

    /**
     * Subscribing to Any? makes this receive every event type posted on the default bus; only
     * ItemObj is acted on, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Any?) {
        if (event is ItemObj) {
            if (Seleton.getInstance().isLer()){
                MUtils.openMyYtbActivity(this, event.tr)
            } else {
                Utils.openADetails(this, event)
            }
        }
    }

    fun checkSuggesA() {
        // Config format: "true-message-imageLink-packageName"
        val promoteVersion = Seleton.getInstance().getConfig(this).promoteAppVersion
        // True only when the configured version is higher than this build, e.g. VERSION_CODE 10
        // and promoteAppVersion 12.
        val isSuggessA = if (MConstants.getVERSION_CODE() < promoteVersion) true else false
        val sugges_other = Seleton.getInstance().getConfig(this).sPromoteAppOther
        if (isSuggessA == false || TextUtils.isEmpty(sugges_other) || Seleton.getInstance().getConfig(this).isLer) {
            return
        } else {
            val arrs = sugges_other.split("-".toRegex()).toTypedArray()
            // Splitting on every hyphen means a message, link or package containing "-" yields
            // more than four parts and the dialog is skipped; "true-a-b-c" passes with a as
            // message, b as image link and c as package.
            if (arrs.size != 4 || "true" != arrs[0]){
                return
            } else {
                DialogSimple.Builder(this)
                    .setTitle("")
                    .setMessage(arrs[1])
                    .setImageLink(arrs[2])
                    .OnNegativeClicked(getString(R.string.cancel), object : DialogSimple.DialogSimpleListener {
                        override fun OnClick() {
                        }
                    })
                    .OnPositiveClicked(getString(R.string.ok), object : DialogSimple.DialogSimpleListener {
                        override fun OnClick() {
                            MUtils.openGoogleApp(this@AMain, arrs[3])
                        }
                    })
                    .build()
            }
        }
    }
}
