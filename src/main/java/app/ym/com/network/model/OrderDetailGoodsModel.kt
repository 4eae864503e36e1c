/*
 * Describes one goods line in an order detail: ids, price, chosen option and status flags. Every
 * field is a non-null String, so numbers and flags such as iscomment or refund need converting
 * before comparison.
 */
package app.ym.com.network.model

class OrderDetailGoodsModel(
    val id: String,
    val goodsid: String, // 179
    val price: String, // 0.10
    val title: String, // 测试
    val gtitle: String,
    val thumb: String,
    val status: String, // 1
    val iscomment: String, // 0
    val cannotrefund: String, // 0
    val total: String, // 1
    val credit: String, // 0
    val optionid: String, // 70
    val optiontitle: String, // 测试型号
    val isverify: String, // 0
    val storeids: String, // 0
    val type: String, // 1
    val seckill: String, // 0
    val isfullback: String, // 0
    val refund: String, // 是否有退货
    val returngoods: String, // 是否可以退货
    val exchange: String, // 是否可以换货
    val seckill_taskid: String
)
