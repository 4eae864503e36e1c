/*
 * Holds one verification-goods record with ids, usage limits, a verify code, card fields and
 * display fields, all non-null Strings, even numeric-looking ones such as limitdays, limitnum and
 * used.
 */
package app.ym.com.network.model

class VerGoodsItemModel(
    val id: String,
    val uniacid: String,
    val openid: String,
    val orderid: String,
    val ordergoodsid: String,
    val storeid: String,
    val starttime: String,
    val limitdays: String,
    val limitnum: String,
    val used: String,
    val verifycode: String,
    val codeinvalidtime: String,
    val invalid: String,
    val getcard: String,
    val activecard: String,
    val cardcode: String,
    val limittype: String,
    val limitdate: String,
    val title: String,
    val subtitle: String,
    val thumb: String
)
