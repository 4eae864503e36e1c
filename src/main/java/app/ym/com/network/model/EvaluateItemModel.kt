/*
 * Holds mutable fields that all have defaults, so it can be built empty and filled later.
 */
package app.ym.com.network.model

import java.util.ArrayList

class EvaluateItemModel(
    var isShow: Boolean = false,
    var id: String = "",
    var content: String = "",
    var rating: String = "",
    var images: ArrayList<String> = ArrayList()
)
