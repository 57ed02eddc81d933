/*
 * Shows one catalogue item passed in as JSON, then fetches its full details from the API and fills
 * in the description and chapter list. onCreate sets up ads, views and the contact block, then
 * calls getData. The play, cast, backup and chapter handlers all share itemObj, itemDetail,
 * listChapter and chapIndex. Config values from Seleton decide which buttons are visible. onResume
 * shows ads and refreshes the vu count on each return to the screen.
 */
package com.app.codev.mv

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.app.codev.mutils.ImageLoader
import com.app.codev.mutils.MConstants
import com.app.codev.mutils.MUtils
import com.app.codev.mutils.Seleton
import com.app.codev.myapi.MyapiLoader
import com.app.codev.myapi.OnLoopjCompleted
import com.app.codev.mymodel.ChapterObj
import com.app.codev.mymodel.DetailObj
import com.app.codev.mymodel.ItemObj
import com.app.codev.mymodel.ParamObj
import com.app.codev.myviewcustom.DialogList
import com.app.codev.utils.Utils
import com.google.gson.Gson

class ADetails : ABase() {
    /**
     * Parsed from the "data" intent extra in onCreate. initView, setValueView and getData all read
     * it, so it must be set before they run.
     */
    lateinit var itemObj: ItemObj
    lateinit var linkWeb1 : TextView
    lateinit var linkWeb2 : TextView
    /**
     * Set when the trailer button is tapped so that the next onResume, after returning from the
     * player, shows a full-screen ad once.
     */
    var isShowFull = false
    /**
     * Stays empty when idb is empty. In that case the IMDB block is hidden and neither IMDB button
     * is reachable.
     */
    var linkImdb = ""
    lateinit var itemDetail: DetailObj
    lateinit var listChapter: ArrayList<ChapterObj>
    /**
     * Created lazily by showListChap and then reused. Both chapter buttons share this one dialog.
     */
    var dialogChapter: DialogList? = null
    /**
     * The position last tapped in the chapter dialog. It starts at 0, so play and backup open the
     * first entry until the user picks one.
     */
    var chapIndex: Int = 0
    /**
     * TYPE_NORMAL and TYPE_DOWNLOAD are the two values of indexTypeDialog. They choose whether a
     * dialog tap plays the chapter or opens the backup screen.
     */
    var TYPE_NORMAL = 0
        private set
    val TYPE_DOWNLOAD: Int = 1
    /**
     * Set by the button that opens the dialog. The dialog callbacks read it each time they run, so
     * the cached dialog follows whichever button opened it last.
     */
    var indexTypeDialog: Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_details)
        val scrollView = findViewById<NestedScrollView>(R.id.a_dtails_scrollview)
        // Kept invisible until getData receives a parsed detail response. It stays hidden if the
        // request fails.
        scrollView.visibility = View.INVISIBLE
        if (intent.hasExtra("data")) {
            val data = intent.getStringExtra("data")
            itemObj = Gson().fromJson(data, ItemObj::class.java)
        }
        admodRewardInit()
        admodBannerInit(1)
        admodNativeInit()
        admodInsterstialInit()
        // initView must run after itemObj is parsed, because it reads itemObj.t and itemObj.idb
        // right away.
        this.initView()
        this.setValueView()

        unityAddBannerSmall(findViewById(R.id.a_details_linear_bottom), 0)
        vungleBannerCreate(findViewById(R.id.a_details_lineaer_vungle), 0)
        AnalyticsEventInApp("SCR_ADetails","")
        if (itemObj != null)
            this.getData()

        initContact()
        // Runs after initView, so the backup button's visibility ends up following isDownloadMV,
        // overriding the isPlayBackup setting applied in initView.
        checkBntDownload()
        checkOn()

        // The play image is shown only when isStopPlay is true. The chapter button in getData
        // follows the same rule.
        if (!Seleton.getInstance().getConfig(this).isStopPlay){
            findViewById<ImageView>(R.id.a_details_img_bnt_play).visibility =View.GONE
        }
    }

    /**
     * Turns the chapter-download button on or off by isDownloadMV. getData calls it only when the
     * item has more than one chapter.
     */
    fun checkBntListDownload(){
        if (Seleton.getInstance().getConfig(this).isDownloadMV){
            findViewById<TextView>(R.id.a_details_tv_bnt_chapter_dl).visibility =View.VISIBLE
        }else{
            findViewById<TextView>(R.id.a_details_tv_bnt_chapter_dl).visibility =View.GONE
        }
    }

    /**
     * Turns the backup/download button on or off by isDownloadMV.
     */
    fun checkBntDownload(){
        if (Seleton.getInstance().getConfig(this).isDownloadMV){
            findViewById<TextView>(R.id.a_details_tv_bnt_play_bk).visibility =View.VISIBLE
        }else{
            findViewById<TextView>(R.id.a_details_tv_bnt_play_bk).visibility =View.GONE
        }
    }

    /**
     * Wires every button to its handler and sets their initial visibility. It also builds
     * linkImdb, sets the heart icon from the saved list, and starts casting.
     */
    private fun initView() {
        findViewById<ImageView>(R.id.a_details_img_back).setOnClickListener { onBackPressed() }
        // When tr is non-empty it is passed to the player and isShowFull is set for the ad in
        // onResume. When tr is empty, the no_trailer message is shown instead.
        findViewById<ImageView>(R.id.a_details_img_ytb).setOnClickListener {
            if (itemObj != null) {
                isShowFull = true
                if (!TextUtils.isEmpty(itemObj.tr)) {
                    AnalyticsEventInApp("EV_BNT_YTB_PLAY","ytb play link direct")
                    Utils.openAYtbPlayEncoder(this, itemObj.tr)
                } else {
                    MUtils.toast(this, getString(R.string.no_trailer))
                }
            }
        }
        if (itemObj != null) {
            findViewById<TextView>(R.id.a_details_tv_title).text = itemObj.t
        }
        findViewById<TextView>(R.id.a_details_tv_bnt_getview).setOnClickListener {
            AnalyticsEventInApp("EV_BNT_GETVIEW","click button getview")
            Utils.openAGetView(this)
        }
        findViewById<ImageView>(R.id.a_details_img_bnt_play).setOnClickListener { onClickPlay() }
        findViewById<TextView>(R.id.a_details_tv_bnt_chapter).setOnClickListener {
            indexTypeDialog = TYPE_NORMAL
            showListChap()
        }
        findViewById<TextView>(R.id.a_details_tv_bnt_chapter_dl).setOnClickListener {
            indexTypeDialog = TYPE_DOWNLOAD
            showListChap()
        }
        findViewById<TextView>(R.id.a_details_tv_bnt_share).setOnClickListener {
            AnalyticsEventInApp("EV_BNT_SHARE_FRIEND","share link to friend")
            // When isLer is true, the shared text is the Play Store page built from this app's
            // package name. Otherwise it is the sLinkShareFriend config value. The rate button
            // below follows the same split.
            if (Seleton.getInstance().getConfig(this).isLer) {
                MUtils.shareApp(this,"https://play.google.com/store/apps/details?id=" + this.packageName)
            } else {
                MUtils.shareApp(
                    this, Seleton.getInstance().getConfig(this).sLinkShareFriend
                )
            }
        }
        findViewById<TextView>(R.id.a_details_tv_bnt_rate).setOnClickListener {
            AnalyticsEventInApp("EV_BNT_RATE","rate app")
            if (Seleton.getInstance().getConfig(this).isLer) {
                MUtils.openGoogleApp(this, packageName)
            } else {
                MUtils.openGoogleApp(
                    this, Seleton.getInstance().getConfig(this).sLinkShareFriend
                )
            }
        }
        findViewById<TextView>(R.id.a_details_tv_bnt_chat).setOnClickListener {
            AnalyticsEventInApp("EV_BNT_CHAT_US","click button chat with us")
            MUtils.openPage(
                this, Seleton.getInstance().getConfig(this).sFacebookPageID
            )
        }

        findViewById<TextView>(R.id.a_details_tv_bnt_report).setOnClickListener {
            AnalyticsEventInApp("EV_BNT_REPORT","click button open report screen")
            Utils.openAReport(this,itemObj)
        }

        // Passes itemDetail, which is assigned only in getData's success path, together with the
        // current chapIndex.
        findViewById<TextView>(R.id.a_details_tv_bnt_play_bk).setOnClickListener {
            AnalyticsEventInApp("EV_BNT_DOWNLOAD","click OPEN SCREEN DOWNLOAD")
            Utils.openAPlayBackup(this,itemObj,itemDetail,chapIndex)
        }
        if (Seleton.getInstance().getConfig(this).isPlayBackup){
            findViewById<TextView>(R.id.a_details_tv_bnt_play_bk).visibility =View.VISIBLE
        }else{
            findViewById<TextView>(R.id.a_details_tv_bnt_play_bk).visibility =View.GONE
        }

        //---------------IMDB----------------
        if (!TextUtils.isEmpty(itemObj.idb)){
            if (!itemObj.idb.contains("http")){
                linkImdb = "https://www.imdb.com"+itemObj.idb
            }else{
                linkImdb = itemObj.idb
            }
            // drop the query part of the link, keep the base page
            if (linkImdb.contains("/?")){
                // Everything after the first "/?" is dropped and the trailing slash is put back,
                // so the reviews link below can be appended cleanly.
                val split = linkImdb.split("/?")
                if (split.size >0){
                    linkImdb = split[0]+"/"
                }
            }
            findViewById<LinearLayout>(R.id.a_details_linear_imdb).visibility =View.VISIBLE
        }else{
            findViewById<LinearLayout>(R.id.a_details_linear_imdb).visibility =View.GONE
        }

        findViewById<TextView>(R.id.a_details_tv_bnt_imdb_rv).setOnClickListener {
            AnalyticsEventInApp("EV_BNT_IMDB_REVIEW","click button IMDB REVIEW")
            MUtils.openMyAWeb(this,"IMDB",linkImdb)
        }
        findViewById<TextView>(R.id.a_details_tv_bnt_imdb_cm).setOnClickListener {
            AnalyticsEventInApp("EV_BNT_IMDB_COMMENT","click button IMDB COMMENT")
            // Avoids a double slash: "…/abc/" becomes "…/abc/reviews", and "…/abc" becomes
            // "…/abc/reviews".
            if (linkImdb.endsWith("/")){
                MUtils.openMyAWeb(this,"IMDB",linkImdb+"reviews")
            }else{
                MUtils.openMyAWeb(this,"IMDB",linkImdb+"/reviews")
            }
        }

        findViewById<TextView>(R.id.a_details_tv_request).setOnClickListener {
            AnalyticsEventInApp("EV_BNT_REQUEST_MOVIES","click BUTTON REQUEST details")
            Utils.openARequest(this)
        }
        checkStatusSaveMovies()
        findViewById<ImageView>(R.id.a_details_img_heart).setOnClickListener {
            AnalyticsEventInApp("EV_BNT_SAVE_MOVIES","click button Save movies")
            // Toggles the saved state only when checkPermissions returns true. Otherwise the tap
            // does nothing more than log the event.
            if (checkPermissions()){
                clickSaveMovies()
            }
        }

        castInit()
    }

    /**
     * Picks the cast or local player by Seleton's isCast flag. Both paths go to the get-view
     * screen instead when Seleton's vu is 0 or below. The cast event is logged only when playback
     * actually opens.
     */
    private fun onClickPlay() {
        if (Seleton.getInstance().isCast){
            if (Seleton.getInstance().vu>0) {
                AnalyticsEventInApp("EV_BNT_PLAY_CAST","click button PLAY CAST")
                Utils.openAPlayCast(this,itemObj,itemDetail,chapIndex)
            } else {
                Utils.openAGetView(this)
            }
        }else{
            AnalyticsEventInApp("EV_BNT_PLAY","click button PLAY")
            if (Seleton.getInstance().vu>0) {
                Utils.openAPlay(this,itemObj,itemDetail,chapIndex)
            } else {
                Utils.openAGetView(this)
            }
        }
    }

    /**
     * Fills the header from itemObj alone, before the detail request returns.
     */
    private fun setValueView() {
        if (itemObj != null) {
            if (!TextUtils.isEmpty(itemObj.lt)) {
                ImageLoader.load(itemObj.lt, findViewById(R.id.a_details_img_bg))
            }
            findViewById<TextView>(R.id.a_details_tv_year).text = itemObj.y.toString()
            findViewById<TextView>(R.id.a_details_tv_country).text = itemObj.co.toString()
            // The chapter counter appears only when te is above 1. For example, ce=3 and te=10
            // gives "3/10". INVISIBLE keeps its space in the layout.
            if (itemObj.te > 1) {
                findViewById<TextView>(R.id.a_details_tv_chap).visibility = View.VISIBLE
                findViewById<TextView>(R.id.a_details_tv_chap).text =
                    itemObj.ce.toString() + "/" + itemObj.te.toString()
            } else {
                findViewById<TextView>(R.id.a_details_tv_chap).visibility = View.INVISIBLE
            }
            findViewById<TextView>(R.id.a_details_tv_actor).text = "Actor : " + itemObj.ca

            // The rating line is hidden entirely, taking no space, when r is 0 or below.
            if (itemObj.r > 0) {
                findViewById<TextView>(R.id.a_details_tv_imdb).visibility = View.VISIBLE
                findViewById<TextView>(R.id.a_details_tv_imdb).text =
                    "Imdb : " + itemObj.r.toString()
            } else {
                findViewById<TextView>(R.id.a_details_tv_imdb).visibility = View.GONE
            }
        }
    }

    /**
     * Posts a detail request built from the package name and itemObj.id. Results arrive through
     * the OnLoopjCompleted callbacks, and the loading dialog is hidden on both success and error.
     */
    private fun getData() {
        this.showDlogLoading()
        val content = String.format(MyapiLoader.GET_DETAIL_PARAM, MConstants.PACKAGE_APP, itemObj.id)
        val uid = Seleton.getInstance().getuid(this)
        MyapiLoader.postApi(ParamObj(MyapiLoader.GET_DETAIL_TYPE,content,uid),object : OnLoopjCompleted {
            override fun taskCompleted(resultsl: String) {
                // If the activity is finishing by the time the response arrives, all view updates
                // are skipped.
                if (this@ADetails.isFinishing) return
                this@ADetails.hideDlogLoading()
                val dataDetails = MUtils.getDetailData(resultsl)
                if (dataDetails != null) {
                    findViewById<NestedScrollView>(R.id.a_dtails_scrollview).visibility = View.VISIBLE
                    // This is the only place itemDetail is assigned. The play, cast and backup
                    // handlers depend on it.
                    itemDetail = dataDetails.d
                    if (!TextUtils.isEmpty(dataDetails.d.m)) {
                            findViewById<TextView>(R.id.a_details_tv_des).text = dataDetails.d.m
                    }
                    // The chapter buttons appear only when e has at least two entries. With zero
                    // or one entry both are hidden, and listChapter stays unassigned.
                    if (itemDetail.e!=null && itemDetail.e.size>1){
                        listChapter = itemDetail.e

                        //----------------BUTTON CHAPTER--------------
                        if (!Seleton.getInstance().getConfig(this@ADetails).isStopPlay){
                            findViewById<TextView>(R.id.a_details_tv_bnt_chapter).visibility = View.GONE
                        }else{
                            findViewById<TextView>(R.id.a_details_tv_bnt_chapter).visibility = View.VISIBLE
                        }
                        checkBntListDownload()
                    }else{
                        findViewById<TextView>(R.id.a_details_tv_bnt_chapter).visibility = View.GONE
                        findViewById<TextView>(R.id.a_details_tv_bnt_chapter_dl).visibility = View.GONE
                    }
                }
            }

            // On error only the loading dialog is dismissed. The scroll view remains invisible.
            override fun taskError(resultsl: String) {
                this@ADetails.hideDlogLoading()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // After the trailer, the interstitial is tried first and the reward ad only if it did not
        // show. The isShowReward path below tries the two in the opposite order.
        if (isShowFull) {
            isShowFull = false
            if (!admodInsterstialShow()) {
                admodRewardShow()
            }
        }
        // isShowReward is a flag shared through Seleton. It is cleared before showing so the ad
        // appears once per setting.
        if (Seleton.getInstance().isShowReward) {
            Seleton.getInstance().isShowReward = false
            if (!admodRewardShow()) {
                admodInsterstialShow()
            }
        }
        // Refreshed on every resume so the label shows the current vu. For example, a vu of 5
        // shows as get_view text followed by " (5)".
        findViewById<TextView>(R.id.a_details_tv_bnt_getview).text =
            getString(R.string.get_view) + " (" + Seleton.getInstance().vu + ")"
        onResumeCast()
    }

    override fun onPause() {
        // The cast session is paused before the superclass pause.
        onPauseCast()
        super.onPause()
    }

    fun showListChap(){
        // Built only on the first call. Its callbacks read listChapter and indexTypeDialog when
        // they run, not when the dialog is built.
        if (dialogChapter == null){
            dialogChapter = DialogList(this,object : DialogList.InterfaceDialogList{
                override fun onClickItem(pos: Int) {
                    // chapIndex is stored before the range check, so an out-of-range position
                    // still changes it while nothing opens.
                    chapIndex = pos
                    if (pos >=0 && pos < listChapter.size) {
                        val item = listChapter[pos]
                        if (indexTypeDialog == TYPE_DOWNLOAD){
                            findViewById<TextView>(R.id.a_details_tv_bnt_chapter_dl).text = item.t+" Download"
                            Utils.openAPlayBackup(this@ADetails,itemObj,itemDetail,chapIndex)
                        }else if (indexTypeDialog == TYPE_NORMAL){
                            // In normal mode the chosen chapter plays through the same cast/local
                            // logic as the play button, and the chapter button is then relabelled
                            // with its title.
                            onClickPlay()
                            findViewById<TextView>(R.id.a_details_tv_bnt_chapter).text = item.t
                        }
                    }
                }

                override fun onViewText(view: TextView, pos: Int) {
                    // Download mode adds " Download" to each row label, matching the text given to
                    // the download button after a tap.
                    if (indexTypeDialog == TYPE_DOWNLOAD){
                        view.text = listChapter[pos].t +" Download"
                    }else if (indexTypeDialog == TYPE_NORMAL){
                        view.text = listChapter[pos].t
                    }
                }

                override fun onSize(): Int {
                    return listChapter.size
                }
            })
        }
        dialogChapter!!.show()
    }

    fun initContact() {
        findViewById<ImageView>(R.id.item_contact_img_face).setOnClickListener {
            MUtils.openPage(
                this, Seleton.getInstance().getConfig(this).sFacebookPageID
            )
        }
        findViewById<ImageView>(R.id.item_contact_img_insta).setOnClickListener {
            MUtils.openInstagram(
                this, Seleton.getInstance().getConfig(this).instagramId
            )
        }
        // Both link views show the raw config URL as their text, and a tap opens that same URL.
        linkWeb1 = findViewById<TextView>(R.id.item_contact_tv_link_web1)
        linkWeb1 .text = Seleton.getInstance().getConfig(this).sLinkShareFriend
        linkWeb1.setOnClickListener {
            MUtils.openGoogleApp(
                this, Seleton.getInstance().getConfig(this).sLinkShareFriend
            )
        }
        linkWeb2 = findViewById<TextView>(R.id.item_contact_tv_link_web2)
        linkWeb2 .text = Seleton.getInstance().getConfig(this).sLinkUpdateApp
        linkWeb2.setOnClickListener {
            MUtils.openGoogleApp(
                this, Seleton.getInstance().getConfig(this).sLinkUpdateApp
            )

        }
    }

    /**
     * Loads the saved list if it is not already loaded, then toggles this item in it and swaps the
     * heart icon. If the list is still null, nothing is toggled, but an ad is still attempted.
     */
    fun clickSaveMovies(){
        if (getListSave() == null){
            loadListSave()
        }
        if (getListSave() != null){
            if (isHaveSave(itemObj)){
                noSaveYour(itemObj)
                findViewById<ImageView>(R.id.a_details_img_heart).setImageResource(R.drawable.ic_heart_white_svg)
                MUtils.toast(this,"No save your movies")
            }else{
                MUtils.toast(this,"Saved your movies")
                saveYour(itemObj)
                findViewById<ImageView>(R.id.a_details_img_heart).setImageResource(R.drawable.ic_heart_red_svg)
            }
        }

        if (!admodInsterstialShow()) {
            admodRewardShow()
        }
    }

    fun checkStatusSaveMovies(){
        // Sets the heart icon only when permission is already granted. Otherwise the icon keeps
        // its layout default.
        if (isPermission()){
            loadListSave()
            if (isHaveSave(itemObj)) {
                findViewById<ImageView>(R.id.a_details_img_heart).setImageResource(R.drawable.ic_heart_red_svg)
            } else {
                findViewById<ImageView>(R.id.a_details_img_heart).setImageResource(R.drawable.ic_heart_white_svg)
            }
        }
    }

    fun checkOn(){
        // The whole contact block is hidden when Utils.IS_ON is false. It is only ever hidden
        // here, never shown.
        if (!Utils.IS_ON){
            findViewById<LinearLayout>(R.id.linear_item_contact).visibility =View.GONE
        }
    }

}
