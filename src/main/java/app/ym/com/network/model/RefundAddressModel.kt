/*
 * Holds one refund address record as twelve required strings, from id and contact numbers to
 * merchid.
 */
package app.ym.com.network.model

/**
 * Province, city, area and address stay separate, with no combined field.
 */
class RefundAddressModel(
    val id: String,
    val title: String,
    val name: String,
    val tel: String,
    val mobile: String,
    val province: String,
    val city: String,
    val area: String,
    val address: String,
    val zipcode: String,
    val content: String,
    val merchid: String,
)
