/*
 * Binds a list of coupon records into coupon_item rows, each showing a title, a validity line, a
 * minimum-spend condition and an amount whose form depends on the coupon's backtype. The adapter
 * inflates one row per entry and passes the entry, the isShow flag and the click callback to the
 * holder's setData, which fills the views from the entry's fields. setRecyclerCallback has to be
 * called before the first bind, because onBindViewHolder reads the callback. Timestamps are epoch
 * seconds, and secondsToDate formats them.
 */
package com.elvono.designerplatform.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ym.com.network.model.CouponListModel
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CouponRecycler(private val context: Context, private val data: List<CouponListModel>, private val isShow: Boolean = true) : RecyclerView.Adapter<CouponRecycler.ViewHolder>() {

    /**
     * Read on every bind, so if it is still unset when a row binds, Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var recyclerCallback: MultipleRecyclerCallback<CouponListModel>


    fun setRecyclerCallback(callback: MultipleRecyclerCallback<CouponListModel>) {
        recyclerCallback = callback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing the parent with attachToRoot false gives the row the RecyclerView's layout
        // params but leaves attaching the row to the RecyclerView.
        val view = LayoutInflater.from(context).inflate(R.layout.coupon_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        with(holder) {
            setData(context, position, data[position], isShow,recyclerCallback)
        }
    }

    /**
     * 时间戳转字符串时间。  可指定格式。
     *
     * @param seconds 秒。
     * @param format 如：yyyy-MM-dd HH:mm
     */
    private fun secondsToDate(seconds: String, format: String?): String {
        var format = format
        if (TextUtils.isEmpty(seconds)) return ""
        // An empty or null format falls back to the minute-precision pattern below.
        if (TextUtils.isEmpty(format)) {
            format = "yyyy-MM-dd HH:mm"
        }
        val sdf = SimpleDateFormat(format, Locale.CHINA)
        val date = Date()
        return try {
            // Date expects milliseconds, so the seconds are scaled by 1000; for example "60"
            // becomes 60000 ms, one minute past the epoch. A non-numeric string throws here and
            // comes back as the placeholder.
            date.time = seconds.toLong() * 1000
            sdf.format(date)
        } catch (e: Exception) {
            "--:--:--"
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun setData(context: Context, position: Int, item: CouponListModel, isShow: Boolean, recyclerCallback: MultipleRecyclerCallback<CouponListModel>) {
            var couponprice = ""
            // Both branches set visibility, so a recycled row never keeps the previous coupon's
            // state.
            if (isShow) {
                itemView.findViewById<TextView>(R.id.tv_use).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.tv_use).visibility = View.GONE
            }
            itemView.findViewById<TextView>(R.id.tv_name).setText(item.title5)
            itemView.findViewById<TextView>(R.id.tv_tip).text = item.couponname
            itemView.findViewById<TextView>(R.id.tv_price_title).text = item.title2
            // Fixed window: the current epoch seconds are compared with timeend. For example, with
            // timeend 1000 and now 2000 the row reads "已过期". timeend is parsed with no catch, so
            // it must be numeric.
            if (item.timelimit.equals("1")) {
                if (Date().getTime() / 1000 > item.timeend.toLong()) {
                    itemView.findViewById<TextView>(R.id.tv_time).text = "已过期"
                } else {
                    // Start and end are each formatted separately and then joined with a dash.
                    itemView.findViewById<TextView>(R.id.tv_time).text = "${secondsToDate(item.timestart, null)}-${secondsToDate(item.timeend, null)}"
                }
            }
            if (item.timelimit.equals("0")) {
                // Relative validity: the coupon expires timedays days after gettime, both in
                // seconds. For example, 7 days adds 7 * 86400 = 604800 s. Empty days mean no time
                // limit; otherwise these fields must be numeric, because toLong and toInt throw here
                // with no catch.
                if (item.timedays.isNullOrEmpty()) {
                    itemView.findViewById<TextView>(R.id.tv_time).text = "不限时间使用"
                } else if (Date().getTime() / 1000 > item.gettime.toLong() + item.timedays.toInt() * 24 * 3600) {
                    itemView.findViewById<TextView>(R.id.tv_time).text = "已过期"
                } else {
                    itemView.findViewById<TextView>(R.id.tv_time).text = secondsToDate(("" + (item.gettime.toLong() + item.timedays.toInt() * 24 * 3600)), null)
                }
            }
            // A recycled row may have shown another coupon's amount, or hidden it for a discount.
            itemView.findViewById<TextView>(R.id.tv_price).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_price).text = ""
            // No minimum spend: both title views are replaced with "无限制", which overwrites the
            // title5 and title2 text set above, and the price stays empty.
            if (item.enough == null || item.enough.equals("0")) {
                itemView.findViewById<TextView>(R.id.tv_name).text = "无限制"
                itemView.findViewById<TextView>(R.id.tv_price_title).text = "无限制"
            } else {
                // For example, enough "100" gives "满100可用".
                itemView.findViewById<TextView>(R.id.tv_price_title).text = "满" + item.enough + "可用"
                if (item.backtype.equals("0")) {
                    couponprice = item.deduct
                    var discount: String? = ""
                    discount = String.format("%.2f", couponprice.toDouble())
                    itemView.findViewById<TextView>(R.id.tv_name).text = "消费满" + item.enough + "立减" + discount
                    itemView.findViewById<TextView>(R.id.tv_price).text = "￥$discount"
                }
                if (item.backtype.equals("1")) {
                    // A percentage-style discount shows only in the name, so the amount view is
                    // hidden.
                    itemView.findViewById<TextView>(R.id.tv_name).text = "消费满" + item.enough + "打" + item.discount + "折"
                    itemView.findViewById<TextView>(R.id.tv_price).visibility = View.GONE
                }
                // The three refund kinds are checked in this order, each in its own try, so a
                // non-numeric field skips only that kind. When several are positive, the last one
                // wins: backmoney 10 and backcredit 50 end as "返50积分" with price "50".
                if (item.backtype.equals("2")) {
                    try {
                        if (item.backmoney.toDouble() > 0) { //返余额
                            var discount = ""
                            discount = String.format("%.2f", item.backmoney.toDouble())
                            itemView.findViewById<TextView>(R.id.tv_name).text = "消费满" + item.enough + "返" + discount + "余额"
                            itemView.findViewById<TextView>(R.id.tv_price).text = "￥$discount"
                        }
                    } catch (e: Exception) {
                    }
                    try {
                        if (item.backcredit.toDouble() > 0) { //返积分
                            var discount = ""
                            // Credit shows as a plain number with no currency sign.
                            discount = item.backcredit.toInt().toString()
                            itemView.findViewById<TextView>(R.id.tv_name).text = "消费满" + item.enough + "返" + discount + "积分"
                            itemView.findViewById<TextView>(R.id.tv_price).text = discount
                        }
                    } catch (e: Exception) {
                    }
                    try {
                        if (item.backredpack.toDouble() > 0) { //返现
                            var discount = ""
                            discount = String.format("%.2f", item.backredpack.toDouble())
                            itemView.findViewById<TextView>(R.id.tv_name).text = "消费满" + item.enough + "返" + discount + "现金"
                            itemView.findViewById<TextView>(R.id.tv_price).text = "￥$discount"
                        }
                    } catch (e: Exception) {
                    }
                }
            }
            // Each bind replaces the listener, so a click reports the coupon currently bound to
            // this row, with 0 as the first argument.
            itemView.findViewById<RelativeLayout>(R.id.item_lay).setOnClickListener() {
                recyclerCallback.onItemClick(0, item)
            }
        }

    }

}
