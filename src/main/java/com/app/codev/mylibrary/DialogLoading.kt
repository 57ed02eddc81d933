/*
 * A loading dialog that fills the screen and cannot be closed by the back key or an outside touch,
 * so only a dismiss call from code removes it.
 */
package com.app.codev.mylibrary

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup

class DialogLoading(context: Context) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading_quick)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        // With a transparent background and a match-parent window, only the inflated layout draws
        // over the whole screen.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
