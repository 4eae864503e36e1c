/*
 * Wraps a list of DistrictListModel entries with a title and a mutable message.
 */
package app.ym.com.network.model

import java.util.ArrayList

class DistrictModel(
    val list: ArrayList<DistrictListModel>,
    val title: String,
    var message: String
)
