/*
 * Renders each HomeMailSaleTabModel as a checkable button labelled with a clock time over the
 * item's text, and keeps one selected index in lastClickPosition. resetIndex derives that index
 * from the items' show flags. Binding checks only the row at that index, and checking another row
 * moves the index there and fires the MultipleRecyclerCallback. Callers may also read or set the
 * index directly. The callback must be set before the first bind.
 */
package com.elvono.designerplatform.ui.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ym.com.network.model.HomeMailSaleTabModel
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import kotlinx.android.synthetic.main.item_home_tab.view.*
import java.text.SimpleDateFormat
import java.util.Date

class HomeTabRecycler(private val context:Context,private val data:List<HomeMailSaleTabModel>): RecyclerView.Adapter<HomeTabRecycler.ViewHolder>() {
    private lateinit var recyclerCallback: MultipleRecyclerCallback<HomeMailSaleTabModel>
    private var lastClickPosition: Int = -1
    /**
     * This is a 24-hour hours:minutes pattern in the default locale and time zone, and every bind
     * reuses this one instance.
     */
    private val format = SimpleDateFormat("HH:mm")

    fun setRecyclerCallback(callback:MultipleRecyclerCallback<HomeMailSaleTabModel>){
        this.recyclerCallback = callback
    }
    fun getLastClickPosition():Int{
        return lastClickPosition
    }

    fun setLastClickPosition(lastClickPosition: Int) {
        this.lastClickPosition = lastClickPosition
    }

    /**
     * lastClickPosition ends at the last index whose show is "1", so show values 0, 1, 1 give 2.
     * If nothing matches, the old value stays, and -1 becomes 0.
     */
    fun resetIndex(){
        for ((index,item) in this.data.withIndex()){
            if(item.show == "1"){
                lastClickPosition = index
            }
        }
        if(lastClickPosition == -1){
            lastClickPosition = 0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_tab,parent,false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(context,position,data[position],recyclerCallback)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setData(context: Context,position: Int,item:HomeMailSaleTabModel,recyclerCallback:MultipleRecyclerCallback<HomeMailSaleTabModel>){
            // datetime is given in seconds
            val mTime = try {
                // A blank or non-numeric datetime falls back to 0, which formats as the epoch's
                // clock time in the local zone.
                item.datetime.toLong() * 1000L
            } catch (e: Exception) {
                0L
            }
            val text = "${format.format(Date(mTime))}\n${item.text}"
            val spanText =
                SpannableString(text)
            // The span starts at the newline. For "09:30\nSale", lastIndex 9 minus 4 gives 5, so
            // the newline and "Sale" get 26 px while the time keeps the view's size.
            spanText.setSpan(
                AbsoluteSizeSpan(26),
                text.lastIndex - item.text.length,
                spanText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            itemView.qg_11.text = spanText
            // The listener is set before isChecked, so a recycled button drops its closure over
            // the old position. Also, the check below only ever checks the row already at
            // lastClickPosition, so the guard keeps it from firing the callback.
            itemView.qg_11.setOnCheckedChangeListener { buttonView, isChecked ->
                if(isChecked && lastClickPosition != position){
                    lastClickPosition = position
                    recyclerCallback.onItemClick(0,item)
                }
            }
            itemView.qg_11.isChecked = lastClickPosition == position
        }
    }
}
