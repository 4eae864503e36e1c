package app.ym.com.network.model

/**
 * Result of the write calls: message is toasted or shown, url is sent by the delete calls.
 */
class DemoModel(val message: String = "", val url: String = "")
