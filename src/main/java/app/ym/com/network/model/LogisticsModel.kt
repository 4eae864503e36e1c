package app.ym.com.network.model

//物流请求模型   全部物流
class LogisticsModel(
    val expresslist: ArrayList<TraceModel>,
    val order: OrderLogModel,
    val goods: ArrayList<OrderImgModel>,
    val user: MobileModel
)
