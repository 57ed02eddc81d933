/*
 * A FrameLayout that inflates its own layout and switches between a progress view and a disconnect
 * icon. A tap on the icon goes to the listener set last. Both show methods make the container
 * visible again after hideAll.
 */
package com.app.codev.mylibrary

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

/**
 * The load state of a list: a progress, a disconnected icon that asks for a retry when tapped,
 * or nothing.
 */
class ViewResultLoad(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val progress: View
    private val disconnect: View
    private var mListener: InterfaceNetworkListener? = null

    interface InterfaceNetworkListener {
        fun onclickNetwork()
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_result_load, this)
        progress = findViewById(R.id.view_result_load_progress)
        disconnect = findViewById(R.id.view_result_load_img_disconnect)
        // The click is wired once, at construction; a tap before any listener is set does nothing.
        disconnect.setOnClickListener { mListener?.onclickNetwork() }
    }

    fun setListenerClick(listener: InterfaceNetworkListener) {
        mListener = listener
    }

    fun showProgress() {
        visibility = View.VISIBLE
        progress.visibility = View.VISIBLE
        disconnect.visibility = View.GONE
    }

    fun showDisconnect() {
        visibility = View.VISIBLE
        progress.visibility = View.GONE
        disconnect.visibility = View.VISIBLE
    }

    fun hideAll() {
        // Only the container is hidden; the children keep their last state until the next show
        // call resets both.
        visibility = View.GONE
    }
}
