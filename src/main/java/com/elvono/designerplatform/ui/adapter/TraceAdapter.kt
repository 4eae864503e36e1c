/*
 * Shows a list of TraceModel entries as a vertical timeline. onCreateViewHolder inflates one
 * item_trace row per holder, and onBindViewHolder passes each holder its position, its entry and
 * whether it is the final row. The holder writes the time and step texts, gives row 0 the
 * current-step colours and every other row the past-step colours, and hides the connecting line on
 * the final row.
 */
package com.elvono.designerplatform.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.ym.com.network.model.TraceModel

import com.elvono.designerplatform.R

//物流轨迹：时间轴，最新一步（第一行）高亮
class TraceAdapter(private val context: Context, private val data: List<TraceModel>) :
    RecyclerView.Adapter<TraceAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_trace, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // last is true only at data.size - 1. With a single entry, row 0 is both first and last,
        // so it gets the highlight colours and no line.
        holder.setData(position, data[position], position == data.size - 1)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val dot = itemView.findViewById<View>(R.id.dot)
        private val line = itemView.findViewById<View>(R.id.line)
        private val tvTime = itemView.findViewById<TextView>(R.id.tv_time)
        private val tvStep = itemView.findViewById<TextView>(R.id.tv_step)

        fun setData(position: Int, item: TraceModel, last: Boolean) {
            tvTime.text = item.time
            tvStep.text = item.step
            // Every property is set in both branches because holders are reused.
            if (position == 0) {
                dot.setBackgroundColor(Color.parseColor("#FF5A3C"))
                tvStep.setTextColor(Color.parseColor("#333333"))
            } else {
                dot.setBackgroundColor(Color.parseColor("#CCCCCC"))
                tvStep.setTextColor(Color.parseColor("#999999"))
            }
            // The line joins a dot to the next one, so the last step has none.
            line.visibility = if (last) View.INVISIBLE else View.VISIBLE
        }
    }
}
