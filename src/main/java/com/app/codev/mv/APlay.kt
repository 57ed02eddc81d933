/*
 * An activity screen that reads a serialized item, its detail and a chapter index from the launch
 * intent, asks the link API for that chapter's quality list, and plays the chosen entry through
 * the base player's play method. Data and control pass from getInitData to getQuaList, then
 * handleQuaData (builds quaList and quaListName), getQuaListOK, clickQuaIndex, and finally onPlay
 * or getDash. Stream failures come back through onPlayStreamError, which reads the isRetry and
 * isRedirect flags set by checkRetryAndRedirect and getQuaListOK to replay once or fall back to
 * index 0. Start and stop view reports are paired through managerID and managerIndex, and the
 * user's view balance is adjusted by addUView once a flagged stream is ready.
 */
package com.app.codev.mv

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.app.codev.mutils.GetText
import com.app.codev.mutils.MConstants
import com.app.codev.mutils.MUtils
import com.app.codev.mutils.Seleton
import com.app.codev.myapi.MyapiLoader
import com.app.codev.myapi.OnLoopjCompleted
import com.app.codev.mylibrary.DialogLoading
import com.app.codev.mymodel.ChapterObj
import com.app.codev.mymodel.DetailObj
import com.app.codev.mymodel.ItemObj
import com.app.codev.mymodel.ParamObj
import com.app.codev.mymodel.QuaData
import com.app.codev.mymodel.QuaObj
import com.app.codev.myplayer.MyBasePlayer
import com.app.codev.mysub.ActionCallback
import com.app.codev.mysub.SSUtils
import com.app.codev.myviewcustom.DialogList
import com.google.gson.Gson

import java.util.ArrayList

class APlay : MyBasePlayer() {

    /**
     * Assigned only in getInitData when both item and detail were parsed; reading it before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var listChapter: ArrayList<ChapterObj>

    /**
     * Log tag used by the start/stop view reports.
     */
    var tg = "APlay"

    var itemObj: ItemObj? = null
    var itemDetail: DetailObj? = null
    /**
     * Index into listChapter, taken from the intent's "index" extra (default 0) and replaced when
     * a chapter is picked in the chapter dialog.
     */
    var chapIndex = 0

    /**
     * Replaced whole by handleQuaData; quaIndex points into it, and clickQuaIndex clamps quaIndex
     * to its size.
     */
    var quaList: ArrayList<QuaObj> = ArrayList()
    var quaIndex = 0

    /**
     * Parallel to quaList, same order and length, and built in the same handleQuaData call.
     * showQuaList only reads it when quaList has more than one entry, which only happens after
     * handleQuaData has assigned both.
     */
    lateinit var quaListName: Array<CharSequence>

    /**
     * Created on first use and reused; its callbacks read listChapter live, so they always reflect
     * the current list.
     */
    var dialogChapter: DialogList? = null
    private var dialogQuality: AlertDialog? = null
    private var dialogLoading: DialogLoading? = null

    private var parseLink: String = ""
    /**
     * Set from the reply's i field; a non-empty value makes checkManagerStart send a start report
     * for it.
     */
    var chapIDcurrent: String = ""
    /**
     * One-shot flags consumed by onPlayStreamError: isRetry allows one replay of the same entry,
     * isRedirect allows one fallback to index 0.
     */
    var isRetry = true
    var isRedirect = true

    /**
     * The entry being played; its t chooses the branch in checkRetryAndRedirect and
     * onPlayStreamError.
     */
    var qualityCurrent: QuaObj? = null

    /**
     * Set just before a play that should cost a view, and cleared by the first onReadyPlay that
     * follows.
     */
    private var isDecrease: Boolean = false

    /**
     * The chapter a start report was sent for; a non-empty managerID means a stop report is still
     * owed.
     */
    private var managerID: String = ""
    private var managerIndex: String = ""

