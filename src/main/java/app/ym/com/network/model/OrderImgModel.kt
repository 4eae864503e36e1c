/*
 * Holds a thumbnail string and three express-related strings, all required.
 */
package app.ym.com.network.model

class OrderImgModel(
    val thumb:String,
    val expresssn:String,
    val express:String,
    val expresscom:String
)
