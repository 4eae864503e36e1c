/*
 * Groups a tab's display strings with its child-tab list and goods list, both mutable ArrayLists.
 */
package app.ym.com.network.model

class NewGoodsListModel(
    val id: String,
    val name: String,
    val thumb: String,
    val show_style: String,
    val background_color: String,
    val advimg: String,
    val advurl: String,
    val child: ArrayList<NewChildTabListModel>,
    val goods: ArrayList<GoodsModel>
)