    /**
     * Records the last value given to addUView so its asynchronous callback knows whether to call
     * IVU or DVU.
     */
    private var saveAV = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)
        initPlayerStart(savedInstanceState)
    }

    /**
     * initAll and playerSaveInstace run before the intent is read. Any exception from getInitData,
     * such as malformed JSON in an extra, is swallowed and leaves the screen with nothing queued
     * to play.
     */
    fun initPlayerStart(savedInstanceState: Bundle?) {
        initAll()
        playerSaveInstace(savedInstanceState)
        try {
            getInitData()
        } catch (e: Exception) {

        }
    }

    fun getLinkSS(): String {
        if (itemObj != null) {
            var link1: String? = itemObj!!.s
            if (link1 != null) {
                // Links containing "http" are used as-is, and any other value gets the subtitle
                // host setting (MConstants.HOST_SUB) prefixed. A missing item or field yields "".
                if (link1.contains("http")) {
                    return link1
                } else {
                    link1 = MConstants.HOST_SUB + link1
                    return link1
                }
            } else {
                return ""
            }
        } else {
            return ""
        }

    }

    /**
     * Two independent paths, and both can run: item plus detail requests the chapter's quality
     * list, and a non-empty "path" extra plays directly with type "3". Example: index 5 with 3
     * chapters sets no title and sends no request, yet the chapter chooser still opens because
     * there is more than one chapter.
     */
    private fun getInitData() {
        if (intent.hasExtra("data")) {
            val data = intent.getStringExtra("data")
            itemObj = Gson().fromJson(data, ItemObj::class.java)
        }
        if (intent.hasExtra("detail")) {
            val data = intent.getStringExtra("detail")
            itemDetail = Gson().fromJson(data, DetailObj::class.java)
        }
        if (intent.hasExtra("index")) {
            chapIndex = intent.getIntExtra("index", 0)
        }

        if (itemObj != null && itemDetail != null) {
            setLinkSS(getLinkSS())
            screenSubSearchSetName(itemObj!!.t)

            setTitleName("${itemObj!!.t} ${itemObj!!.y}")

            listChapter = itemDetail!!.e

            if (listChapter != null) {
                if (listChapter.size > 0) {
                    if (chapIndex < listChapter.size) {
                        setChapterTitle(listChapter.get(chapIndex).t)
                        getQuaList(itemObj!!.id, listChapter.get(chapIndex))
                    }
                    if (listChapter.size > 1) {
                        showChooseChapter()
                    }
                }
            }
        }

        var linkPlay = ""
        if (intent.hasExtra("path")) {
            linkPlay = intent.getStringExtra("path")
        }

        if (!TextUtils.isEmpty(linkPlay)) {
            if (itemObj != null) {
                setLinkSS(getLinkSS())
            }
            // Marks this direct play so the first onReadyPlay charges a view for it.
            isDecrease = true
            play(linkPlay, "3")
        }
    }

    /**
     * Resets the flag before calling addUView, so later ready events for the same stream charge
     * nothing. The value -1 selects the number_decrease_view amount.
     */
    override fun onReadyPlay() {
        if (isDecrease) {
            isDecrease = false
            addUView(-1)
            Seleton.getInstance().isShowReward = true
        }

    }

    override fun onClickChooseChapter() {
        showListChap()
    }

    /**
     * A chapter can be switched only while Seleton's getVU() is above 0; otherwise a toast is
     * shown and chapIndex stays unchanged.
     */
    fun showListChap() {
        if (dialogChapter == null) {
            dialogChapter = DialogList(this, object : DialogList.InterfaceDialogList {
                override fun onClickItem(pos: Int) {
                    var seleton = Seleton.getInstance()
                    if (seleton.getVU() > 0) {
                        chapIndex = pos

                        setChapterTitle(listChapter.get(chapIndex).t)

                        getQuaList(itemObj!!.id, listChapter.get(chapIndex))
                        setViewCCError()
                    } else {
                        MUtils.toast(this@APlay, getString(R.string.getmoreview))
                    }

                }

                override fun onViewText(view: TextView, pos: Int) {
                    view.text = listChapter.get(pos).t
                }

                override fun onSize(): Int {
                    return listChapter.size
                }

            })
        }
        dialogChapter!!.show()
    }

    /**
     * Builds the request from the package name, the item id and the chapter's i field; the !!
     * throws when i is null. The loading dialog is shown before posting and hidden on error, and
     * on success only while the activity is not finishing.
     */
    fun getQuaList(idmv: String, obj: ChapterObj) {
        val param =
            String.format(MyapiLoader.GET_LINK_PARAM, MConstants.PACKAGE_APP, idmv, obj.i!!)

        val uid = Seleton.getInstance().getuid(this)

        val paramobj = ParamObj(MyapiLoader.GET_LINK_TYPE, param, uid)

        showDlogLoading()
        MyapiLoader.postApi(paramobj, object : OnLoopjCompleted {
            override fun taskCompleted(results: String) {
                if (!isFinishing) {
                    hideDlogLoading()

                    // An empty or unparsable reply changes nothing, so the previous quaList stays
                    // in place.
                    if (!TextUtils.isEmpty(results)) {
                        val quaData: QuaData? = MUtils.getQuaData(results)
                        if (quaData != null) {
                            handleQuaData(quaData)
                            // A reply without data keeps the current chapter's list and session.
                            if (quaData.d == null) return

                            if (quaList.size > 1) {
                                setChooseQualityVisible(View.VISIBLE)
                            } else {
                                setChooseQualityVisible(View.GONE)
                            }

                            getQuaListOK()
                        }
                    }
                }
            }

            override fun taskError(result: String) {
                hideDlogLoading()
            }

        })


    }

    /**
     * With entries in l, quaIndex becomes 1, the entry right after the DV one built from l's first
     * element. Without l, the previous quaIndex is kept and clickQuaIndex later clamps it to the
     * new list size.
     */
    fun handleQuaData(quaData: QuaData) {
        var quaItem = quaData.d

        if (quaItem != null) {

            parseLink = quaItem.o
            chapIDcurrent = quaItem.i
            val qParse = createQuaObjParse(quaItem.o)

            val list = ArrayList<QuaObj>()

            if (quaItem.l != null && quaItem.l!!.size > 0) {
                quaIndex = 1
                // The DV entry always sits at index 0, which is where onPlayStreamError falls back
                // to.
                list.add(createQualityDV(quaItem.l!!.get(0), "720-Power"))
            }

            if (!Seleton.getInstance().getConfig(this).isHideRedirect && quaItem.l != null) {
                // A reply without l adds nothing here, and da must always be non-null below.
                // Example: with 2 in l and 3 in da the list is [DV, l0, l1, da0, da1, da2, parse],
                // 7 entries.
                list.addAll(quaItem.l!!)
            }
            list.addAll(quaItem.da!!)
            list.add(qParse)


            quaList = list



            chapIDcurrent = quaItem.i
            val listName: ArrayList<CharSequence> = ArrayList()

            // Names stay aligned with quaList: "mpd" entries show as "speed", the others show
            // their q value, or "default" when q is empty.
            for (i in 0..(quaList.size - 1)) {
                if (quaList.get(i).t == "mpd") {
                    listName.add("speed")
                } else {
                    listName.add(getQuaName(quaList.get(i)))
                }

            }
            quaListName = listName.toTypedArray()
        } else {
            // A null d only produces this toast; the caller returns right after, so quaList and
            // the session are left as they were.
            MUtils.toast(this, "Error !!!")
        }
    }

    private fun getQuaName(obj: QuaObj): String {
        return if (!TextUtils.isEmpty(obj.q)) obj.q!! else "default"
    }

    /**
     * The stored u goes through GetText.aesDe, is altered, and goes back through GetText.aesEn
     * before being stored, so callers handle it like every other entry's u. The "mp4-dv" type puts
     * it in the retry group of checkRetryAndRedirect.
     */
    private fun createQualityDV(temp: QuaObj, name: String): QuaObj {
        val path = GetText.aesDe(temp.u)
        // only plain links get their last three characters replaced by "dv"
        var dvPath = path
        if (!path.endsWith("=dv") && !path.contains("dash-vm") && !path.contains(
                "video-downloads"
            )
        ) {
            // Drops the last three characters and appends "dv", so "abc=xyz" becomes "abc=dv". The
            // path must be at least three characters long, or substring throws. Paths that are
            // excluded keep the original path.
            dvPath = "${path.substring(0, path.length - 3)}dv"
            MUtils.loge("", path)
        }

        dvPath = GetText.aesEn(dvPath)

        return QuaObj(dvPath, name, "mp4-dv")
    }


    /**
     * The link is kept as given; the type "parse_dash" sends clickQuaIndex to getDash instead of a
     * direct play.
     */
    private fun createQuaObjParse(link: String): QuaObj {
        return QuaObj(link, "Server-Quick", "parse_dash")
    }

    /**
     * The dialog is rebuilt on each call, so it always marks the current quaIndex as checked.
     */
    fun showQuaList() {
        if (!isFinishing) {
            if (quaList.size > 1) {
                val builder = AlertDialog.Builder(this)
                builder.setTitle(getString(R.string.choose))
                builder.setSingleChoiceItems(
                    quaListName,
                    quaIndex,
                    object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface, pos: Int) {
                            isRetry = true
                            quaIndex = pos
                            qualityCurrent = quaList.get(quaIndex)
                            // Runs before clickQuaIndex so the flags match the new entry's type
                            // before any error can arrive; for the redirect group it overrides the
                            // isRetry = true set just above.
                            checkRetryAndRedirect()
                            clickQuaIndex()
                            di.dismiss()
                        }
                    })
                builder.setNegativeButton("Cancel", null)

                dialogQuality = builder.create()
                dialogQuality!!.show()
            }
        }
    }

    /**
     * Types outside both groups leave the flags unchanged. qualityCurrent must already be set, or
     * the !! throws.
     */
    fun checkRetryAndRedirect() {
        when (qualityCurrent!!.t) {
            "mp4", "mpd", "dash-vm", "parse_dash" -> {
                isRedirect = true
                isRetry = false
            }
            "dir", "mp4-dv" -> {
                isRetry = true
                isRedirect = false
            }

        }
    }

    /**
     * Clamps first, so quaIndex 4 with 3 entries becomes 2. Then there are three routes:
     * parse_dash resolves its link asynchronously in getDash, mpd plays the aesDe result with type
     * "0", and every other entry plays with its own t as the type.
     */
    fun clickQuaIndex() {
        if (quaList.size > 0) {
            if (quaIndex >= quaList.size) {
                quaIndex = quaList.size - 1
            }

            setChooseQualityTitle(quaList.get(quaIndex).q)

            qualityCurrent = quaList.get(quaIndex)
            if (quaList.get(quaIndex).t == "parse_dash") {
                getDash(quaList.get(quaIndex).u)
            } else if (quaList.get(quaIndex).t == "mpd") {
                val linkTL = GetText.aesDe(quaList.get(quaIndex).u)
                onPlay(linkTL, "0")
            } else {
                val linkTLI = GetText.aesDe(quaList.get(quaIndex).u)
                onPlay(linkTLI, quaList.get(quaIndex).t)
            }
        } else {
            MUtils.toast(this, "No Quality")
        }
    }

    /**
     * The link passes through GetText.aesDe before SSUtils.parseDash; a non-empty result is played
     * by onGetDashOK, and anything else shows "Link error".
     */
    private fun getDash(link: String) {
        showDlogLoading()

        SSUtils.parseDash(this, GetText.aesDe(link), object : ActionCallback<String> {
            override fun onComplete(data: String?) {
                hideDlogLoading()

                if (!TextUtils.isEmpty(data)) {
                    onGetDashOK(data!!)
                } else {
                    MUtils.toast(this@APlay, "Link error")
                }
            }
        })
    }

    /**
     * The stop for the previous chapter must be sent before checkManagerStart overwrites
     * managerID. isDecrease makes the next ready event charge a view for the new chapter.
     */
    fun getQuaListOK() {

        checkManagerStop()
        checkManagerStart()

        isDecrease = true
        // A new chapter gets its own fallback and retry.
        isRetry = true
        isRedirect = true

        clickQuaIndex()


    }

    /**
     * A resolved dash link plays with type "0", the same type used for mpd entries.
     */
    fun onGetDashOK(link: String) {
        MUtils.loge("", link)
        onPlay(link, "0")
    }

    fun onPlay(link: String, type: String) {
        play(link, type)
        MUtils.loge("", link)
    }

    override fun onChooseQualityClick() {
        super.onChooseQualityClick()
        showQuaList()
    }

    /**
     * One loading dialog is created and reused for every request.
     */
    fun showDlogLoading() {
        if (dialogLoading == null) {
            dialogLoading = DialogLoading(this)
        }
        dialogLoading!!.show()
    }

    fun hideDlogLoading() {
        dialogLoading!!.dismiss()
    }


    /**
     * Example: a "mp4" entry fails while isRedirect is true, so playback jumps to index 0, the
     * "mp4-dv" DV entry when l had entries. If that fails, isRetry is true, so it replays once. A
     * third failure shows the out-of-link toast. A null qualityCurrent, as after a direct "path"
     * play, shows nothing.
     */
    override fun onPlayStreamError(message: String) {
        if (qualityCurrent != null) {
            when (qualityCurrent!!.t) {
                "mp4", "mpd", "dash-vm", "parse_dash" -> {
                    if (isRedirect) {
                        stopPlay()
                        isRetry = true
                        isRedirect = false
                        quaIndex = 0
                        clickQuaIndex()
                        MUtils.toast(this, getString(R.string.waitsome))
                        return
                    }
                }
                "dir", "mp4-dv" -> {
                    if (isRetry) {
                        isRetry = false
                        clickQuaIndex()
                        MUtils.loge("", "Retry")
                        MUtils.toast(this, getString(R.string.waitsome))
                        return
                    }
                }
            }
            MUtils.toast(this, getString(R.string.thislinkoutof) + message)
        }
    }


    /**
     * Clearing after sending means a chapter change followed by onDestroy sends at most one stop
     * for each start.
     */
    private fun checkManagerStop() {
        if (!TextUtils.isEmpty(managerID)) {
            getManagerStop(itemObj!!.id, managerID, managerIndex)
            managerID = ""
            managerIndex = ""
        }
    }

    /**
     * managerIndex comes from the i field of the chapter at chapIndex, read through itemDetail
     * directly instead of listChapter.
     */
    private fun checkManagerStart() {
        if (!TextUtils.isEmpty(chapIDcurrent)) {
            managerID = chapIDcurrent
            managerIndex = itemDetail!!.e!!.get(chapIndex).i.toString()
            getManagerStart(itemObj!!.id, managerID, managerIndex)
        }
    }

    /**
     * Reports the start or stop and does nothing else: a success or error is only logged.
     */
    private fun getManager(type: String, mvID: String, linkID: String, linkIndex: String) {
        val param =
            String.format(
                MyapiLoader.GET_START_STOP_VIEW_PARAM,
                MConstants.PACKAGE_APP,
                mvID, linkID, linkIndex
            )

        val uid = Seleton.getInstance().getuid(this)

        val paramobj = ParamObj(type, param, uid)

        MyapiLoader.postApi(paramobj, object : OnLoopjCompleted {
            override fun taskCompleted(results: String) {
                if (!isFinishing) {
                    val message = MUtils.getResult(results)
                    if (message != null) {
                        if (message.getr() == MyapiLoader.SUCCESS_STATUS) {
                            MUtils.loge(tg, "getManager OK")
                        }
                    }
                }
            }

            override fun taskError(result: String) {
                MUtils.loge(tg, "getManager ERROR")
            }

        })

    }

    fun getManagerStart(mvID: String, linkID: String, linkIndex: String) {
        MUtils.loge(tg, "getManagerStart mvid=$mvID-$linkID-$linkIndex")
        getManager(MyapiLoader.GET_START_VIEW_TYPE, mvID, linkID, linkIndex)

    }

    fun getManagerStop(mvID: String, linkID: String, linkIndex: String) {
        MUtils.loge(tg, "getManagerStop mvid=$mvID-$linkID-$linkIndex")
        getManager(MyapiLoader.GET_STOP_VIEW_TYPE, mvID, linkID, linkIndex)
    }


    /**
     * Closes any open view session before the activity is torn down.
     */
    override fun onDestroy() {
        checkManagerStop()
        super.onDestroy()
    }

    /**
     * A positive value sends the number_add_view amount; anything else sends number_decrease_view.
     * saveAV is read only when the reply arrives, so a second call before then changes which
     * counter the first reply updates. Errors are ignored, and a non-null result updates the local
     * count through IVU or DVU and shows the returned number.
     */
    fun addUView(value: Int) {
        saveAV = value
        var amt = ""
        if (value > 0) {
            amt = "" + Seleton.getInstance().getConfig(this).number_add_view
        } else {
            amt = "" + Seleton.getInstance().getConfig(this).number_decrease_view
        }

        val param = String.format(MyapiLoader.GET_USER_VIEW_PARAM, MConstants.PACKAGE_APP, amt)

        val uid = Seleton.getInstance().getuid(this)

        val paramobj = ParamObj(MyapiLoader.GET_USER_VIEW_TYPE, param, uid)

        MyapiLoader.postApi(paramobj, object : OnLoopjCompleted {
            override fun taskCompleted(results: String) {
                val result = MUtils.getResult(results)
                if (result != null) {
                    var num = if (saveAV > 0) Seleton.getInstance().IVU()
                    else Seleton.getInstance().DVU()
                    MUtils.toast(this@APlay, "Thank for your watching -> $num view")
                }
            }

            override fun taskError(result: String) {
            }
        })

    }
}
