/*
 * Groups a goods list under one named section with an image.
 */
package app.ym.com.network.model

import java.util.ArrayList

class HomeGoodsTypeModel(
    val id: String,
    val name: String,
    val advimg: String,
    val displayorder: String,
    val goods: ArrayList<GoodsModel>
)
