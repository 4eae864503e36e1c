/*
 * Binds a list of CouponListModel entries to rows inflated from item_coupon_item, filling in a
 * title, a validity line, a type label and an amount, and passing row taps to a
 * MultipleRecyclerCallback. RecyclerView calls onCreateViewHolder to inflate rows and
 * onBindViewHolder to give each holder its item and the shared callback. setRecyclerCallback must
 * be called before the first bind, because binding reads the callback.
 */
package com.elvono.designerplatform.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import app.ym.com.network.model.CouponListModel

import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback

class CouponItemRecycler(private val context: Context, private val data: List<CouponListModel>) :
    RecyclerView.Adapter<CouponItemRecycler.ViewHolder>() {

    /**
     * Being lateinit, reading this in onBindViewHolder before setRecyclerCallback has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var recyclerCallback: MultipleRecyclerCallback<CouponListModel>

    fun setRecyclerCallback(callback: MultipleRecyclerCallback<CouponListModel>) {
        recyclerCallback = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing false for attachToRoot lets the parent supply layout params while leaving
        // RecyclerView to add the view itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_coupon_item, parent, false)

        return ViewHolder(view)

    }

    override fun getItemCount(): Int {
        // The count comes from the list given at construction, and nothing in this adapter changes
        // that list or signals changes.
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(context, position, data[position], recyclerCallback)
    }


    inner class ViewHolder(itemView: View) :

        RecyclerView.ViewHolder(itemView) {

         @SuppressLint("SetTextI18n")
         fun setData(
             context: Context,
             position: Int,
             item: CouponListModel,
            recyclerCallback: MultipleRecyclerCallback<CouponListModel>
        ) {
            itemView.findViewById<TextView>(R.id.coupon_title_name).text = item.couponname
            // The validity text is chosen in order: timelimit "1" shows the end date; otherwise a
            // non-empty timedays shows a day count; otherwise the coupon has no time limit. For
            // example, timelimit "0" with timedays "30" gives 获得后30天有效.
            if (item.timelimit == "1"){//有限期
                    itemView.findViewById<TextView>(R.id.coupon_time).text = "有效期至" + item.timeend
            } else { //时长
                if(!item.timedays.isNullOrEmpty()){
                    itemView.findViewById<TextView>(R.id.coupon_time).text = "获得后" + item.timedays + "天有效"
                }else{
                    itemView.findViewById<TextView>(R.id.coupon_time).text = "不限时间使用"
                }
            }
            // A null or "0" threshold shows 无限制 and no amount. A backtype other than "0", "1" or
            // "2" sets no label. The amount is cleared first, as a recycled row may show another's.
            itemView.findViewById<TextView>(R.id.coupon_money).text = ""
            if(item.enough != null && item.enough != "0"){
                when(item.backtype){
                    "0" -> {//立减
                        itemView.findViewById<TextView>(R.id.coupon_enough).text = "立减"
                        itemView.findViewById<TextView>(R.id.coupon_money).text = item.deduct
                    }
                    "1" -> {//打折
                        itemView.findViewById<TextView>(R.id.coupon_enough).text = "打折"
                        itemView.findViewById<TextView>(R.id.coupon_money).text = item.discount
                    }
                    "2" -> { //消费奖励
                        // The three reward checks run in sequence, and each positive value
                        // overwrites the label and amount set by an earlier one, so red packet
                        // wins over credit and credit wins over balance. For backmoney "5",
                        // backcredit "0" and backredpack "2", the row shows 返现金 and 2. A value
                        // that cannot be parsed as a number throws, and the catch skips that
                        // check.
                        try {
                            if(item.backmoney.toDouble() > 0){
                                itemView.findViewById<TextView>(R.id.coupon_enough).text = "返余额"
                                itemView.findViewById<TextView>(R.id.coupon_money).text = item.backmoney
                            }
                        } catch (e: Exception) {

                        }
                        try {
                            if(item.backcredit.toDouble() > 0) {
                                itemView.findViewById<TextView>(R.id.coupon_enough).text = "返积分"
                                itemView.findViewById<TextView>(R.id.coupon_money).text =
                                    item.backcredit
                            }
                        } catch (e: Exception) {

                        }
                        try {
                            if(item.backredpack.toDouble() > 0) {
                                itemView.findViewById<TextView>(R.id.coupon_enough).text = "返现金"
                                itemView.findViewById<TextView>(R.id.coupon_money).text =
                                    item.backredpack
                            }
                        } catch (e: Exception) {

                        }
                    }
                }
            }else{
                itemView.findViewById<TextView>(R.id.coupon_enough).text = "无限制"
            }


            // The listener is set again on every bind, so a recycled row reports the item it now
            // shows.
            itemView.findViewById<ConstraintLayout>(R.id.item_lay).setOnClickListener {
                recyclerCallback.onItemClick(0,item)
            }
        }

    }

}
