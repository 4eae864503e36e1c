package app.ym.com.network.model

//物流请求模型   内容：电话号
class MobileModel(
    val mobile: String
)
