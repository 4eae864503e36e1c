/*
 * Sets system-UI flags on the activity's decor view. transparencyBar replaces all flags, while
 * StatusBarLightMode ORs its flag into the current ones, so light mode must come after
 * transparencyBar or its flag is wiped.
 */
package com.elvono.designerplatform.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View

/**
 * Transparent status bar with dark icons; the screens pad their title bars by its height.
 */
object StatusBarUtil {
    fun transparencyBar(activity: Activity) {
        val window = activity.window
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    fun StatusBarLightMode(activity: Activity) {
        val decor = activity.window.decorView
        decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    fun getStatusBarHeight(context: Context?): Int {
        val resources = context?.resources ?: return 0
        // Looked up by name in the platform's resources; 0 means either not found or no context.
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
