/*
 * Holds one goods line of an order list as an immutable data class, so equality and copies compare
 * all field values.
 */
package app.ym.com.network.model

/**
 * Every field is required except single_refundid, an Int that defaults to 0.
 */
data class GoodsOrderListModel(
    val id: String,
    val goodsid: String,
    val total: String,
    val title: String,
    val thumb: String,
    val type: String,
    val status: String,
    val price: String,
    val gtitle: String,
    val optiontitle: String,
    val optionid: String,
    val specs: String,
    val merchid: String,
    val seckill: String,
    val seckill_taskid: String,
    val sendtype: String,
    val expresscom: String,
    val expresssn: String,
    val express: String,
    val sendtime: String,
    val finishtime: String,
    val remarksend: String,
    val single_refundid: Int = 0,
    val single_refundstate: String,
    val seckilltask: String
)
