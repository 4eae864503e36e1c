/*
 * Holds one delivery address, with coordinates lng and lat kept as text.
 */
package app.ym.com.network.model

class OrderDetailAddressModel(
    val id: String,
    val realname: String,
    val mobile: String,
    val province: String,
    val city: String,
    val area: String,
    val address: String,
    val lng: String,
    val lat: String
)
