/*
 * Holds one banner record as nine String fields, so any numeric or switch-like value, such as
 * displayorder or enabled, arrives unparsed.
 */
package app.ym.com.network.model

class CenterBannerModel(val id:String,
                        val uniacid:String,
                        val bannername:String,
                        val link:String,
                        val thumb:String,
                        val displayorder:String,
                        val enabled:String,
                        val shopid:String,
                        val iswxapp:String)
