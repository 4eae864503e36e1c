/*
 * Describes one spec group of a goods item, with its option values held as a list of
 * SpecsItemModel entries.
 */
package app.ym.com.network.model

class SpecsModel (
    val id: String,
    val uniacid: String,
    val goodsid: String,
    val title: String,
    val description: String,
    val displaytype: String,
    val content: String,
    val displayorder: String,
    val propId: String,
    val iscycelbuy: String,
    val items: ArrayList<SpecsItemModel>
)
