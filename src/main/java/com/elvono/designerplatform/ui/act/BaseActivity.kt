/*
 * Serves as the parent activity that gives every subclass the same status-bar setup, ARouter field
 * injection, ViewPump view inflation and a fixed font scale. attachBaseContext wraps the context
 * before onCreate runs, so every layout a subclass inflates later passes through ViewPump.
 * onCreate applies StatusBarUtil's light mode first and setStatusBar(false) second, so the window
 * flags from setStatusBar are the ones applied last. getResources is used for every resource
 * lookup and pins fontScale to 1, so text sizes ignore the system font setting.
 */
package com.elvono.designerplatform.ui.act

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.android.arouter.launcher.ARouter
import com.elvono.designerplatform.utils.StatusBarUtil

import io.github.inflationx.viewpump.ViewPumpContextWrapper

open class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.StatusBarLightMode(this)
        //这里表示的是使用透明状态栏,不受当前颜色影响
        setStatusBar(false);
        // Runs after super.onCreate, so annotated fields are filled before a subclass's onCreate
        // body reads them.
        ARouter.getInstance().inject(this)
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    // 固定字体缩放比例，不随系统字体大小变化
    override fun getResources(): Resources {
        var resources: Resources
        val configuration: Configuration
        val displayMetrics: DisplayMetrics
        resources = super.getResources()
        configuration = resources.configuration
        displayMetrics = resources.getDisplayMetrics()
        // Only a non-default scale triggers the rewrite. For example, a system fontScale of 1.3
        // becomes 1.0, so 14sp text renders at 14 × density pixels instead of 18.2 × density.
        if (resources != null && configuration.fontScale != 1.0f) {
            configuration.fontScale = 1.0f
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // On API 17+, a context built from the edited configuration supplies the returned
                // Resources, and scaledDensity is recomputed as density × 1.0 so the metrics drop
                // the old scale too.
                var configContext = createConfigurationContext(configuration)
                resources = configContext.resources
                displayMetrics.scaledDensity = displayMetrics.density * configuration.fontScale
            } else {
                resources.updateConfiguration(configuration, displayMetrics)
            }
        }
        return resources
    }

    /**
     * Accepts only 7-character "#RRGGBB" strings. Null, empty, "#FFF" or "#AARRGGBB" all fall back
     * to defaultColor. Color.parseColor throws IllegalArgumentException if whichever string it
     * gets is not a valid color.
     */
    fun strToHextColor(color: String?, defaultColor: String): Int {
        if (TextUtils.isEmpty(color)) {
            return Color.parseColor(defaultColor)
        }
        if (!TextUtils.isEmpty(color) && color != null && color.length == 7 && color.startsWith("#")) {
            return Color.parseColor(color)
        }

        return Color.parseColor(defaultColor)
    }

    /**
     * dark=true leaves the light-status-bar flag off, giving light icons, and dark=false adds it.
     * Assigning systemUiVisibility outright replaces any flags set earlier on the decor view.
     */
    fun setStatusBar(dark: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            // Translucent status has to be cleared, or the status-bar color set below is not used.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            if (dark) {
                val decorView = window.decorView
                val option = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
                decorView.systemUiVisibility = option
            } else {
                val decorView = window.decorView
                val option = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                decorView.systemUiVisibility = option
            }
            // The window must draw the system bar background itself for the transparent color on
            // the next line to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.setStatusBarColor(Color.TRANSPARENT)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val window = window
            val winParams = window.attributes
            val bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            winParams.flags = winParams.flags or bits
        }
    }
}
