/*
 * Combines one VerGoodsItemModel with its list of VerGoodsListMode log entries and String fields
 * such as qrurl and verifycode.
 */
package app.ym.com.network.model

class VerGoodsModel(
    val cansee: String,
    val limitdatestr: String,
    val qrurl: String,
    val verifycode: String,
    val goodsstore: String,
    val verifynum: String,
    val item: VerGoodsItemModel,
    val verifygoodlogs: ArrayList<VerGoodsListMode>
)
