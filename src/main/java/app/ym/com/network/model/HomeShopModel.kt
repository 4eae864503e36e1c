package app.ym.com.network.model

//商铺模型
class HomeShopModel(
    val text:String,
    val logo:String
)
