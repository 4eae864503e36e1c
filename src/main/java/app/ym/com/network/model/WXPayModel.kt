/*
 * Wraps a WXPayInfo with a success flag that defaults to false.
 */
package app.ym.com.network.model

class WXPayModel (
    val success: Boolean = false,
    val payinfo: WXPayInfo
)
