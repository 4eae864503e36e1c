/*
 * Holds two required strings, expresscom and expresssn, neither of which may be null.
 */
package app.ym.com.network.model

class OrderLogModel(
    val expresscom: String,
    val expresssn: String,
)
