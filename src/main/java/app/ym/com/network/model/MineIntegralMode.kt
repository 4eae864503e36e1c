package app.ym.com.network.model

//我的 积分
class MineIntegralMode(
    val remark:String,
    val num:String,
    val createtime:String
)
