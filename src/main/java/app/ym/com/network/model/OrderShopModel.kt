/*
 * Groups goods under a shop name. shopname defaults to empty and goods to null, so goods needs a
 * null check.
 */
package app.ym.com.network.model

import java.util.ArrayList

data class OrderShopModel(
    var shopname: String? = "",
    var goods: ArrayList<GoodsOrderListModel>? = null
)
