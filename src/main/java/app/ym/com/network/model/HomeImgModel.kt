/*
 * Pairs an image string with a url string; both required.
 */
package app.ym.com.network.model

class HomeImgModel(
    val img: String,
    val url: String
)
