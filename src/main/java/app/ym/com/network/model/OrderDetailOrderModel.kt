/*
 * Holds the order record used by OrderDetailModel: serial number, prices, status, payment,
 * dispatch and express fields, and times. Every field, times included, is a non-null String, so
 * sums or status checks need parsing first.
 */
package app.ym.com.network.model

class OrderDetailOrderModel(
    //订单
    val id: String,
    val ordersn: String, // 420090251609409
    val price: String, // 积分消耗
    val goodsprice: String, //商品原价
    val discountprice: String, //优惠折扣价格
    val status: String, // 1
    val iscomment: String, // 0
    val paytype: String, // 3
    val remark: String,
    val addressid: String, // 3
    val dispatchprice: String, // 5
    val dispatchid: String, // 0
    val createtime: String, // 14
    val dispatchtype: String, // 0
    val finishtime: String, // 0
    val paytime: String,
    val expresscom: String,
    val expresssn: String,
    val sendtime: String, // 14
    val canceltime: String, // 14
    val cancelpaytime: String // 14
)//订单信息
