/*
 * Holds the parameters appid, partnerid, prepay_id, noncestr, timestamp and sign as Strings.
 */
package app.ym.com.network.model

class WXPayInfo(
    val appid: String,
    val partnerid: String,
    val prepay_id: String,
    val noncestr: String,
    val timestamp: String,
    val sign: String
)
