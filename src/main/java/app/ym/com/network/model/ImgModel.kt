/*
 * Pairs an image string with a url string.
 */
package app.ym.com.network.model

class ImgModel(val img:String,val url:String)
