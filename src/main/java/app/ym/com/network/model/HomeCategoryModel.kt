/*
 * Pairs a category label with child categories keyed by string.
 */
package app.ym.com.network.model

import java.util.HashMap

class HomeCategoryModel(
    val text: String,
    val data: HashMap<String, CategoryChildModel>
)
