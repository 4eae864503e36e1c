package app.ym.com.network.model

/**
 * Author of a district post.
 */
class SimpleUserModel(val avatar: String, val nickname: String)
