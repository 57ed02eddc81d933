/*
 * Shared activity helpers that read the server config through config(), which falls back to a
 * fresh ConfigObj until one is stored. They cover the splash load and error views, the update
 * dialog, the title bar and the view balance; the balance changes on the server first and locally
 * only after a non-null reply. The AdMob banners, interstitial and rewarded ad live in fields.
 * Interstitial and rewarded ads reload after each close and report readiness through open hooks
 * that subclasses override. Cast state is mirrored into Seleton.isCast by a session listener added
 * in castInit, then re-added on resume and removed on pause.
 */
package com.app.codev.myactivity

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.app.codev.mutils.MConstants
import com.app.codev.mutils.MUtils
import com.app.codev.mutils.Seleton
import com.app.codev.myapi.MyapiLoader
import com.app.codev.myapi.OnLoopjCompleted
import com.app.codev.mylibrary.DialogSimple
import com.app.codev.mylibrary.R
import com.app.codev.mymodel.ConfigObj
import com.app.codev.mymodel.ItemObj
import com.app.codev.mymodel.ParamObj
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener
import com.unity3d.ads.UnityAds
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize
import com.vungle.warren.AdConfig
import com.vungle.warren.InitCallback
import com.vungle.warren.LoadAdCallback
import com.vungle.warren.PlayAdCallback
import com.vungle.warren.Vungle

/**
 * Base of every screen: the splash loading views, the title bar, the update dialog, the view
 * balance, and the ads (AdMob, Unity, Vungle) and Cast, each only when the server config turns it
 * on.
 */
open class MyABase : AppCompatActivity() {

    /**
     * The stored server config, or the defaults (everything off) before the first one arrives.
     */
    private fun config(): ConfigObj = Seleton.getInstance().getConfig(this) ?: ConfigObj()

    /**
     * Only writes the event name and detail to logcat under the tag Analytics; nothing is sent
     * anywhere.
     */
    fun AnalyticsEventInApp(name: String, detail: String) {
        Log.i("Analytics", "$name $detail")
    }

    //---------------- loading and errors (splash) ----------------
    private var viewLoadProgress: ProgressBar? = null
    private var viewLoadImgError: ImageView? = null

    /**
     * Call after setContentView with a layout that holds both load views; a missing one comes back
     * null from findViewById, and the safe calls below then skip it.
     */
    fun initViewLoad() {
        viewLoadProgress = findViewById(R.id.view_load_progress)
        viewLoadImgError = findViewById(R.id.view_load_img_error)
        // A tap on the error icon calls onDisconnect, which does nothing unless a subclass
        // overrides it.
        viewLoadImgError?.setOnClickListener { onDisconnect() }
        viewLoadShowLoading()
    }

    fun viewLoadShowLoading() {
        showIconProgress()
    }

    /**
     * Progress and error icon are kept exclusive: each of these two methods shows one and hides
     * the other.
     */
    fun showIconProgress() {
        viewLoadProgress?.visibility = View.VISIBLE
        viewLoadImgError?.visibility = View.GONE
    }

    fun showIconError() {
        viewLoadProgress?.visibility = View.GONE
        viewLoadImgError?.visibility = View.VISIBLE
    }

    /**
     * Called when the error icon is tapped.
     */
    open fun onDisconnect() {
    }

    /**
     * A reply whose r is not success: its message is shown, and the error icon offers a retry.
     */
    fun handleErrorCode(code: Int, message: String?) {
        // The error icon replaces the progress first, then the toast shows the server text; with a
        // null message and code 5, it shows "Error 5".
        showIconError()
        MUtils.toast(this, message ?: "Error $code")
    }

    //---------------- update dialog and title bar ----------------
    fun showUpdate() {
        // The config is read once here, so the OK listener opens the link of this same object even
        // if a newer config is stored while the dialog is open.
        val config = config()
        val builder = DialogSimple.Builder(this)
            .setMessage(config.msgUpdate)
            .OnPositiveClicked(getString(R.string.ok), object : DialogSimple.DialogSimpleListener {
                override fun OnClick() {
                    MUtils.openGoogleApp(this@MyABase, config.sLinkUpdateApp)
                }
            })
        // A forced update offers no way past the dialog.
        if (!config.isForceUpdateApp) {
            builder.OnNegativeClicked(getString(R.string.cancel), object : DialogSimple.DialogSimpleListener {
                override fun OnClick() {
                    showUpdateOnCancel()
                }
            })
        }
        builder.build()
    }

    /**
     * Runs when the user cancels an update that is not forced; does nothing unless overridden.
     */
    open fun showUpdateOnCancel() {
    }

