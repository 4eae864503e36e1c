/*
 * Pairs one RefundDetail with its list of RefundGoodsModel entries.
 */
package app.ym.com.network.model

import java.util.ArrayList

class RefundDetailModel(val refund: RefundDetail, val goods: ArrayList<RefundGoodsModel>) {

}
