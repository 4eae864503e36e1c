/*
 * Holds one tab's text fields, each defaulting to an empty string.
 */
package app.ym.com.network.model

class HomeMailSaleTabModel(
    val show: String = "",
    val datetime: String = "",
    val key: String = "",
    val active: String = "",
    val text: String = ""
)
