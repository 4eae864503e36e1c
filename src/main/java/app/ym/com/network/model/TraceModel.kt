/*
 * One trace entry pairing a time with a step, both Strings.
 */
package app.ym.com.network.model

class TraceModel(
    val time: String,
    val step: String
)
