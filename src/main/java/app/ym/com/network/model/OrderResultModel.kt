/*
 * Wraps a list of OrderListData entries with a RedModel of counts and a total string.
 */
package app.ym.com.network.model

import java.util.ArrayList

class OrderResultModel(
    val list: ArrayList<OrderListData>,
    val red: RedModel,
    val total: String
)
