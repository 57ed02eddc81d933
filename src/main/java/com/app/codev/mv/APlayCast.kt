/*
 * Plays a chapter of an item on a cast target. It reads the item and its detail from intent extras
 * as JSON, lets the user pick a chapter and a quality, and sends the chosen link to castPlayLink.
 * Control runs from the play button or the chapter dialog into getQuaList, which posts a request
 * through MyapiLoader. The reply is parsed by MUtils.getQuaData and handed to handleQuaData, which
 * rebuilds quaList and quaListName and then calls onGetQualityOK to start casting through
 * clickQuaIndex. chapIndex and quaIndex are shared by these steps, and listChapter is set only
 * once initScreenCast has found both the "data" and "detail" extras.
 */
package com.app.codev.mv

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.app.codev.mutils.GetText
import com.app.codev.mutils.MConstants
import com.app.codev.mutils.MUtils
import com.app.codev.mutils.Seleton
import com.app.codev.myapi.MyapiLoader
import com.app.codev.myapi.OnLoopjCompleted
import com.app.codev.mymodel.ChapterObj
import com.app.codev.mymodel.DetailObj
import com.app.codev.mymodel.ItemObj
import com.app.codev.mymodel.ParamObj
import com.app.codev.mymodel.QuaData
import com.app.codev.mymodel.QuaObj
import com.app.codev.myviewcustom.DialogList
import com.app.codev.utils.Utils
import com.google.gson.Gson

open class APlayCast : ABase() {
    var itemObj: ItemObj? = null
    var itemDetail: DetailObj? = null
    /**
     * listChapter is assigned only in initScreenCast when both extras parsed, so clickChapter,
     * clickChapterAndSetName and the chapter dialog rely on that having happened.
     */
    lateinit var listChapter: ArrayList<ChapterObj>
    var chapIndex = 0  // chi so Chap hien tai
    var dialogChapter: DialogList? = null


    override fun onResume() {
        super.onResume()

        onResumeCast()
    }

    override fun onPause() {
        onPauseCast()
        super.onPause()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_play_cast)

        // Any exception thrown during setup is caught and dropped, so the layout stays on screen
        // even when an extra fails to parse.
        try {
            initScreenCast()
        } catch (e: Exception) {
        }

    }

     open fun initScreenCast() {
        AnalyticsEventInApp("SCR_APlayCast", "")

        castInit()
        admodNativeInit()
        admodBannerInit(1)
        // Each extra is optional; without "index" chapIndex stays 0, the first chapter.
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


            listChapter = itemDetail!!.e
            // The chapter button is shown only for two or more chapters and hidden for one or
            // none.
            if (listChapter.size > 1) {
                findViewById<TextView>(R.id.a_details_tv_bnt_chapter).visibility =
                    View.VISIBLE
            } else {
                findViewById<TextView>(R.id.a_details_tv_bnt_chapter).visibility = View.GONE
            }

        }


        initView()


    }


    fun clickChapter() {
        // An index at or past the end is ignored, so an empty chapter list sends no request.
        if (chapIndex < listChapter.size) {
            val mid = itemObj!!.id
            getQuaList(mid, listChapter[chapIndex])
        }
    }

    fun clickChapterAndSetName() {
        if (chapIndex < listChapter.size) {
            setChapterTitle(listChapter[chapIndex].t)
            val mid = itemObj!!.id
            getQuaList(mid, listChapter[chapIndex])
        }

    }

    fun setChapterTitle(title: String) {
        findViewById<TextView>(R.id.a_details_tv_bnt_chapter).text = title
    }

    fun initView() {
        findViewById<TextView>(R.id.a_details_tv_bnt_chapter).setOnClickListener {
            // Both this button and the play button act only while Seleton's vu is positive;
            // otherwise Utils.openAGetView is opened instead.
            if (Seleton.getInstance().vu > 0) {
                showListChap()
            } else {
                Utils.openAGetView(this@APlayCast)

            }

        }
        findViewById<TextView>(R.id.a_details_tv_bnt_quality).setOnClickListener {
            showQuaList()
        }

        findViewById<ImageView>(R.id.a_details_img_bnt_play).setOnClickListener {
            if (Seleton.getInstance().vu > 0) {
                clickChapterAndSetName()
            } else {
                Utils.openAGetView(this@APlayCast)
            }
        }


        findViewById<ImageView>(R.id.a_play_cast_img_back).setOnClickListener {
            onBackPressed()
        }


    }
