package app.ym.com.network.model

//MineInfoModel 用户信息模型
class MineInfoModel(
    val user_base:UserInfoModel
)
