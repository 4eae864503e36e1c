/*
 * Member advertisement entry; display order and enabled flag are kept as strings.
 */
package app.ym.com.network.model

class MemberAdvModel(
    val id:String,
    val uniacid:String,
    val advname:String,
    val thumb:String,
    val displayorder:String,
    val enabled:String,
    val type:String
)
