/*
 * Plain holder: every field is a String except a map of raw Gson JsonObject values and a
 * CartGoodsModel list.
 */
package app.ym.com.network.model

import com.google.gson.JsonObject

class CartListModel(val saleout_icon: String,
                    val total:String,
                    val totalprice:String,
                    val cart_color:String,
                    val merch_user:HashMap<String,JsonObject>,
                    val list:ArrayList<CartGoodsModel>)
