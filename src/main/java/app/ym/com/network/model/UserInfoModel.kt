/*
 * Holds user profile and account figures as Strings; voucher is the only nullable field.
 */
package app.ym.com.network.model

class UserInfoModel(
    val moneytext: String, val moneynum: String,
    val avatar: String, val nickname: String,
    val mobile: String, val levelname: String,
    val credittext: String, val voucher: String?,
    val creditnum: String, val coupon: String,
    val order: String
)
