/*
 * Holds one entry as a plain class, mostly strings, with a nested user and comment list.
 */
package app.ym.com.network.model

import java.util.ArrayList

/**
 * Only like, comment, islike and expand are mutable; islike and expand default to false.
 */
class DistrictListModel(
    val id: String,
    val uniacid: String,
    val openid: String,
    val title: String,
    val img: ArrayList<String>,
    var like: String,
    val status: String,
    val createtime: String,
    val time: String,
    val cover: String, //封面图片
    val show_num: String,
    val content: String,
    val comment_total: String,
    val remask: String,
    val message: String,
    val user: SimpleUserModel,
    var comment: ArrayList<SimpleCommentUserModel>,
    var islike: Boolean = false,
    var expand: Boolean = false
)
