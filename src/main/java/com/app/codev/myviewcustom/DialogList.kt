/*
 * Shows a full-screen, single-choice list dialog whose rows come entirely from an
 * InterfaceDialogList callback: onSize gives the row count and onViewText fills each row's
 * TextView. The nested ListAdapter keeps the chosen index, and tapping a row rebinds every row so
 * that only that row's radio button is checked. OK passes the adapter's index to onClickItem and
 * closes the dialog, while cancel closes it without a callback.
 */
package com.app.codev.myviewcustom

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.codev.myplayer.R

class DialogList(context: Context, listener: InterfaceDialogList?) : Dialog(context) {
    private var mListener = listener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_list)
        // Neither an outside touch nor the back key closes the dialog, so the user leaves only
        // through the OK or cancel button.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        // rc
        findViewById<RecyclerView>(R.id.dialog_list_rc).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        val adapter = ListAdapter(context, mListener)
        findViewById<RecyclerView>(R.id.dialog_list_rc).adapter = adapter

        // on exit
        findViewById<TextView>(R.id.dialog_list_tv_cancel).setOnClickListener {
            exitDialog()
        }

        findViewById<TextView>(R.id.dialog_list_tv_ok).setOnClickListener {
            // The index starts at 0, so OK reports row 0 if no row was tapped, even when onSize
            // returned 0.
            mListener?.onClickItem(adapter.getSelect())
            dismiss()
        }
    }

    fun exitDialog(){
        dismiss()
    }

    class ListAdapter(var context: Context, private var listener: InterfaceDialogList?)
        : RecyclerView.Adapter<ListAdapter.ItemHolder> (){

        /**
         * Holds the first row until a tap changes it.
         */
        private var indexSelect = 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_list_adapter, parent, false)
            return ItemHolder(view)
        }

        override fun onBindViewHolder(holder: ItemHolder, position: Int) {
            listener?.onViewText(holder.tvTitle, position)

            holder.linear.setOnClickListener {
                // The position is captured at bind time; notifyDataSetChanged rebinds every row,
                // which refreshes each radio button and each click listener's captured position.
                indexSelect = position
                notifyDataSetChanged()
            }

            if(indexSelect == position){
                holder.checkbox.isChecked = true
            }else{
                holder.checkbox.isChecked = false
            }
        }

        /**
         * With no listener the list is empty, and the OK button then calls nothing.
         */
        override fun getItemCount(): Int =
            if(listener == null ){
                0
            }else{
                listener!!.onSize()
            }

        class ItemHolder(view: View) : RecyclerView.ViewHolder(view){
            val tvTitle = view.findViewById<TextView>(R.id.dialog_list_adapter_tv)
            val linear = view.findViewById<LinearLayout>(R.id.dialog_list_adapter_linear)
            val checkbox = view.findViewById<RadioButton>(R.id.dialog_list_adapter_checkbox)

            init {
                itemView.context
            }
        }

        fun getSelect(): Int = indexSelect
    }

    interface InterfaceDialogList{
        fun onSize(): Int
        fun onViewText(view: TextView, pos: Int)
        fun onClickItem(index: Int)
    }
}
