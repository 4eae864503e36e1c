/*
 * Serves as the launch screen: it copies saved login fields from SharedPrefs into Account, shows a
 * non-looping image banner filled by SplashViewModel, and runs a five-second countdown. Either the
 * countdown ending or a tap on the skip layer asks the model to load the login state. The model's
 * isToHome answer then routes to the main or login screen, and the activity finishes. A separate
 * showDialog signal can raise a blocking agreement popup.
 */
package com.elvono.designerplatform.ui.act

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.constraintlayout.helper.widget.Layer
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import app.ym.com.network.manager.SharedPrefs

import com.alibaba.android.arouter.launcher.ARouter
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lxj.xpopup.interfaces.SimpleCallback
import com.elvono.designerplatform.Account
import com.elvono.designerplatform.R
import com.elvono.designerplatform.ui.adapter.BannerImageSplashAdapter
import com.elvono.designerplatform.ui.widget.AConfirmPopupView
import com.elvono.designerplatform.viewmodel.SplashViewModel
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener

class SplashActivity : BaseActivity() {
    private val model by lazy { ViewModelProviders.of(this)[SplashViewModel::class.java] }

    /**
     * The banner adapter holds this same list, which is cleared and refilled in place.
     */
    private val data: ArrayList<String> = arrayListOf()
    private lateinit var adapter: BannerImageSplashAdapter
    private lateinit var mCount: CountDownTimer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // Each key falls back to the empty-string default passed here before the values are copied
        // into the shared Account object, whose userId onStart reads.
        var role = SharedPrefs.get().getString(this, SharedPrefs.level, "")
        var userId = SharedPrefs.get().getString(this, SharedPrefs.user_id, "")
        var openid = SharedPrefs.get().getString(this, SharedPrefs.openid, "")
        var merchId = SharedPrefs.get().getString(this, SharedPrefs.merch_id, "")
        var circle = SharedPrefs.get().getString(this, SharedPrefs.circle, "")
        with(Account) {
            this.role = role
            this.userId = userId
            this.openid = openid
            this.merch_id = merchId
            this.circle = circle
        }
        // Five seconds, ticking once a second. Integer division truncates, so 4999 ms remaining
        // shows 4. On finish the splash proceeds through loadLoginState, the same path as the skip
        // button.
        mCount = object : CountDownTimer(5000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.skipnumber).text = (millisUntilFinished / 1000).toString()
            }

            override fun onFinish() {
                findViewById<TextView>(R.id.skipnumber).text = "0"
                model.loadLoginState()
            }
        }

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // If this launch only brought an existing task to the front, this instance closes at once
        // instead of replaying the splash. mCount is already assigned above, so the cancel in
        // onDestroy finds it initialized.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }
        // Both routes pass request code 1, and the main route has no transition animation. After
        // routing, the timer is stopped so onFinish cannot call loadLoginState again, and the
        // splash closes.
        model.isToHome().observe(this, Observer {
            if (it) {
                ARouter.getInstance().build("/base/path/MainAct")
                    .withTransition(0, 0)
                    .navigation(this, 1)
            } else{
                ARouter.getInstance().build("/base/path/login")
                    .navigation(this, 1)
            }

            try {
                mCount.cancel()
            } catch (e: Exception) {

            }
            finish()
        })
        // LiveData delivers to this observer only once the activity is started. By then adapter
        // has been assigned below, so the lateinit adapter is ready here.
        model.splashResult.observe(this, Observer {
            data.clear()
            data.addAll(it)
            adapter.notifyDataSetChanged()
        })
        // With auto-loop off, banner pages do not advance on their own.
        findViewById<Banner<*, *>>(R.id.banner).isAutoLoop(false)
        adapter = BannerImageSplashAdapter(this, data)
        findViewById<Banner<String, BannerImageSplashAdapter>>(R.id.banner).setAdapter(adapter)
        findViewById<Banner<Any, *>>(R.id.banner).setOnBannerListener(object : OnBannerListener<Any> {
            override fun OnBannerClick(itemAd: Any?, position: Int) {
            }
        })

        mCount.start()

        // Cancelling first keeps onFinish from calling loadLoginState a second time after a skip.
        findViewById<Layer>(R.id.lay_btn).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                try {
                    mCount.cancel()
                } catch (e: Exception) {

                }
                model.loadLoginState()
            }
        })



        // The popup can only be closed with its two buttons, because the callback consumes back
        // presses and both dismiss options are off. Confirming stores agree as "1" and opens
        // MainActivity directly, and cancelling just finishes the splash.
        model.showDialog.observe(this, Observer {
            if (it) {
                val confirmPopupView = AConfirmPopupView(this, 0)
                // The title here is the activity's own title, shown above the agreement text.
                confirmPopupView.setTitleContent(
                    title,
                    "请您务必认真阅读，充分理解“用户协议及隐私政策”各条款，包括但不限于：为了向您提供数据，分享等服务所需要获取的权限信息。您可以阅读“用户协议及隐私政策”了解详细信息，如您同意，请点击同意开始接受我们的服务。",
                    null
                )
                confirmPopupView.setCancelText("暂不使用")
                confirmPopupView.setConfirmText("同意")
                confirmPopupView.setListener(object : OnConfirmListener {
                    override fun onConfirm() {
                        SharedPrefs.get().putString(this@SplashActivity, SharedPrefs.agree, "1")
                        startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                        finish()
                    }
                }, object : OnCancelListener {
                    override fun onCancel() {
                        finish()
                    }
                })
                confirmPopupView.setHideCancel(false)
                XPopup.Builder(this)
                    .setPopupCallback(object : SimpleCallback() {
                        override fun onBackPressed(popupView: BasePopupView): Boolean {
                            return true
                        }
                    })
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .asCustom(confirmPopupView)
                    .show()
            }
        })

    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, so returning to the screen fetches banner images again, and a
        // null user id is sent as an empty string.
        model.getSplash(Account.userId ?: "")
    }

    /**
     * Stopping the countdown here keeps onFinish from calling loadLoginState after the screen is
     * gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            mCount.cancel()
        } catch (e: Exception) {

        }
    }
}
