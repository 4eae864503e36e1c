/*
 * Carries a required Boolean result paired with a message string.
 */
package app.ym.com.network.model

class PayModel(
    val result: Boolean,
    val message: String
)
