/*
 * Pairs a success flag that defaults to false with a payinfo string.
 */
package app.ym.com.network.model

class AliPayModel(val success:Boolean=false,val payinfo: String)
