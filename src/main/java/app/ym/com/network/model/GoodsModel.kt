/*
 * Holds one goods record; most values are strings, while pay_type is an array and invalid and
 * isFavorite are booleans.
 */
package app.ym.com.network.model

/**
 * Only isFavorite is mutable, defaulting to false; since invalid_desc follows it, omitting
 * isFavorite requires naming invalid_desc.
 */
class GoodsModel(
    val id: String,
    val goodsid: String,
    val usermaxbuy: String,
    val hasoption: String,
    val buylevels: String,
    val ccate: String,
    val pay_type: Array<String>,
    val sell_credit: String,
    val status: String,
    val title: String,
    val subtitle: String,
    val thumb: String,
    val unit: String,
    val description: String,
    val productprice: String,
    val marketprice: String,
    val costprice: String,
    val sales: String,
    val originalprice: String,
    val total: String,
    val minprice: String,
    val merchid: String,
    val maxprice: String,
    val invalid: Boolean,
    var isFavorite: Boolean = false,
    val invalid_desc: String
)
