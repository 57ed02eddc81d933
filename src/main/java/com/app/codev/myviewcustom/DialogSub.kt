/*
 * Shows a full-screen dialog listing SSLang groups, each with a tappable header showing its lang
 * text and its own nested list of SSObj entries. LangAdapter binds one group per row, feeds the
 * group's entries into that row's LangSmallAdapter and hands the click listener down to it.
 * Tapping a header hides or shows its nested list and records that in a collapsed set, and tapping
 * an entry sends it to onClickItem. The dialog stays open after an entry tap; since back and
 * outside touches are disabled, the user closes it only through the cancel button.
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
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.codev.myplayer.R
import com.app.codev.mysub.obj.SSLang
import com.app.codev.mysub.obj.SSObj

class DialogSub(context: Context, list: ArrayList<SSLang>, listener: InterfaceDialogClickItem?) : Dialog(context) {

    private var mListener = listener
    private val listData = list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_ss)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        // rc
        findViewById<RecyclerView>(R.id.dialog_ss_rc).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // The adapter gets the same list object that was passed to the constructor, so addData and
        // clearData change the caller's list too.
        findViewById<RecyclerView>(R.id.dialog_ss_rc).adapter = LangAdapter(listData, context, mListener)

        // on exit
        findViewById<TextView>(R.id.dialog_ss_tv_cancel).setOnClickListener {
            exitDialog()
        }
    }

    fun exitDialog() {
        dismiss()
    }

    class LangAdapter(
        private var items: ArrayList<SSLang>,
        var context: Context,
        private var listener: InterfaceDialogClickItem?
    )
        : RecyclerView.Adapter<LangAdapter.ItemHolder> () {

        // Groups the user collapsed; a recycled row takes the state of the group it now shows.
        private val collapsed = HashSet<SSLang>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_ss_adapter, parent, false)
            return ItemHolder(view)
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: ItemHolder, position: Int) {
            val model = items[position]

            holder.tvTitle.text = model.lang
            // Copies the group's entries into the row's own list; the group's list itself is not
            // held, so later changes to it appear only after a rebind.
            holder.rcAdapter.setListData(model.list)
            // The inner adapter starts with no listener, so entry taps do nothing until this runs.
            holder.rcAdapter.setInterfaceDialogClickItem(listener)
            holder.rc.visibility = if (collapsed.contains(model)) View.GONE else View.VISIBLE
            // The closure captures this bind's model, so a tap updates the collapsed state of the
            // group the row shows now; visibility is changed directly, without notifying the
            // adapter.
            holder.tvTitle.setOnClickListener {
                if(holder.rc.visibility == View.VISIBLE){
                    holder.rc.visibility = View.GONE
                    collapsed.add(model)
                }else{
                    holder.rc.visibility = View.VISIBLE
                    collapsed.remove(model)
                }
            }
        }

        /**
         * Appends after the existing groups and rebinds the whole list, keeping the collapsed
         * state of groups that are still present.
         */
        fun addData(list: ArrayList<SSLang>) {
            items.addAll(list)
            notifyDataSetChanged()
        }

        fun clearData() {
            items.clear()
            notifyDataSetChanged()
        }

        class ItemHolder(view: View) : RecyclerView.ViewHolder(view){
            val tvTitle = view.findViewById<TextView>(R.id.dialog_ss_adapter_tv_title)
            val rc = view.findViewById<RecyclerView>(R.id.dialog_ss_adapter_rc)
            lateinit var rcAdapter: LangSmallAdapter

            /**
             * Each holder builds its own inner adapter over a fresh empty list once, and later
             * binds only swap that list's contents.
             */
            init {
                val context = itemView.context
                val list = ArrayList<SSObj>()
                this.rcAdapter = LangSmallAdapter(list, context)
                rc.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                rc.adapter = rcAdapter
            }
        }
    }

    class LangSmallAdapter(var items: ArrayList<SSObj>, val context: Context)
        : RecyclerView.Adapter<LangSmallAdapter.ItemHolder>(){

        private var listener: InterfaceDialogClickItem? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_ss_adapter_small, parent, false)
            return ItemHolder(view)
        }

        override fun getItemCount(): Int = items.size

        fun setListData(list: List<SSObj>){
            this.items.clear()
            this.items.addAll(list)
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: ItemHolder, position: Int) {
            val obj = items[position]

            holder.tvTitle.text = obj.title

            holder.tvTitle.setOnClickListener {
                // Reads items at the position captured at bind; setListData calls
                // notifyDataSetChanged, so rebinding keeps that position current.
                listener?.onClickItem(items[position])
            }
        }

        fun setInterfaceDialogClickItem(listener: InterfaceDialogClickItem?) {
            this.listener = listener
        }

        class ItemHolder(view: View): RecyclerView.ViewHolder(view){
            val tvTitle = view.findViewById<TextView>(R.id.dialog_ss_adapter_small_tv_title)
        }
    }

    interface InterfaceDialogClickItem{
        fun onClickItem(item: SSObj)
    }

}