    /**
     * Either view may be absent from the current layout, and the safe calls then leave it alone.
     */
    fun initTitleBack(title: String, listener: View.OnClickListener) {
        findViewById<TextView>(R.id.title_back_tv_title)?.text = title
        findViewById<ImageView>(R.id.title_back_img_back)?.setOnClickListener(listener)
    }

    fun exit() {
        // The interstitial appears only if one has already loaded; finish runs right after,
        // whether or not an ad was shown.
        if (config().isShowAdmodFullExitApp) {
            admodInsterstialShow()
        }
        finish()
    }

    //---------------- view balance ----------------
    /**
     * Asks the server (request 11) to add (value > 0) or take (otherwise) the config's amount of
     * views, then applies the same change to the local balance.
     */
    fun addUView(value: Int) {
        val config = config()
        // Only the sign of value matters: addUView(5) and addUView(1) both send number_add_view,
        // while addUView(0) or any negative value sends number_decrease_view.
        val amt = if (value > 0) config.number_add_view else config.number_decrease_view
        // The parameter template is filled with the package name first and the amount second.
        val param = String.format(MyapiLoader.GET_USER_VIEW_PARAM, MConstants.PACKAGE_APP, amt)
        val uid = Seleton.getInstance().getuid(this)
        MyapiLoader.postApi(ParamObj(MyapiLoader.GET_USER_VIEW_TYPE, param, uid), object : OnLoopjCompleted {
            override fun taskCompleted(resultsl: String) {
                val result = MUtils.getResult(resultsl)
                // Nothing changes locally unless MUtils.getResult returns a non-null result for
                // the reply.
                if (result != null) {
                    // config() above also loads the stored config into Seleton, so IVU and DVU
                    // apply the amount that was sent; a balance of 10 with number_add_view 3 shows
                    // 13.
                    val num = if (value > 0) Seleton.getInstance().IVU() else Seleton.getInstance().DVU()
                    MUtils.toast(this@MyABase, "Thank for your watching -> $num view")
                }
            }

            // A failed request leaves the local balance as it was and shows nothing.
            override fun taskError(resultsl: String) {
            }
        })
    }

    //---------------- AdMob ----------------
    private val adViews = ArrayList<AdView>()
    private var interstitialAd: InterstitialAd? = null
    private var rewardedAd: RewardedAd? = null

    /**
     * The SDK is started only when AdMob is on; every other admod helper checks the same flag
     * before creating an ad.
     */
    fun AdmodInitID() {
        if (config().isShowAdmod) {
            MobileAds.initialize(this)
        }
    }

