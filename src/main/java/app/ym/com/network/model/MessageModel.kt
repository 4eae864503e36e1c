package app.ym.com.network.model

//消息模型
class MessageModel(
    val id:String,
    val type:String, //消息类型
    val content:String, //消息内容
    val createtime:String //消息创建时间
)
