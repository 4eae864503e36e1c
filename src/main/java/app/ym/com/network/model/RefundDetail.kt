/*
 * Carries one refund record as read-only values with no logic of its own.
 */
package app.ym.com.network.model

import java.util.ArrayList

/**
 * All fields are non-null String except imgs, a list, and refundaddress, the only nullable one,
 * which callers must null-check; values such as price and createtime stay text and need parsing
 * before arithmetic or comparison.
 */
class RefundDetail(val id: String, val uniacid: String, val orderid: String, val refundno: String
                   , val price: String,val reason: String,val images: String,val content: String,val createtime: String
                   ,val status: String,val reply: String,val refundtype: String,val orderprice: String,val applyprice: String
                   ,val imgs: ArrayList<String>,val rtype: String,val refundaddress: RefundAddressModel?,val message: String,val express: String
                   ,val expresscom: String,val expresssn: String,val operatetime: String,
                   val sendtime: String,val returntime: String,val refundtime: String,val rexpress: String,val rexpresscom: String,val rexpresssn: String
                   ,val refundaddressid: String,val endtime: String,val realprice: String,val merchid: String
) {

}
