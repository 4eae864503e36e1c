/*
 * Holds the signed-in user's role, ids and circle in memory and reads them back from SharedPrefs
 * when the in-memory value is empty. Setting a field changes only memory, not SharedPrefs.
 */
package com.elvono.designerplatform

import android.content.Context
import app.ym.com.network.manager.SharedPrefs

object Account {
    /**
     * Blanks the fields first, then the stored keys, including the session Cookie, so later reads
     * return "" from both layers.
     */
    fun logout(context: Context) {
        role = ""
        userId = ""
        openid = ""
        merch_id = ""
        circle = ""
        SharedPrefs.get().putString(context, "Cookie", "")
        SharedPrefs.get().putString(context, SharedPrefs.token, "")
        SharedPrefs.get().putString(context, SharedPrefs.circle, "")
        SharedPrefs.get().putString(context, SharedPrefs.level, "")
        SharedPrefs.get().putString(context, SharedPrefs.user_id, "")
        SharedPrefs.get().putString(context, SharedPrefs.openid, "")
        SharedPrefs.get().putString(context, SharedPrefs.merch_id, "")
    }

    /**
     * role is read from the SharedPrefs level key.
     */
    var role: String = ""
        get() {
            // A non-empty cached value is returned at once. An empty one, for example after
            // logout, is looked up again in SharedPrefs through MyApplication.context on every
            // read.
            if (field.isNotEmpty()) return field
            return SharedPrefs.get().getString(MyApplication.context, SharedPrefs.level, "") ?: ""
        }

    var userId: String = ""
        get() {
            if (field.isNotEmpty()) return field
            return SharedPrefs.get().getString(MyApplication.context, SharedPrefs.user_id, "") ?: ""
        }

    var openid: String = ""
        get() {
            if (field.isNotEmpty()) return field
            return SharedPrefs.get().getString(MyApplication.context, SharedPrefs.openid, "") ?: ""
        }
    var merch_id: String = ""
        get() {
            if (field.isNotEmpty()) return field
            return SharedPrefs.get().getString(MyApplication.context, SharedPrefs.merch_id, "") ?: ""
        }

    var circle: String = ""
        get() {
            if (field.isNotEmpty()) return field
            return SharedPrefs.get().getString(MyApplication.context, SharedPrefs.circle, "") ?: ""
        }
}
