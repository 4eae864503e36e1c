/*
 * Shows a display-only list of VerGoodsListMode records as RecyclerView rows with the salername,
 * storename, verifynum and remarks fields, plus verifydate as a formatted time. Each bind looks up
 * the row's views by id and writes the item's fields into them. There is no click handling and no
 * state beyond the list passed to the constructor.
 */
package com.elvono.designerplatform.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ym.com.network.model.VerGoodsListMode
import com.elvono.designerplatform.R
import java.text.SimpleDateFormat
import java.util.Date

class VerGoodsListRecycler(private val context: Context, private val data: MutableList<VerGoodsListMode>) :
    RecyclerView.Adapter<VerGoodsListRecycler.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        //Inflate the layout, initialize the View
        val view =LayoutInflater.from(context).inflate(R.layout.item_ver_goods_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        return holder.setData(context, position, data[position])
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun setData(
            context: Context,
            position: Int,
            item: VerGoodsListMode
        ) {
            // Bind code
            val nameText = itemView.findViewById<TextView>(R.id.name_text)
            // Each bind calls findViewById again rather than caching views in the holder, so the
            // lookup cost repeats for every recycled row.
            nameText.text = item.salername

            val shopText = itemView.findViewById<TextView>(R.id.shop_text)
            shopText.text = item.storename

            val numText = itemView.findViewById<TextView>(R.id.num_text)
            numText.text = item.verifynum

            val deText = itemView.findViewById<TextView>(R.id.de_text)
            deText.text = item.remarks

            val timeText = itemView.findViewById<TextView>(R.id.time_text)
            // verifydate is treated as seconds and multiplied by 1000 to get the milliseconds Date
            // expects, so 1700000000 becomes 1700000000000. SimpleDateFormat uses the device's
            // default time zone and locale, and a new formatter is built on every bind.
            timeText.text = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(Date(item.verifydate.toLong() * 1000))

        }
    }
}
