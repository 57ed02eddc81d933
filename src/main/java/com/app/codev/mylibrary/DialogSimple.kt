/*
 * Builds and shows a simple dialog with optional title, message, image and up to two buttons.
 * Builder collects the values through chained setters. build() then does all the work: it creates
 * the platform Dialog, hides each view whose text is missing, wires the click handlers and shows
 * the dialog. Only after that does it wrap the same values in a DialogSimple. The returned object
 * just holds those copies; the showing and dismissing all happen inside build().
 */
package com.app.codev.mylibrary

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide

class DialogSimple(builder: Builder) {
    private val activity: Activity?
    private val title: String?
    private val message: String?
    private val positiveBtnText: String?
    private val negativeBtnText: String?
    private val positiveButtonListener: DialogSimpleListener?
    private val negativeButtonListener: DialogSimpleListener?
    private val cancel: Boolean
    private val linkImg: String?

    interface DialogSimpleListener {
        // Runs before the dialog is dismissed, from the button's click handler.
        fun OnClick()
    }


    /**
     * Fields are public vars, so besides the chained setters a caller can assign them directly;
     * this is the only way shown to change cancel.
     */
    class Builder(activity: Activity) {
        var activity: Activity?
        var title: String? = null
        var message: String? = null
        var positiveBtnText: String? = null
        var negativeBtnText: String? = null
        var pListener: DialogSimpleListener? = null
        var nListener: DialogSimpleListener? = null
        /**
         * Default false passes setCancelable(false), so the back key cannot close the dialog
         * unless the caller sets this first.
         */
        var cancel = false
        var linkImg: String? = null

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun setMessage(message: String): Builder {
            this.message = message
            return this
        }

        fun setImageLink(link: String): Builder {
            linkImg = link
            return this
        }

        /**
         * Button text and listener are set together; a null or empty text later hides the button,
         * so its listener can never fire.
         */
        fun OnPositiveClicked(
            positiveBtnText: String,
            pListener: DialogSimpleListener
        ): Builder {
            this.positiveBtnText = positiveBtnText
            this.pListener = pListener
            return this
        }

        fun OnNegativeClicked(
            negativeBtnText: String,
            nListener: DialogSimpleListener
        ): Builder {
            this.negativeBtnText = negativeBtnText
            this.nListener = nListener
            return this
        }

        /**
         * Throws if activity was reassigned to null. Each call creates and shows a new Dialog.
         */
        fun build(): DialogSimple {
            val dialog =
                Dialog(activity!!, R.style.DialogSimple)
            // Must come before setContentView, since the platform rejects window feature requests
            // once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.window!!
                .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.setCancelable(cancel)
            dialog.setContentView(R.layout.dialog_simple)
            val dtitle =
                dialog.findViewById<TextView>(R.id.dialog_title)
            // Null and "" are treated alike: a title of "" hides the view rather than showing an
            // empty line, and the same rule applies to the message and both buttons.
            if (title == null || title!!.isEmpty()) dtitle.visibility =
                View.GONE else dtitle.text = title
            val dmessage =
                dialog.findViewById<TextView>(R.id.dialog_message)
            if (message == null || message!!.isEmpty()) dmessage.visibility =
                View.GONE else dmessage.text = message
            val dpositiveBtn =
                dialog.findViewById<Button>(R.id.dialog_positiveBtn)
            if (positiveBtnText == null || positiveBtnText!!.isEmpty()) dpositiveBtn.visibility =
                View.GONE else dpositiveBtn.text = positiveBtnText
            // The dialog closes on every click, even when no listener was given. The listener runs
            // first, so it still sees the dialog open.
            dpositiveBtn.setOnClickListener {
                if (pListener != null) pListener?.OnClick()
                dialog.dismiss()
            }
            val dnegativeBtn =
                dialog.findViewById<Button>(R.id.dialog_negativeBtn)
            if (negativeBtnText == null || negativeBtnText!!.isEmpty()) dnegativeBtn.visibility =
                View.GONE else dnegativeBtn.text = negativeBtnText
            dnegativeBtn.setOnClickListener {
                if (nListener != null) nListener?.OnClick()
                dialog.dismiss()
            }
            val dIcon =
                dialog.findViewById<ImageView>(R.id.dialog_icon)
            // Without a link the icon keeps whatever visibility the layout gives it. Glide loads
            // the image asynchronously, so the icon can appear after the dialog is already shown.
            if (!TextUtils.isEmpty(linkImg)) {
                dIcon.visibility = View.VISIBLE
                Glide.with(dialog.context).load(linkImg).into(dIcon)
            }
            // The dialog is on screen before the DialogSimple is constructed.
            dialog.show()
            return DialogSimple(this)
        }

        init {
            this.activity = activity
        }
    }

    init {
        activity = builder.activity
        title = builder.title
        message = builder.message
        positiveBtnText = builder.positiveBtnText
        negativeBtnText = builder.negativeBtnText
        positiveButtonListener = builder.pListener
        negativeButtonListener = builder.nListener
        cancel = builder.cancel
        linkImg = builder.linkImg
    }
}
