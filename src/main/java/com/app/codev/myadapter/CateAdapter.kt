/*
 * Lists categories as single-title rows in a RecyclerView. Each row shows an object's e field, and
 * tapping the title passes that object's i value to the eventCateClick listener. addData and
 * clearData change the constructor's list in place and redraw every row, so the adapter and
 * whoever holds that list share one ArrayList.
 */
package com.app.codev.myadapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.codev.mylibrary.R
import com.app.codev.mymodel.CateObj

class CateAdapter(var items: ArrayList<CateObj>, val context: Context, val listenter: eventCateClick) :
    RecyclerView.Adapter<CateAdapter.ItemHolder>() {

    interface eventCateClick {
        fun onItem(id: String)
    }

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.adapter_cate_tv_title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.adapter_cate, parent, false)
        return ItemHolder(view)
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val obj = items.get(position)
        holder.tvTitle?.let {
            it.text = obj.e
        }
        holder.tvTitle.setOnClickListener {
            listenter.onItem(items.get(position).i)
        }
    }

    /**
     * Appends after the current rows and keeps duplicates. notifyDataSetChanged rebinds every row,
     * not just the new range.
     */
    fun addData(list: ArrayList<CateObj>) {
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Empties the shared list, so the caller's ArrayList is emptied too.
     */
    fun clearData() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
