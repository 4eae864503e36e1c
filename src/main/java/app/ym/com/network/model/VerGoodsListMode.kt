/*
 * Holds one verification log entry with store, saler, count, date and remarks, all as non-null
 * Strings.
 */
package app.ym.com.network.model

class VerGoodsListMode(
    val id:String,
    val uniacid:String,
    val verifygoodsid:String,
    val salerid:String,
    val storeid:String,
    val verifynum:String,
    val verifydate:String,
    val remarks:String,
    val storename:String,
    val salername:String
)
