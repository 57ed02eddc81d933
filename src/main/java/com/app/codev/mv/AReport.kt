/*
 * Lets the user report problems with one item in three ways: free-text feedback, playback error
 * flags and subtitle error flags. onCreate decodes the item from the launching intent and wires
 * one send button per category. Each button first builds a string from the screen (the text field
 * or the checked boxes) and shows a toast if it is empty; otherwise it calls a send method that
 * posts a report through MyapiLoader.postApi while a loading dialog is shown. On a success status
 * the user is thanked and that category's button is made invisible, so it no longer takes clicks
 * on this screen.
 */
package com.app.codev.mv

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.app.codev.mutils.MConstants
import com.app.codev.mutils.MUtils
import com.app.codev.mutils.Seleton
import com.app.codev.myapi.MyapiLoader
import com.app.codev.myapi.OnLoopjCompleted
import com.app.codev.mymodel.ItemObj
import com.app.codev.mymodel.ParamObj
import com.google.gson.Gson
import kotlinx.android.synthetic.main.a_report.*

class AReport : ABase() {
    // Set only when the launching intent carries a "data" extra. The send methods read its id and
    // sid, and send nothing while it is null.
    var itemObj: ItemObj? = null
    // Filled by checkFeedback from the text field just before sendFeedBack reads it.
    private var sFeedback = ""
    // Built by getError from the checked boxes, one underscore-prefixed token per box in a fixed
    // order; for example, Error and NoSound checked gives "_Error_NoSound".
    var sError: String = ""
    // Built the same way by getSubError from the subtitle boxes, for example "_NotSync_NoSub".
    var sSuberror: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_report)
        if (intent.hasExtra("data")) {
            val json = intent.getStringExtra("data")
            // Without this extra, itemObj stays null and all three send methods return without
            // posting or showing anything.
            itemObj = Gson().fromJson(json, ItemObj::class.java)
        }
        this.initTitleBack(getString(R.string.report), View.OnClickListener {
            onBackPressed()
        })
        a_report_tv_send_feedback.setOnClickListener {
            checkFeedback()
        }
        a_report_tv_send_error.setOnClickListener {
            getError()
        }
        a_report_tv_send_sub.setOnClickListener {
            getSubError()
        }
        admodBannerInit(1)
        admodNativeInit()
    }
    private fun checkFeedback() {
        sFeedback = a_report_edt_feedback.text.toString()
        // TextUtils.isEmpty is true only for null or zero length, so text made only of spaces is
        // still sent.
        if (!TextUtils.isEmpty(sFeedback)) {
            sendFeedBack()
        }
        else
            MUtils.toast(this,getString(R.string.describetheissue))
    }
    private fun sendFeedBack() {
        // Local copy so the compiler can smart-cast the mutable property to non-null for the rest
        // of the method.
        val itemObj = itemObj
        if (itemObj != null) {
            this.showDlogLoading()
            // Only this path hides the keyboard, because only it follows typing in the text field.
            MUtils.keyBoardForceHide(this)
            // The last format argument joins the item's sid and the text with a hyphen; for
            // example, sid "s1" and text "bad" give "s1-bad". The id fields stay empty and CODE_FB
            // marks this as feedback.
            val param = ParamObj(MyapiLoader.GET_REPORT_TYPE, java.lang.String.format(MyapiLoader.GET_REPORT_PARAM, MConstants.PACKAGE_APP, itemObj.id, "", "", MyapiLoader.CODE_FB, itemObj.sid+"-"+sFeedback), Seleton.getInstance().getuid(this))
            MyapiLoader.postApi(param, object : OnLoopjCompleted {
                override fun taskCompleted(resultsl: String) {
                    this@AReport.hideDlogLoading()
                    // If parsing yields null or the status is not SUCCESS_STATUS, only the dialog
                    // closes; no message is shown and the button stays visible.
                    val response = MUtils.getResult(resultsl)
                    if (response != null) {
                        if (response.getr() == MyapiLoader.SUCCESS_STATUS) {
                            MUtils.toast(this@AReport, this@AReport.getString(R.string.thankyou))
                            (this@AReport.findViewById(R.id.a_report_tv_send_feedback) as TextView).visibility = View.INVISIBLE
                        }
                    }
                }
                // On failure the dialog closes with no message and the button stays, so the user
                // can press it again.
                override fun taskError(resultsl: String) {
                    this@AReport.hideDlogLoading()
                }
            })
        }
    }
    private fun getError() {
        // Cleared on each click so flags from an earlier click are not appended again.
        sError = ""
        if (a_report_cb_error.isChecked)
            sError = sError + "_Error"
        if (a_report_cb_wrongmv.isChecked)
            sError = sError + "_WrongMV"
        if (a_report_cb_nohd.isChecked)
            sError = sError + "_NoHD"
        if (a_report_cb_nosound.isChecked)
            sError = sError + "_NoSound"
        if (a_report_cb_notrailer.isChecked)
            sError = sError + "_NoTrailer"
        // With no box checked, nothing is sent and a prompt is shown instead.
        if (!TextUtils.isEmpty(sError)) {
            sendError()

        }
        else
            MUtils.toast(this,"Please check Error")
    }
    private fun sendError() {
        val itemObj = itemObj
        if (itemObj != null) {
            this.showDlogLoading()
            // Same payload layout as feedback, but with RP_CODE_ERROR and the joined error flags
            // after the sid.
            val param = ParamObj(MyapiLoader.GET_REPORT_TYPE, java.lang.String.format(MyapiLoader.GET_REPORT_PARAM, MConstants.PACKAGE_APP, itemObj.id, "", "", MyapiLoader.RP_CODE_ERROR, itemObj.sid+"-"+sError), Seleton.getInstance().getuid(this))
            MyapiLoader.postApi(param, object : OnLoopjCompleted {
                override fun taskCompleted(resultsl: String) {
                    this@AReport.hideDlogLoading()
                    val response = MUtils.getResult(resultsl)
                    if (response != null) {
                        if (response.getr() == MyapiLoader.SUCCESS_STATUS) {
                            MUtils.toast(this@AReport, this@AReport.getString(R.string.thankyou))
                            (this@AReport.findViewById(R.id.a_report_tv_send_error) as TextView).visibility = View.INVISIBLE
                        }
                    }
                }
                // The button stays visible, so the same flags can be sent again.
                override fun taskError(resultsl: String) {
                    this@AReport.hideDlogLoading()
                }
            })
        }
    }
    private fun getSubError() {
        // Cleared first for the same reason as sError, so each click reports only the boxes
        // checked now.
        sSuberror = ""
        if (a_report_sub_cb_loaderror.isChecked)
            sSuberror = sSuberror + "_LoadSubError"
        if (a_report_sub_cb_notsync.isChecked)
            sSuberror = sSuberror + "_NotSync"
        if (a_report_sub_cb_wrongsub.isChecked)
            sSuberror = sSuberror + "_WrongSub"
        if (a_report_sub_cb_nosub.isChecked)
            sSuberror = sSuberror + "_NoSub"
        if (!TextUtils.isEmpty(sSuberror)) {
            sendSubError()

        }
        else
            MUtils.toast(this,"Please check sub error")
    }
    private fun sendSubError() {
        val itemObj = itemObj
        if (itemObj != null) {
            this.showDlogLoading()
            // Uses RP_CODE_SUB_ERROR, so the server can tell subtitle reports from playback ones
            // that share the same flag format.
            val param = ParamObj(MyapiLoader.GET_REPORT_TYPE, java.lang.String.format(MyapiLoader.GET_REPORT_PARAM, MConstants.PACKAGE_APP, itemObj.id, "", "", MyapiLoader.RP_CODE_SUB_ERROR, itemObj.sid+"-"+sSuberror), Seleton.getInstance().getuid(this))
            MyapiLoader.postApi(param, object : OnLoopjCompleted {
                override fun taskCompleted(resultsl: String) {
                    this@AReport.hideDlogLoading()
                    val response = MUtils.getResult(resultsl)
                    if (response != null) {
                        if (response.getr() == MyapiLoader.SUCCESS_STATUS) {
                            MUtils.toast(this@AReport, this@AReport.getString(R.string.thankyou))
                            (this@AReport.findViewById(R.id.a_report_tv_send_sub) as TextView).visibility = View.INVISIBLE
                        }
                    }
                }
                override fun taskError(resultsl: String) {
                    this@AReport.hideDlogLoading()
                }
            })
        }
    }
}
