/*
 * Holds one record as 38 read-only fields, with no behaviour of its own.
 */
package app.ym.com.network.model

/**
 * Every field is a non-null String, even lat, lng, payrate, maxgoods and goods_count, so callers
 * must parse them before arithmetic or comparison.
 */
class ShopModel(val id: String, val uniacid: String, val regid: String, val openid: String
                ,val groupid: String ,val merchno: String, val merchname: String, val salecate: String, val desc: String
                ,val realname: String, val mobile: String, val status: String, val accounttime: String, val applytime: String
                ,val accounttotal: String, val remark: String, val jointime: String, val accountid: String, val sets: String
                , val logo: String, val payopenid: String, val payrate: String, val isrecommand: String, val cateid: String, val address: String
                ,val tel: String, val lat: String, val lng: String, val uname: String, val upass: String, val maxgoods: String, val iscredit: String
                ,val creditrate: String, val iscreditmoney: String, val merch_insourcing: String, val goods_count: String
                ,val goods_selected: String, val selectedall: String) {
}
