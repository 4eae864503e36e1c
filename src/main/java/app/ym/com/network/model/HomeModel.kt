/*
 * Gathers the home payload into one object made of the other model types.
 */
package app.ym.com.network.model

import java.util.ArrayList

/**
 * Only the two ticket flags are nullable; nav holds nested lists of tabs.
 */
class HomeModel(
    val index_color: String,
    val new_ticket: Boolean?,
    val old_ticket: Boolean?,
    val adv: ADVModel,
    val cubes: ActsModel,
    val recommand: RecommandModel,
    val category: HomeCategoryModel,
    val goods: HomeTypeGoods,
    val shop: HomeShopModel,
    val flash_sale: ArrayList<HomeMailSaleTabModel>,
    val banner: ArrayList<CenterBannerModel>,
    val nav: ArrayList<ArrayList<HomeNavTabModel>>
)
