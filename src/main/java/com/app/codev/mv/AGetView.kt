/*
 * Screen offering rewarded ads from three providers, one button for each. A button is shown once
 * its provider reports a loaded ad and hides itself when clicked. addUView(1) is called on click
 * for Unity and Vungle, and on show success for AdMob. Leaving the screen also calls it when VU is
 * at most zero and no Unity or AdMob ad was ready.
 */
package com.app.codev.mv

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.app.codev.mutils.Seleton

class AGetView : ABase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_getview)

        admodRewardInit()

        // Unity readiness is checked only here at creation; no other code in this class shows its
        // button later.
        if (unityRewardIsReady()) {
            findViewById<TextView>(R.id.getview_u).visibility = View.VISIBLE
            isHaveAds = true
        }
        // Vungle loading starts only when the config holds a non-empty Vungle ID; its button
        // appears in vungleRewardLoadFinish.
        if (!TextUtils.isEmpty(Seleton.getInstance().getConfig(this).sVungleID))
            vungleRewardLoad()

        AnalyticsEventInApp("SCR_AGetView", "")

        findViewById<ImageView>(R.id.getview_back).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.getview_u).setOnClickListener {
            addUView(1)
            findViewById<TextView>(R.id.getview_u).visibility = View.GONE
            unityRewardShow()
            AnalyticsEventInApp("EV_BNT_GETVIEW_UNITY", "CLICK UNITY")
        }
        findViewById<TextView>(R.id.getview_r).setOnClickListener {
            findViewById<TextView>(R.id.getview_r).visibility = View.GONE
            admodRewardShow()
            AnalyticsEventInApp("EV_BNT_GETVIEW_ADMOD", "CLICK ADMOD")
        }
        findViewById<TextView>(R.id.getview_v).setOnClickListener {
            addUView(1)
            findViewById<TextView>(R.id.getview_v).visibility = View.GONE
            vungleRewardShow()
        }
        vungleBannerCreate(findViewById<LinearLayout>(R.id.getview_linear_bottom), 0)
        unityAddBannerSmall(findViewById<LinearLayout>(R.id.getview_linear_bottom), 0)
    }

    override fun admodRewardShowSuccess() {
        addUView(1)
    }

    override fun admodRewardSuccess() {
        isHaveAds = true
        findViewById<TextView>(R.id.getview_r).visibility = View.VISIBLE
    }

    /**
     * Set only when a Unity or AdMob ad is ready; a Vungle load leaves it false, which
     * onBackPressed relies on.
     */
    var isHaveAds = false

    override fun vungleNativeLoadSuccess() {
    }

    override fun vungleRewardLoadFinish() {
        findViewById<TextView>(R.id.getview_v).visibility = View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onBackPressed() {
        // For example, VU 0 with isHaveAds false adds one view before the screen closes.
        if (Seleton.getInstance().VU <= 0 && !isHaveAds)
            addUView(1)
        super.onBackPressed()
    }
}
