/*
 * Wraps one Recommand value together with a text string.
 */
package app.ym.com.network.model

class RecommandModel(
    val text: String,
    val data: Recommand
)
