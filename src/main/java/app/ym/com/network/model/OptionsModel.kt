/*
 * Stores one goods option's identifiers, prices, stock counts and other settings, each held as a
 * read-only String.
 */
package app.ym.com.network.model

class OptionsModel(
    val id: String,
    val uniacid: String,
    val goodsid: String,
    val title: String,
    val thumb: String,
    val productprice: String,//市场价
    val marketprice: String,//零售价
    val costprice: String,//成本价
    val stock: String,//总库存
    val credit: String,//积分抵扣
    val weight: String,
    val displayorder: String,
    val specs: String,
    val skuId: String,
    val goodssn: String,
    val productsn: String,
    val virtual: String,
    val exchange_stock: String,//可兑换次数
    val exchange_postage: String,//运费
    val presellprice: String,//预售价
    val day: String,
    val allfullbackprice: String,//总回款
    val fullbackprice: String,
    val isfullback: String,
    val islive: String,
    val liveprice: String,//直播价
    val cycelbuy_periodic: String//周期购
)
