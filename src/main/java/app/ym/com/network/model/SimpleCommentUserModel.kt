/*
 * Holds six read-only String fields plus two mutable ones, with expand defaulting to false.
 */
package app.ym.com.network.model

class SimpleCommentUserModel(val id:String,val centent:String,val createtime:String,
                             val openid:String,val nickname:String,val avatar:String,var expand:Boolean=false,var cId : String = ""){

}
