/*
 * Lets the user type a free-text request and send it to the same report endpoint that AReport
 * uses. The send button reads the text field; if it is empty a toast asks for input, otherwise
 * sendFeedBack posts it with the code CODE_RQ_MV behind a loading dialog. A success status thanks
 * the user and hides the send button; any other result only closes the dialog.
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
import com.app.codev.mymodel.ParamObj
import kotlinx.android.synthetic.main.a_request.*

class ARequest : ABase() {
    private var sFeedback = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_request)
        this.initTitleBack(getString(R.string.request_mv), View.OnClickListener {
            onBackPressed()
        })
        admodNativeInit()
        admodBannerInit(1)
        a_request_tv_send.setOnClickListener {
            checkFeedback()
        }
    }
    private fun checkFeedback() {
        // Read on each click, so the latest edits are what gets sent.
        sFeedback = a_request_edt.text.toString()
        if (!TextUtils.isEmpty(sFeedback)) {
            sendFeedBack()
        }
        else
            MUtils.toast(this,getString(R.string.inputyourmovies))
    }
    private fun sendFeedBack() {
            this.showDlogLoading()
            MUtils.keyBoardForceHide(this)
            // This request is not tied to any item, so the id fields are empty and the text is
            // sent alone, with no sid and hyphen before it.
            val param = ParamObj(MyapiLoader.GET_REPORT_TYPE, java.lang.String.format(MyapiLoader.GET_REPORT_PARAM, MConstants.PACKAGE_APP, "", "", "", MyapiLoader.CODE_RQ_MV, sFeedback), Seleton.getInstance().getuid(this))
            MyapiLoader.postApi(param, object : OnLoopjCompleted {
                override fun taskCompleted(resultsl: String) {
                    this@ARequest.hideDlogLoading()
                    // A null parse result or a status other than SUCCESS_STATUS closes the dialog
                    // with no message, and the button stays usable.
                    val response = MUtils.getResult(resultsl)
                    if (response != null) {
                        if (response.getr() == MyapiLoader.SUCCESS_STATUS) {
                            MUtils.toast(this@ARequest, this@ARequest.getString(R.string.thankyou))
                            (this@ARequest.findViewById(R.id.a_request_tv_send) as TextView).visibility = View.INVISIBLE
                        }
                    }
                }
                // The button is not hidden on failure, so the request can be resent.
                override fun taskError(resultsl: String) {
                    this@ARequest.hideDlogLoading()
                }
            })

    }
}
