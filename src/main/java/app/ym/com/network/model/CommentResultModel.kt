package app.ym.com.network.model

/**
 * Result of a new comment: data is the comment as stored, message the server's text.
 */
class CommentResultModel(val data: SimpleCommentUserModel, val message: String)
