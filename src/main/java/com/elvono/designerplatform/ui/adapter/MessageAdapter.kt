/*
 * Lists MessageModel entries in item_message rows, each showing the content and a formatted
 * creation time. Each ViewHolder builds one SimpleDateFormat when it is created and reuses it for
 * every item later bound to that row.
 */
package com.elvono.designerplatform.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.ym.com.network.model.MessageModel

import com.elvono.designerplatform.R

import kotlinx.android.synthetic.main.item_message.view.*

import java.text.SimpleDateFormat
import java.util.Date

class MessageAdapter(
    private val context: Context,
    private val data: List<MessageModel>
) : RecyclerView.Adapter<MessageAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_message, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(context, position, data[position])
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * No locale or time zone is passed, so the device defaults apply and the same timestamp
         * can show differently on different devices.
         */
        val format: SimpleDateFormat
        init {
            format = SimpleDateFormat("yyyy-MM-dd HH:mm")
        }


        fun setData(
            context: Context,
            position: Int,
            item: MessageModel,
        ) {
            // createtime must parse as a whole number, or toLong throws NumberFormatException. For
            // example, "60" becomes Date(60000), one minute after the epoch.
            itemView.title.text = item.content
            // createtime is in seconds
            itemView.address.text =  format.format(Date(item.createtime.toLong() * 1000))
        }
    }

}
