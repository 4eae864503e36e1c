/*
 * Login result; openid, merch_id and circle may be null, the other fields may not.
 */
package app.ym.com.network.model

class LoginModel(
    val user_id:String,
    val openid:String?,
    val merch_id:String?,
    val circle:String?,
    val openId:String,
    val token:String,
    val level:LevelModel,
    val role:String,
    val message:String
)
