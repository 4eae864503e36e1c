/*
 * Groups one order's record, delivery address, shop name and goods lines together.
 */
package app.ym.com.network.model

import java.util.ArrayList

class OrderDetailModel(
    val order:OrderDetailOrderModel,//订单
    val address: OrderDetailAddressModel,//地址
    val shopname:String,//商家名称
    val goods:ArrayList<OrderDetailGoodsModel>//商品列表
)
