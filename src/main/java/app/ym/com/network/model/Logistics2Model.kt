package app.ym.com.network.model

//物流请求模型
class Logistics2Model(
    val list: ArrayList<TraceModel>,
    val status_text: String,
    val expresscom: String,
    val expresssn: String
)
