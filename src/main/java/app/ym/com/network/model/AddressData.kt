/*
 * Groups six non-null strings for one address; isdefault is also a string.
 */
package app.ym.com.network.model

class AddressData(
        val realname: String,
        val mobile: String,
        val address: String,
        val areas: String,
        val datavalue: String,
        val isdefault: String)
