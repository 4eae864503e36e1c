/*
 * Carries three non-null strings per entry: id, img and url.
 */
package app.ym.com.network.model

class ActData(val id: String, val img: String, val url: String)