// ================== xu ly lien quan den link phim

    lateinit var quaListName: Array<CharSequence>
    /**
     * quaList and quaListName are parallel and rebuilt together in handleQuaData, and quaIndex
     * points into both.
     */
    var quaList: ArrayList<QuaObj> = ArrayList<QuaObj>()
    var quaIndex = 0
    private var parseLink = ""
    /**
     * chapIDcurrent holds the i of the last reply's d.
     */
    var chapIDcurrent = ""

    fun getQuaList(idmv: String, obj: ChapterObj) {
        // The request fills MyapiLoader.GET_LINK_PARAM with the package name, the item id and the
        // chapter's i, and is sent with the uid from Seleton.
        val param = String.format(
            MyapiLoader.GET_LINK_PARAM, MConstants.PACKAGE_APP, idmv,
            obj.i
        )
        val uid = Seleton.getInstance().getuid(this@APlayCast)
        val p = ParamObj(MyapiLoader.GET_LINK_TYPE, param, uid)
        showDlogLoading()
        MyapiLoader.postApi(p, object : OnLoopjCompleted {
            override fun taskCompleted(resultsl: String) {
                // A reply that arrives while the activity is finishing is dropped. An empty reply,
                // or one MUtils.getQuaData cannot parse, only closes the loading dialog.
                if (isFinishing) {
                    return
                }
                hideDlogLoading()
                if (!TextUtils.isEmpty(resultsl)) {
                    val data = MUtils.getQuaData(resultsl)
                    if (data != null) {
                        handleQuaData(data)
                    }
                }
            }

            // An error only closes the loading dialog and leaves quaList as it was.
            override fun taskError(resultsl: String) {
                hideDlogLoading()
            }
        })
    }

    fun handleQuaData(quaData: QuaData) {

        if (quaData.d != null) {
            parseLink = quaData.d.o
            chapIDcurrent = quaData.d.i
            val quaDataAddQuickLink: ArrayList<QuaObj> = ArrayList<QuaObj>()
            if (quaData.d.l != null && quaData.d.l.size > 0) {
                // quaIndex returns to 0 only when the reply has links, so a new chapter starts on
                // the copy built by createQualityDV and labelled "720-Power".
                quaIndex = 0
                quaDataAddQuickLink.add(createQualityDV(quaData.d.l[0], "720-Power"))
            }
            // With isHideRedirect set, the list holds only that copied entry, so it is empty when
            // no links came back, as it is for a reply without links.
            if (!Seleton.getInstance().getConfig(this).isHideRedirect && quaData.d.l != null) {
                // Example: with isHideRedirect false and l holding three links, quaList gets four
                // entries, the converted copy of l[0] followed by all three originals.
                quaDataAddQuickLink.addAll(quaData.d.l)
            }

            quaList = quaDataAddQuickLink

            chapIDcurrent = quaData.d.i
            val qnames = ArrayList<CharSequence>()
            // Names stay index-aligned with quaList: entries whose t is "mpd" show as "speed", and
            // the others show their q, or "default" when q is empty.
            for (i in 0 until quaList.size) {
                if (quaList[i].t == "mpd") {
                    qnames.add("speed")
                } else {
                    qnames.add(getQuaName(quaList[i]))
                }
            }
            quaListName = qnames.toTypedArray()
            onGetQualityOK()
        } else {
            MUtils.toast(this, "Error !!!")
        }

    }

    /**
     * This method is open so subclasses can change what follows a successful reply. By default it
     * casts the selected entry at once, then shows the quality button and calls addUView with -1.
     */
    open fun onGetQualityOK() {
        clickQuaIndex()
        this@APlayCast.findViewById<TextView>(R.id.a_details_tv_bnt_quality).visibility =
            View.VISIBLE
        addUView(-1)
    }


    private fun getQuaName(obj: QuaObj): String {

        return if (!TextUtils.isEmpty(obj.q)
        ) {
            obj.q
        } else "default"
    }

    private fun createQualityDV(temp: QuaObj, name: String): QuaObj {
        // u goes through GetText.aesDe and may be rewritten. The result then goes through
        // GetText.aesEn and is wrapped in a new QuaObj of type "mp4-dv", leaving temp untouched.
        val dataDe = GetText.aesDe(temp.u)
        var dvLink = dataDe
        // Decoded links that already end in "=dv" or contain either marker skip the rewrite and
        // stay as they are.
        // Otherwise the last three characters become "dv", so "abc=mp4" turns into "abc=dv".
        if (!dataDe.endsWith("=dv") && !dataDe.contains("dash-vm") && !dataDe.contains("video-downloads")) {
            dvLink = dataDe.substring(0, dataDe.length - 3) + "dv"
            MUtils.loge("", dataDe)
        }
        val stringEn = GetText.aesEn(dvLink)
        return QuaObj(stringEn, name, "mp4-dv")
    }

    private fun createQuaObjParse(link: String): QuaObj {
        return QuaObj(link, "Server-Quick", "parse_dash")
    }

    private var dialogQuality: AlertDialog? = null
     var qualityCurrent: QuaObj? = null

    fun showQuaList() {
        if (isFinishing) {
            return
        }
        // The chooser opens only for two or more entries, so with one entry the tap does nothing.
        // quaList is non-empty only after handleQuaData has also set quaListName, so reading it
        // here is fine.
        if (quaList.size > 1) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(getString(R.string.choose))
            builder.setSingleChoiceItems(
                quaListName, quaIndex
            ) { di, i ->
                quaIndex = i
                // The dialog is rebuilt on each open with the current quaIndex checked, and
                // picking an entry casts it at once through clickQuaIndex.
                qualityCurrent = quaList[quaIndex]
                clickQuaIndex()
                di.dismiss()
            }
            builder.setNegativeButton("Cancel", null)
            dialogQuality = builder.create()
            dialogQuality!!.show()
        }
    }

     fun clickQuaIndex() {
        if (quaList.size > 0) {
            // quaIndex is clamped to the last entry, so 3 with a two-entry list becomes 1 and a
            // shorter list after a chapter change cannot overrun.
            if (quaIndex >= quaList.size) {
                quaIndex = quaList.size - 1
            }
            qualityCurrent = quaList[quaIndex]
            findViewById<TextView>(R.id.a_details_tv_bnt_quality).text = qualityCurrent!!.q

            // Both branches cast the GetText.aesDe result of the entry's u together with itemObj,
            // which must be non-null here.
            if (quaList[quaIndex].t == "mpd") {
                val urlmpd = GetText.aesDe(quaList[quaIndex].u)
                castPlayLink(urlmpd,itemObj!!)

            } else {
                val url = GetText.aesDe(quaList[quaIndex].u)
                castPlayLink(url,itemObj!!)
            }
        } else {
            MUtils.toast(this, "No Quality")
        }
    }

    fun showListChap() {
        // The dialog is built once and reused. Its callbacks read listChapter each time, so they
        // follow the current list.
        if (dialogChapter == null) {
            dialogChapter = DialogList(this, object : DialogList.InterfaceDialogList {
                override fun onClickItem(pos: Int) {
                    // Picking a chapter checks vu again, then updates chapIndex and the button
                    // title before requesting that chapter's qualities.
                    if (Seleton.getInstance().vu > 0) {
                        chapIndex = pos
                        setChapterTitle(listChapter[chapIndex].t)
                        clickChapter()
                    } else {
                        MUtils.toast(this@APlayCast, getString(R.string.getmoreview))
                    }
                }

                override fun onViewText(tv: TextView, pos: Int) {
                    tv.text = listChapter[pos].t
                }

                override fun onSize(): Int {
                    return listChapter.size
                }
            })
        }
        dialogChapter!!.show()
    }

}
