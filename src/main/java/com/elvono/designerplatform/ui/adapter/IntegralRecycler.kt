/*
 * Shows MineIntegralMode records in item_integral rows. Each bind copies the remark, a signed
 * amount and createtime into the row's text views. The amount string is shown as given, apart from
 * a sign prefix chosen in setData.
 */
package com.elvono.designerplatform.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.ym.com.network.model.MineIntegralMode

import com.elvono.designerplatform.R

import kotlinx.android.synthetic.main.item_integral.view.*

class IntegralRecycler(
    private val context: Context,
    private val data: List<MineIntegralMode>,
    private val isShow: Boolean = true
) :
    RecyclerView.Adapter<IntegralRecycler.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_integral, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(context, data[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun setData(context: Context, item: MineIntegralMode) {

            itemView.name.text = item.remark
            // Positive non-zero amounts get an explicit "+" sign
            itemView.number.text =
                if (item.num.startsWith("-") || item.num == "0" || item.num == "0.00") {
                    // A value that already starts with "-" keeps its own sign, and only the exact
                    // strings "0" and "0.00" stay unsigned. For example, "5" shows as "+5", "-5"
                    // stays "-5", and "0.0" shows as "+0.0".
                    item.num
                } else {
                    "+" + item.num
                }
            // The status text is cleared on every bind, so a recycled row keeps no earlier value.
            itemView.status.text = ""
            itemView.phone.text = item.createtime

        }
    }

}
