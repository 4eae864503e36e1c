/*
 * Bundles one GoodsModel with its SpecsModel list, string-keyed OptionsModel map and a message.
 */
package app.ym.com.network.model

import java.util.ArrayList
import java.util.HashMap

class PickerModel(
    val goods: GoodsModel,
    val specs: ArrayList<SpecsModel>,
    val options: HashMap<String, OptionsModel>,
    val message: String,
)
