package app.ym.com.network.model

/**
 * Badge counts arrive as Strings. Parse them before comparing or hiding a zero.
 */
class RedModel(
    val order_0: String,//我的订单右上角红点所需数字 全部
    val order_1: String,//待支付
    val order_2: String,//已支付
    val order_3: String,//已发货
    val order_4: String,//待评价
)
