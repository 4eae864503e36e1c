/*
 * Wraps a single read-only String, show_price, and no other data.
 */
package app.ym.com.network.model

class RefundInfoModel(val show_price: String) {

}
