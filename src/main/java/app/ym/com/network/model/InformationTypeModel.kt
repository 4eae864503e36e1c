/*
 * One information type entry: id, uniacid, title and creation time string.
 */
package app.ym.com.network.model

class InformationTypeModel(
    val id:String,
    val uniacid:String,
    val title:String,
    val createtime:String
)
