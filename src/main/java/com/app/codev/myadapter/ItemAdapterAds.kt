/*
 * Shows a RecyclerView list whose first row hosts one shared AdView banner and whose other rows
 * show ItemObj entries. getItemViewType picks the row type by position, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder either fills an item row or moves the banner
 * into the ad row. Tapping an item row posts its ItemObj on the default EventBus. addData appends
 * and clearData trims back to the first element, and both redraw every row.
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
import com.google.android.gms.ads.AdView
import org.greenrobot.eventbus.EventBus

/**
 * items mixes types: index 0 is never read as data, while every later index is cast to ItemObj
 * when bound. Binding the ad row requires aBAnner to be non-null.
 */
class ItemAdapterAds(var items: ArrayList<Any>, val context: Context,val aBAnner:AdView?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var TYPE_ITEM = 1
    var TYPE_ADS  = 2

    class AdViewHolder(view: View) : RecyclerView.ViewHolder(view){
        val linear = view.findViewById<LinearLayout>(R.id.adapter_item_ads_linear)
    }

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view){
        val tvTitle = view.findViewById<TextView>(R.id.adapter_item_title)
        val tvYear  = view.findViewById<TextView>(R.id.adapter_item_year)
        val tvChap  = view.findViewById<TextView>(R.id.adapter_item_chap)
        val imgView = view.findViewById<ImgVertical>(R.id.adapter_item_img)
        val linear  = view.findViewById<LinearLayout>(R.id.adapter_item_linear)
    }

    interface EventClick {
        fun onItem(data:ItemObj,position:Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than TYPE_ADS gets the item layout.
        if (viewType == TYPE_ADS) {
            val view = LayoutInflater.from(context).inflate(R.layout.adapter_item_ads, parent, false)
            return AdViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.adapter_item, parent, false)
            return ItemHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if(holder.itemViewType == TYPE_ITEM){
            val itemHolder = holder as ItemHolder
            val data = items[position]  as ItemObj
            itemHolder.tvTitle?.text = data.t
            // With an empty st, no image is loaded, so a recycled ImgVertical keeps the picture it
            // last showed.
            if(!TextUtils.isEmpty(data.st))
                ImageLoader.load(data.st,itemHolder.imgView)
            itemHolder.tvYear.text = data.y.toString() + " " + data.co
            // A positive te shows "ce/te" (ce=3, te=12 gives "3/12"); zero or a negative value
            // hides the counter.
            if(data.te>0){
                itemHolder.tvChap.visibility = View.VISIBLE
                itemHolder.tvChap.text = data.ce.toString()+"/"+data.te
            }else{
                itemHolder.tvChap.visibility = View.GONE
            }
            // The event is the ItemObj itself, so subscribers receive the bound data directly.
            itemHolder.linear.setOnClickListener {
                EventBus.getDefault().post(data)
            }
        }else{
            val adHolder = holder as AdViewHolder

            // Clearing drops any view left in the recycled container before the banner is added.
            if (adHolder.linear.childCount > 0) {
                adHolder.linear.removeAllViews()
            }
            // detach the shared banner from its previous row before re-adding it
            if (aBAnner!!.parent != null) {
                (aBAnner.parent as ViewGroup).removeView(aBAnner)
            }
            adHolder.linear.addView(aBAnner)
        }

    }

    // the first row always holds the banner
    override fun getItemViewType(position: Int): Int {
        if (position == 0){
            return TYPE_ADS
        }else{
            return TYPE_ITEM
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * If items was empty, the first appended element lands at position 0 and is shown as the
     * banner row, not as an item.
     */
    fun addData(list:ArrayList<Any>){
        this.items.addAll(list)
        notifyDataSetChanged()
    }

    fun clearData(){
        // Keeps the placeholder at position 0, so the next data set starts below the banner.
        if (items.size > 1) this.items.subList(1, items.size).clear()
        notifyDataSetChanged()
    }


}