    /**
     * Each banner is kept in adViews so onDestroy can destroy it. Loading starts before the view
     * is attached, and the load outcome is only logged.
     */
    private fun addAdView(container: ViewGroup, size: AdSize) {
        val adView = AdView(this)
        adView.setAdSize(size)
        // Banners take their unit id from resources, while the interstitial and rewarded ads take
        // theirs from the config.
        adView.adUnitId = getString(R.string.admod_banner)
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                MUtils.loge("TAG_ADS", "Banner OK")
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                MUtils.loge("TAG_ADS", "Banner failed = $adError")
            }
        }
        adView.loadAd(AdRequest.Builder().build())
        container.addView(adView)
        adViews.add(adView)
    }

    /**
     * 1 gives a medium rectangle, 2 a large banner, any other value the standard banner, in the
     * screen's admod_banner_linear.
     */
    fun admodBannerInit(type: Int) {
        // Does nothing when AdMob is off or the layout lacks admod_banner_linear; a second call
        // adds a second banner to the same container.
        if (!config().isShowAdmod) return
        val container = findViewById<ViewGroup>(R.id.admod_banner_linear) ?: return
        val size = when (type) {
            1 -> AdSize.MEDIUM_RECTANGLE
            2 -> AdSize.LARGE_BANNER
            else -> AdSize.BANNER
        }
        addAdView(container, size)
    }

    /**
     * A medium-rectangle ad standing for the native ad, added to the screen's ad slot
     * (admod_banner_linear) after its banner.
     */
    fun admodNativeInit() {
        val config = config()
        // Needs both the AdMob switch and the native switch to be on.
        if (!config.isShowAdmod || !config.isAdmodNativeAdvancedEnable) return
        val container = findViewById<ViewGroup>(R.id.admod_banner_linear) ?: return
        addAdView(container, AdSize.MEDIUM_RECTANGLE)
    }

    /**
     * Each call builds a new interstitial and replaces the one in the field.
     */
    fun admodInsterstialInit() {
        val config = config()
        if (!config.isShowAdmod) return
        val ad = InterstitialAd(this)
        ad.adUnitId = config.sAdmodFullScreenID
        ad.adListener = object : AdListener() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                MUtils.loge("TAG_ADS", "Full failed = $adError")
            }

            // The next interstitial loads once this one is closed.
            override fun onAdClosed() {
                ad.loadAd(AdRequest.Builder().build())
            }
        }
        ad.loadAd(AdRequest.Builder().build())
        // Stored before loading finishes, which is why admodInsterstialShow checks isLoaded.
        interstitialAd = ad
    }

    /**
     * True only when an interstitial was loaded and is now shown.
     */
    fun admodInsterstialShow(): Boolean {
        val ad = interstitialAd
        if (ad != null && ad.isLoaded) {
            ad.show()
            return true
        }
        return false
    }

    /**
     * Each call creates a fresh RewardedAd and replaces the field, including the call made from
     * onRewardedAdClosed.
     */
    fun admodRewardInit() {
        val config = config()
        if (!config.isShowAdmod) return
        val ad = RewardedAd(this, config.sAdmodRewardID)
        rewardedAd = ad
        ad.loadAd(AdRequest.Builder().build(), object : RewardedAdLoadCallback() {
            override fun onRewardedAdLoaded() {
                // Loading only signals readiness through the hook; the ad is not shown
                // automatically.
                admodRewardSuccess()
            }

            override fun onRewardedAdFailedToLoad(adError: LoadAdError) {
                MUtils.loge("TAG_ADS", "Reward failed = $adError")
            }
        })
    }

    /**
     * True only when a reward ad was loaded and is now shown. A rewarded ad is shown once, so a
     * new one loads when it closes.
     */
    fun admodRewardShow(): Boolean {
        val ad = rewardedAd
        // Returns false without showing when AdMob is off, so no ad was created, or while loading
        // is still running.
        if (ad == null || !ad.isLoaded) return false
        ad.show(this, object : RewardedAdCallback() {
            override fun onUserEarnedReward(reward: RewardItem) {
                MUtils.loge("TAG_ADS", "Reward earned = ${reward.amount}")
                // The reward hook runs only on onUserEarnedReward, so closing the ad early gives
                // no reward.
                admodRewardShowSuccess()
            }

            override fun onRewardedAdClosed() {
                admodRewardInit()
            }
        })
        return true
    }

    /**
     * A reward ad is ready to show.
     */
    open fun admodRewardSuccess() {
    }

    /**
     * The user watched a reward ad and earned its reward.
     */
    open fun admodRewardShowSuccess() {
    }

    //---------------- Unity ----------------
    fun unityInit() {
        // Initializes only with a non-empty game id and only if the SDK is not yet initialized;
        // the false argument turns test mode off.
        val gameId = config().sUnityAdsAppID
        if (!TextUtils.isEmpty(gameId) && !UnityAds.isInitialized()) {
            UnityAds.initialize(this, gameId, false)
        }
    }

    /**
     * Unity banners are 320x50 on the banner placement, and unityInit runs first, so callers need
     * not initialize.
     */
    fun unityAddBannerSmall(layout: ViewGroup?, type: Int) {
        if (layout == null || TextUtils.isEmpty(config().sUnityAdsAppID)) return
        unityInit()
        val banner = BannerView(this, UNITY_BANNER, UnityBannerSize(320, 50))
        banner.load()
        layout.addView(banner)
    }

    /**
     * Ready only when a game id is set and the SDK reports the reward placement as loaded.
     */
    fun unityRewardIsReady(): Boolean {
        return !TextUtils.isEmpty(config().sUnityAdsAppID) && UnityAds.isReady(UNITY_REWARD)
    }

    fun unityRewardShow() {
        // When no reward ad is ready, nothing is shown and nothing is reported.
        if (unityRewardIsReady()) {
            UnityAds.show(this, UNITY_REWARD)
        }
    }

    //---------------- Vungle ----------------
    private val vunglePlayCallback = object : PlayAdCallback {
        override fun onAdEnd(placementReferenceId: String, completed: Boolean, isCTAClicked: Boolean) {
            MUtils.loge("TAG_ADS", "Vungle end $placementReferenceId completed=$completed")
        }

        override fun onError(placementReferenceId: String, cause: Throwable) {
            MUtils.loge("TAG_ADS", "Vungle play failed = $cause")
        }
    }

    /**
     * Starts the SDK once, when the config has a Vungle ID, then runs onReady.
     */
    fun vungleInit(onReady: () -> Unit = {}) {
        val appId = config().sVungleID
        if (TextUtils.isEmpty(appId)) return
        // If the SDK is already initialized, onReady runs at once; otherwise it runs only after a
        // successful init. It never runs with an empty id or a failed init.
        if (Vungle.isInitialized()) {
            onReady()
            return
        }
        Vungle.init(appId, applicationContext, object : InitCallback {
            override fun onSuccess() {
                onReady()
            }
        })
    }

    fun vungleBannerCreate(layout: ViewGroup?, type: Int) {
        if (layout == null) return
        vungleInit {
            Vungle.loadAd(VUNGLE_NATIVE, object : LoadAdCallback {
                override fun onAdLoad(placementReferenceId: String) {
                    val nativeAd = Vungle.getNativeAd(placementReferenceId, AdConfig(), vunglePlayCallback)
                    // Loading is asynchronous, so the native view is added only if the activity is
                    // not finishing by the time it arrives.
                    if (nativeAd != null && !isFinishing) {
                        layout.addView(nativeAd.renderNativeView())
                        vungleNativeLoadSuccess()
                    }
                }

                override fun onError(placementReferenceId: String, cause: Throwable) {
                    MUtils.loge("TAG_ADS", "Vungle native failed = $cause")
                }
            })
        }
    }

    fun vungleRewardLoad() {
        vungleInit {
            Vungle.loadAd(VUNGLE_REWARD, object : LoadAdCallback {
                override fun onAdLoad(placementReferenceId: String) {
                    // Loading only signals readiness; the subclass decides when to call
                    // vungleRewardShow.
                    vungleRewardLoadFinish()
                }

                override fun onError(placementReferenceId: String, cause: Throwable) {
                    MUtils.loge("TAG_ADS", "Vungle reward failed = $cause")
                }
            })
        }
    }

    fun vungleRewardShow() {
        // canPlayAd stops playback before a reward ad has loaded; in that case nothing happens.
        if (Vungle.canPlayAd(VUNGLE_REWARD)) {
            Vungle.playAd(VUNGLE_REWARD, AdConfig(), vunglePlayCallback)
        }
    }

    /**
     * A Vungle reward ad is loaded and can be shown.
     */
    open fun vungleRewardLoadFinish() {
    }

    /**
     * A Vungle native ad was added to its layout.
     */
    open fun vungleNativeLoadSuccess() {
    }

    //---------------- Cast ----------------
    private var castContext: CastContext? = null
    /**
     * Only session start and end are handled, so isCast is true exactly between those two events.
     */
    private val castSessionListener = object : SessionManagerListener<CastSession> {
        override fun onSessionStarted(session: CastSession, sessionId: String) {
            Seleton.getInstance().isCast = true
        }

        override fun onSessionEnded(session: CastSession, error: Int) {
            Seleton.getInstance().isCast = false
        }
    }

    /**
     * With cast turned off, castContext stays null: onResumeCast and onPauseCast then return
     * early, and castPlayLink only shows its toast.
     */
    fun castInit() {
        if (!config().isCastVideo) return
        castContext = CastContext.getSharedInstance(this)
        castContext!!.sessionManager.addSessionManagerListener(castSessionListener, CastSession::class.java)
    }

    /**
     * Listens again, and picks up a session that started or ended while paused.
     */
    fun onResumeCast() {
        val sessionManager = castContext?.sessionManager ?: return
        sessionManager.addSessionManagerListener(castSessionListener, CastSession::class.java)
        Seleton.getInstance().isCast = sessionManager.currentCastSession != null
    }

    /**
     * Paired with onResumeCast; while paused, the listener is gone and isCast is not updated.
     */
    fun onPauseCast() {
        castContext?.sessionManager?.removeSessionManagerListener(castSessionListener, CastSession::class.java)
    }

    fun castPlayLink(url: String, item: ItemObj) {
        val session = castContext?.sessionManager?.currentCastSession
        // Without a connected session, nothing is sent and a toast says so.
        if (session == null) {
            MUtils.toast(this, "No cast device connected")
            return
        }
        val metadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
        // Only the title goes into the metadata; the stream itself is the caller's url.
        metadata.putString(MediaMetadata.KEY_TITLE, item.t)
        session.remoteMediaClient.load(MediaInfo.Builder(url).setMetadata(metadata).build())
    }

    override fun onDestroy() {
        // Destroys the banners this activity created, before the activity itself is torn down.
        for (adView in adViews) {
            adView.destroy()
        }
        super.onDestroy()
    }

    /**
     * Fixed placement names passed to the Unity and Vungle SDKs for the reward, banner and native
     * ads.
     */
    companion object {
        private const val UNITY_REWARD = "rewardedVideo"
        private const val UNITY_BANNER = "banner"
        private const val VUNGLE_REWARD = "REWARDED-0000000"
        private const val VUNGLE_NATIVE = "NATIVE-0000000"
    }
}
