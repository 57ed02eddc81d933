/*
 * Shows media items as cards in a RecyclerView. Each row shows the title t, a poster loaded from
 * st through ImageLoader, the year with co, an optional chapter counter and an optional rating r.
 * A tap on the row's linear layout posts the bound ItemObj on the default EventBus, so
 * subscribers, not the adapter, decide what happens next. addData and clearData change the
 * constructor's list in place and redraw every row.
 */
package com.app.codev.myadapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.codev.mutils.ImageLoader
import com.app.codev.mylibrary.R
import com.app.codev.mymodel.ItemObj
import com.app.codev.myview.ImgVertical
import org.greenrobot.eventbus.EventBus

class ItemAdapter(
    var items: ArrayList<ItemObj>,
    val context: Context
) :
    RecyclerView.Adapter<ItemAdapter.ItemHolder>() {

    interface EventClick {
        fun onItem(data: ItemObj, position: Int)
    }

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvImdb: TextView = view.findViewById(R.id.adapter_item_tv_imdb)
        val tvTitle: TextView = view.findViewById(R.id.adapter_item_title)
        val tvYear: TextView = view.findViewById(R.id.adapter_item_year)
        val tvChap: TextView = view.findViewById(R.id.adapter_item_chap)
        val imgView: ImgVertical = view.findViewById(R.id.adapter_item_img)
        val linear: LinearLayout = view.findViewById(R.id.adapter_item_linear)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.adapter_item, parent, false)
        return ItemHolder(view)
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val data = items.get(position)

        holder.tvTitle?.let {
            it.text = data.t
        }
        val st = data.st
        // The image is requested only for a non-empty st.
        if (!TextUtils.isEmpty(st)) {
            ImageLoader.load(st, holder.imgView)
        }
        // y and co are joined with one space, so y 2020 and co "US" show "2020 US".
        holder.tvYear.text = "${data.y} ${data.co}"

        // The chapter counter shows only when te is positive, as ce over te: ce 5 and te 12 give
        // "5/12". Otherwise the view is GONE and takes no space.
        if(data.te > 0) {
            holder.tvChap.visibility = View.VISIBLE
            holder.tvChap.text = "${data.ce}/${data.te}"
        }else{
            holder.tvChap.visibility = View.GONE
        }

        // A rating of zero or less uses INVISIBLE rather than GONE, so the rating slot keeps its
        // space and the row layout does not shift.
        if(data.r > 0) {
            holder.tvImdb.visibility = View.VISIBLE
            holder.tvImdb.text = data.r.toString()
        }else{
            holder.tvImdb.visibility = View.INVISIBLE
        }

        // The click posts the bound ItemObj on the default EventBus, and only a subscriber
        // registered for ItemObj events receives it.
        holder.linear.setOnClickListener {
            EventBus.getDefault().post(data)
        }
    }

    /**
     * Appends to the constructor's list in place, keeping duplicates, then rebinds every row.
     */
    fun addData(list: ArrayList<ItemObj>) {
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun clearData() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
