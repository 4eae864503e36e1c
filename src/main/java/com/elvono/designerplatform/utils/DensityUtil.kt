/*
 * Converts between dp and px with the display density, rounding by adding 0.5 before truncating; a
 * null context counts as density 1. Example: 10 dp at 2.75 is 27.5, plus 0.5, which truncates to
 * 28 px.
 */
package com.elvono.designerplatform.utils

import android.content.Context

object DensityUtil {
    fun dip2px(context: Context?, dpValue: Float): Int {
        val scale = context?.resources?.displayMetrics?.density ?: 1f
        return (dpValue * scale + 0.5f).toInt()
    }

    fun dip2px(context: Context?, dpValue: Int): Int = dip2px(context, dpValue.toFloat())

    fun px2dip(context: Context?, pxValue: Float): Int {
        val scale = context?.resources?.displayMetrics?.density ?: 1f
        return (pxValue / scale + 0.5f).toInt()
    }
}
