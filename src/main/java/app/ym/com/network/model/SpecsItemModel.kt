/*
 * Holds one option of a spec group as String fields, plus isSelect, the only mutable field, which
 * defaults to false.
 */
package app.ym.com.network.model

class SpecsItemModel (
    val id: String,
    val uniacid: String,
    val specid: String,
    val title: String,
    val thumb: String,
    val show: String,
    val displayorder: String,
    val valueId: String,
    val virtual: String,
    val cycelbuy_periodic: String,
    var isSelect: Boolean = false
)
