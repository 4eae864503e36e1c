/*
 * Describes one order entry in an order list: its ids, prices, status flags, refund, express and
 * verify details, and its goods grouped as OrderShopModel entries, each holding a shop name and
 * its own goods list.
 */
package app.ym.com.network.model

import java.util.ArrayList

/**
 * Number-like values such as price, status and goods_num are kept as strings. Only the five
 * Boolean flags have defaults, false, which apply when a caller leaves that argument out.
 */
class OrderListData(
    val id: String,
    val addressid: String,
    val ordersn: String,
    val price: String,
    val dispatchprice: String,
    val status: String,
    val iscomment: String,
    val isverify: String,
    val verifyendtime: String,
    val verified: String,
    val verifycode: String,
    val verifytype: String,
    val refund: String,
    val refundid: String,
    val exchange: String,
    val refundgoods: String,
    val expresscom: String,
    val express: String,
    val expresssn: String,
    val finishtime: String,
    val virtual: String,
    val sendtype: String,
    val refundstate: String,
    val dispatchtype: String,
    val verifyinfo: String,
    val merchid: String,
    val isparent: String,
    val iscycelbuy: String,
    val cycelbuy_periodic: String,
    val userdeleted: String,
    val isonlyverifygoods: Boolean = false,
    val verifygoods_id: String,
    val goods: ArrayList<OrderShopModel>,
    val goods_num: String,//订单商品数量
    val phaseNum: String,//分期总数
    val statusstr: String,//订单状态
    val statuscss: String,//状态颜色
    val canrefund: Boolean = false,
    val canreturn: Boolean = false,
    val canverify: Boolean = false,
    val is_single_refund: Boolean = false,//单品退款
    val merchname: String
)
