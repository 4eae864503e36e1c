/*
 * Sets the process-wide context and tracks live activities, plus the most recent one, through
 * lifecycle callbacks. It registers the route classes with ARouter before initializing it, then
 * starts the view, rich-text, WeChat, X5 and JPush SDKs. The companion holds shared state. Because
 * context is lateinit, isLogin and logout throw if called before onCreate has run. closeAll and
 * logout both finish every tracked activity.
 */
package com.elvono.designerplatform

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import app.ym.com.network.manager.SharedPrefs
import cn.jpush.android.api.JPushInterface
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.elvono.designerplatform.interfaces.RoutePath
import com.elvono.designerplatform.wxapi.Constants
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.smtt.sdk.QbSdk
import com.zzhoujay.richtext.RichText
import io.github.inflationx.viewpump.ViewPump

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        context = this
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Added at creation and removed at destruction, so the list holds every activity
                // not yet destroyed, oldest first.
                activities.add(activity)
                app_activity = activity
            }

            override fun onActivityResumed(activity: Activity) {
                app_activity = activity
            }

            override fun onActivityDestroyed(activity: Activity) {
                activities.remove(activity)
                // If the current activity goes away, the most recently created survivor takes its
                // place, or null when none is left.
                if (app_activity == activity) app_activity = activities.lastOrNull()
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })

        // The route classes are registered the way ARouter's build plugin does, since there is no dex file to scan.
        val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
        register.isAccessible = true
        // invoke gets null as its receiver because register is called as a static method.
        for (name in ROUTE_CLASSES) register.invoke(null, "com.alibaba.android.arouter.routes.$name")
        ARouter.init(this)

        ViewPump.init(ViewPump.builder().build())
        RichText.initCacheDir(this)
        WXAPIFactory.createWXAPI(this, Constants.APP_ID, true).registerApp(Constants.APP_ID)
        QbSdk.initX5Environment(this, null)
        JPushInterface.setDebugMode(BuildConfig.DEBUG)
        JPushInterface.init(this)
    }

    companion object {
        private val ROUTE_CLASSES = listOf(
            "ARouter\$\$Root\$\$arouterapi", "ARouter\$\$Providers\$\$arouterapi",
            "ARouter\$\$Root\$\$app", "ARouter\$\$Interceptors\$\$app"
        )
        private val activities = ArrayList<Activity>()

        lateinit var context: Context
        var app_activity: Activity? = null

        /**
         * A missing token reads as the "" default, so it counts as logged out.
         */
        fun isLogin(): Boolean = SharedPrefs.get().getString(context, SharedPrefs.token, "").isNotEmpty()

        fun closeAll() {
            // Iterates a copy, so removals made by the destroy callback cannot disturb the loop.
            for (activity in ArrayList(activities)) activity.finish()
        }

        fun logout() {
            Account.logout(context)
            JPushInterface.deleteAlias(context, 1)
            closeAll()
            Log.i("MyApplication", "logout")
            ARouter.getInstance().build(RoutePath.LOGIN_PATH).navigation(context)
        }
    }
}
