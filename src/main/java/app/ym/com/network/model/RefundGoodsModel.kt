/*
 * Describes one goods entry of a RefundDetailModel, with every field held as a read-only String.
 */
package app.ym.com.network.model

class RefundGoodsModel(val goodsid: String, val price: String,val total: String,val optionname: String
                       ,val cannotrefund: String,val refund: String,val returngoods: String,val exchange: String,val type: String
                       ,val thumb: String,val title: String,val isfullback: String
) {

}
