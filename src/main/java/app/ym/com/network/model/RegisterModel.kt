/*
 * Holds new_coupon, which defaults to false when omitted, plus two text fields.
 */
package app.ym.com.network.model

class RegisterModel(val new_coupon: Boolean = false, val msg: String, val message: String) {

}
