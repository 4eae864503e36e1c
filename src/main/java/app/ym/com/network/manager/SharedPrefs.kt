/*
 * Wraps the default SharedPreferences in a lazily created singleton that reads and writes strings
 * and ints under the key names in its companion. Each call fetches the preferences from the
 * Context passed in, so the instance keeps no state of its own. All writes go through a private
 * edit helper that finishes with apply.
 */
package app.ym.com.network.manager

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

class SharedPrefs {
    companion object {

        /**
         * Each key's value equals its property name, so changing a string here makes reads miss
         * entries already stored under the old name.
         */
        val user_id = "user_id"
        val openid = "openid"
        val merch_id = "merch_id"
        val circle = "circle"
        val token = "token"
        val level = "level"
        val lastLoginPhone = "lastLoginPhone"
        val cart_color = "cart_color"
        val index_color = "index_color"
        val start_count = "start_count"
        val agree = "agree"
        val ikonw = "ikonw"

        private var instance: SharedPrefs? = null

        private fun getInstance(): SharedPrefs {
            // Within the shown code only get() calls this, and its @Synchronized guard stops two
            // threads from each creating an instance.
            return if (instance == null) SharedPrefs().also { instance = it } else instance!!
        }

        @Synchronized
        fun get(): SharedPrefs {
            return getInstance()
        }

        private fun setInstance(sharedPrefs: SharedPrefs) {
            Companion.instance = sharedPrefs
        }

    }
    fun putString(context: Context, key:String, value:String) {
        val pre = PreferenceManager.getDefaultSharedPreferences(context)
        // apply updates the in-memory copy at once and writes to disk in the background, so a read
        // straight after sees the new value.
        pre.edit {
            putString(key, value)
        }
    }
    fun putInt(context: Context, key:String, value:Int) {
        val pre = PreferenceManager.getDefaultSharedPreferences(context)
        pre.edit {
            putInt(key, value)
        }
    }
    /**
     * This returns the defValue argument when the key has never been stored.
     */
    fun getString(context: Context, key:String, defValue:String):String{
        val pre = PreferenceManager.getDefaultSharedPreferences(context)
        // The elvis turns a null from getString into defValue, so callers never receive null.
        return pre.getString(key, defValue) ?: defValue
    }

    fun getInt(context: Context, key:String, defValue:Int):Int {
        val pre = PreferenceManager.getDefaultSharedPreferences(context)
        // If the key holds a value of another type, such as a string, SharedPreferences throws
        // ClassCastException here.
        return pre.getInt(key, defValue)
    }

    /**
     * Inside, this.edit() resolves to the member method returning an Editor, because members take
     * precedence over extensions, so the helper does not call itself.
     */
    private fun SharedPreferences.edit(action: SharedPreferences.Editor.() -> Unit) {
        val editor = this.edit()
        editor.action()
        editor.apply()
    }
}
