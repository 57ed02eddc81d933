/*
 * Backup playback screen built on APlayCast that reads the item, its detail and a chapter index
 * from intent extras to title the page. It offers three actions that all route to the AGetView
 * screen when Seleton's getVU() is not positive. With a positive count, one action runs the base
 * class's chapter flow, whose onGetQualityOK callback opens a stream URL in the browser. Another
 * lets the user pick a local file and plays it via Utils.openAPlayDirect.
 */
package com.app.codev.mv

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.app.codev.mutils.GetText
import com.app.codev.mutils.MUtils
import com.app.codev.mutils.PathUtils
import com.app.codev.mutils.Seleton
import com.app.codev.mymodel.DetailObj
import com.app.codev.mymodel.ItemObj
import com.app.codev.utils.Utils
import com.google.gson.Gson

class APlayBackup : APlayCast() {
    /**
     * Request code matched in onActivityResult to recognise the file chooser's result.
     */
    private val CODE_ACTIVITY_CHOOSER = 300
    var nameTitle = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_play_backup)
        starValue()
    }

    /**
     * Overridden with an empty body, so the base class's screen-cast setup does nothing on this
     * screen.
     */
    override fun initScreenCast() {

    }

    fun starValue() {
        AnalyticsEventInApp("SCR_APlayBackup", "")
        admodNativeInit()
        admodBannerInit(1)
        // The extras are optional; "data" and "detail" are Gson JSON strings, and "index" defaults
        // to 0.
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
        if (itemObj != null) {
            nameTitle = itemObj!!.t
        }
        if (itemDetail != null) {
            listChapter = itemDetail!!.e
            // Title joins item and chapter names, e.g. "Show" and "Ep 2" give "Show-Ep 2"; without
            // an item it starts with "-". chapIndex must be a valid index into the chapter list.
            nameTitle = nameTitle +  "-" + listChapter[chapIndex].t
        }
        initTitleBack(nameTitle, object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })
        createView()
    }

    fun createView() {
        findViewById<TextView>(R.id.a_play_bk_tv_download).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (Seleton.getInstance().getVU() > 0) {
                    clickChapter()
                } else {
                    Utils.openAGetView(this@APlayBackup)
                }
            }
        })

        findViewById<TextView>(R.id.a_play_bk_tv_getview).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                Utils.openAGetView(this@APlayBackup)
            }
        })
        findViewById<TextView>(R.id.a_play_bk_tv_load).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (Seleton.getInstance().getVU() > 0) {
                    // The file chooser opens only when checkPermissions() returns true.
                    if (checkPermissions()) {
                        showFileChooser()
                    }
                } else {
                    Utils.openAGetView(this@APlayBackup)
                }
            }
        })
    }

    /**
     * The first quality is selected, and the URL at quaIndex is decoded with GetText.aesDe
     * and then opened in the browser. Nothing opens when the list is empty.
     */
    override fun onGetQualityOK() {
        addUView(-1)
        if (quaList != null && quaList.size > 0) {
            qualityCurrent = quaList[0]
            MUtils.openBrowser(this, GetText.aesDe(quaList[quaIndex].u))
            MUtils.toast(this, "Wait more than 2 minute")
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshed on every resume so the count in the label, e.g. "(3)", is current after
        // returning from AGetView.
        findViewById<TextView>(R.id.a_play_bk_tv_getview).text = getString(R.string.get_view) + " (" + Seleton.getInstance().getVU() + ")"
    }

    private fun showFileChooser() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        // Accepts any MIME type but only content that can be opened as a stream.
        intent.type = "*/*"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        try {
            startActivityForResult(Intent.createChooser(intent, "Select a File"), CODE_ACTIVITY_CHOOSER)
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(this, "Please install a File Manager.", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CODE_ACTIVITY_CHOOSER && resultCode == Activity.RESULT_OK) {
            val uri = data?.data
            // Every failure here ends silently: a cancelled pick, a request code other than 300,
            // an SDK below KITKAT, an empty path or any exception; itemObj must be set, since it
            // is read with !!.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    val path = PathUtils.getPath(this@APlayBackup, uri)
                    if (!TextUtils.isEmpty(path)) {
                        Utils.openAPlayDirect(this@APlayBackup, itemObj!!, path)
                    }
                } catch (Ex: Exception) {

                }
            }
        }
    }
}
