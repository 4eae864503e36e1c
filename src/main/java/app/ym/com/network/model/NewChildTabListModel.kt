/*
 * Holds one child tab's display fields as read-only strings, with no behaviour.
 */
package app.ym.com.network.model

class NewChildTabListModel(
    val id: String,
    val name: String,
    val thumb: String,
    val show_style: String,
    val background_color: String,
    val advimg: String,
    val advurl: String
)
