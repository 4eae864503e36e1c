package app.ym.com.network.model

import java.util.ArrayList

/**
 * Totals shown when confirming an order. Counts, amounts and the isidCard flag all arrive as
 * strings and must be parsed before any arithmetic. nounselect is the only field with a default,
 * false.
 */
class OrderConfirmModel(
    val list:ArrayList<OrderConfirmGoodsList>,//商品列表
    val total:String,//商品数目
    val subtotal:String,//商品小计
    val totalprice:String,//总支付
    val totalsell_credit:String,//赠送积分总计
    val realtotalsell_credit:String,//实际支付积分
    val realcredit1:String,//需要多少积分
    val nounselect:Boolean=false,
    val totalcredit:String,//用户当前积分
    val isidCard:String,//是否开启身份证 1:开启 0：禁用
    val isdefaultaddress:AddressListData,//默认地址
    val merch_isdiscount_price:String,//选择一张优惠券后文字显示
    val flash_sale_price:String,//抵扣的积分
    val member_discounts:String,//会员等级可享折扣
    val merch_enoughmoney:String,//会员优惠满多少
    val merch_enoughdeduct:String,//会员优惠减免多少
    val enoughmoney:String,//商品优惠满多少
    val enoughdeduct:String,//商品优惠减多少
    val dispatch_price:String,//配送费
    val couponcount:String,//可用优惠券列表数量
    val coupon_list:ArrayList<CouponListModel>//可以用的优惠卷列表

)
