/*
 * Shows MineMoneyRecycler rows by inflating item_money and copying each MineMoneyMode record's
 * title, money, createtime and remark into four text views on every bind. The row count always
 * equals the size of the list given at construction.
 */
package com.elvono.designerplatform.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.ym.com.network.model.MineMoneyMode

import com.elvono.designerplatform.R

import kotlinx.android.synthetic.main.item_money.view.*

class MineMoneyRecycler(
    private val context: Context,
    private val data: List<MineMoneyMode>,
    private val isShow: Boolean = true
) :
    RecyclerView.Adapter<MineMoneyRecycler.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_money, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(context, data[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * All four values are shown exactly as received, with no number or date formatting and no
         * sign prefix.
         */
        fun setData(context: Context, item: MineMoneyMode) {
            itemView.name.text = item.title
            itemView.number.text = item.money
            itemView.phone.text = item.createtime
            itemView.remark.text = item.remark
        }
    }

}
