/*
 * Holds five non-null strings per entry, among them link, thumb and background_color.
 */
package app.ym.com.network.model

class AdvData(val id: String, val advname: String, val link: String, val thumb: String, val background_color: String)
