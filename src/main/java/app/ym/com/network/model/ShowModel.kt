/*
 * Holds three optional text values, and any of them may be null, so each needs a check before use.
 */
package app.ym.com.network.model

class ShowModel(val show_a: String?, val show_b: String?, val show_c: String?) {

}
