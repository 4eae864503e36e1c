/*
 * Groups a titled section of goods types in a map keyed by strings.
 */
package app.ym.com.network.model

import java.util.HashMap

class HomeTypeGoods(
    val text:String,
    val data:HashMap<String, HomeGoodsTypeModel>
)
