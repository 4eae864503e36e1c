/*
 * Shows an order's number and amount, lets the user pick one of three payment methods (WeChat,
 * Alipay or in-app credit) and starts the matching payment flow. The pay button asks PayViewModel
 * for WeChat or Alipay payment data, or for a credit check. LiveData observers registered in
 * onCreate then send the WeChat SDK request, run the Alipay task off the main thread, or ask the
 * user to confirm a credit payment. Each successful outcome opens PayFinishActivity with request
 * code 1010, and onActivityResult passes RESULT_OK back and closes this screen.
 */
package com.elvono.designerplatform.ui.act

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.text.TextUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import app.ym.com.network.model.WXPayInfo

import cn.refactor.library.SmoothCheckBox

import com.alipay.sdk.app.PayTask
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lxj.xpopup.interfaces.SimpleCallback
import com.elvono.designerplatform.R
import com.elvono.designerplatform.utils.PayResult
import com.elvono.designerplatform.viewmodel.PayViewModel
import com.elvono.designerplatform.viewmodel.UserViewModel
import com.elvono.designerplatform.wxapi.Constants
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class PayActivity : BaseActivity() {
    /**
     * Created on first use inside onCreate and scoped to this activity.
     */
    private val model by lazy {
        ViewModelProvider(this).get(PayViewModel::class.java)
    }

    private val userModel by lazy {
        ViewModelProvider(this).get(UserViewModel::class.java)
    }
    /**
     * WeChat API handle, set in onCreate; payWX sends nothing while it is null.
     */
    private var api: IWXAPI? = null
    /**
     * Tag that marks Alipay results posted from payZFB's worker thread to mHandler.
     */
    private val SDK_PAY_FLAG = 1
    @JvmField
    var id: String? = ""

    @JvmField
    var sn: String? = ""

    /**
     * Amount shown on the order line and the pay button; money2 is used instead when this is null
     * or empty.
     */
    @JvmField
    var money: String? = ""

    @JvmField
    var money2: String? = ""

    /**
     * Credit balance passed in. When it is null or empty it shows as 0.00, and getInfo is called
     * to fetch the real balance.
     */
    @JvmField
    var money3: String? = ""

    /**
     * Built with the no-argument constructor, so it delivers on the looper of the thread that
     * constructs the activity, the main thread, which lets the Alipay result touch the UI.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == SDK_PAY_FLAG) {
                // payV2 returns a map of result fields, and PayResult wraps that map to read the
                // status and the result.
                val payResult = PayResult(msg.obj as Map<String?, String?>)
                val resultInfo: String = payResult.result // 同步返回需要验证的信息
                val resultStatus: String = payResult.resultStatus
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    startActivityForResult(
                        Intent(this@PayActivity, PayFinishActivity::class.java),
                        1010
                    )
                } else {
                    // Any other status shows a dialog with the raw status code formatted into its
                    // message.
                    val builder: AlertDialog.Builder = AlertDialog.Builder(this@PayActivity)
                    builder.setTitle(R.string.pay_faild)
                    builder.setMessage(
                        resources.getString(
                            R.string.pay_result_callback_msg_zfb,
                            resultStatus
                        )
                    )
                    builder.show()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay)
        findViewById<ImageView>(R.id.break_btn).setOnClickListener {
            finish()
        }
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID)
        // Result of a credit payment. Status "1" counts as success and opens the finish screen;
        // anything else shows an error popup.
        model.payResult.observe(this, Observer {
            if (it.status == "1") {
                startActivityForResult(
                    Intent(this@PayActivity, PayFinishActivity::class.java),
                    1010
                )
            } else {
                // A non-empty server message is rendered as HTML; otherwise the fixed failure text
                // is shown.
                var str: CharSequence = "支付失败"
                if (null != it.result.message && it.result.message.length > 0) {
                    str = Html.fromHtml(it.result.message)
                }
                val confirmPopupView = XPopup.Builder(this)
                    .setPopupCallback(object : SimpleCallback() {
                        // Returning true consumes back presses, so the back key cannot close the
                        // popup.
                        override fun onBackPressed(popupView: BasePopupView): Boolean {
                            return true
                        }
                    })
                    .asConfirm("", str, "取消", "确定", null, null, true)

                confirmPopupView.contentTextView.setTextColor(Color.RED)
                confirmPopupView.show()
            }
        })

        // Result of checkPay. Its message is always shown for confirmation, but confirming
        // triggers creditPay only when the check status is "1".
        model.checkResult.observe(this, Observer {
            var str: CharSequence = "您确认支付么"
            if (null != it.result.message && it.result.message.length > 0) {
                str = Html.fromHtml(it.result.message)
            }
            val confirmPopupView = XPopup.Builder(this)
                .setPopupCallback(object : SimpleCallback() {
                    override fun onBackPressed(popupView: BasePopupView): Boolean {
                        return true
                    }
                })
                .asConfirm("", str, "取消", "确定", object :OnConfirmListener{
                    override fun onConfirm() {
                        // it is the check result captured from the enclosing observer, not a value
                        // supplied by the listener.
                        if(it.status=="1"){
                            model.creditPay(id ?: "", sn ?: "")
                        }
                    }
                }, null, false)

            confirmPopupView.contentTextView.setTextColor(Color.RED)
            confirmPopupView.show()
        })

        userModel.infoResult.observe(this, Observer {
            val payCreditTv = findViewById<TextView>(R.id.pay_credit_money)
            // Commas are stripped before parsing, so "1,234.5" becomes 1234.5 and shows as
            // ￥1234.50. This replaces the value set from money3 further down.
            payCreditTv.text = "￥" + String.format("%.2f", it.moneynum.replace(",", "").toDouble())
        })

        model.aliPayResult.observe(this, Observer {
            payZFB(it.payinfo)
        })

        model.wxPayResult.observe(this, Observer {
            payWX(it.payinfo)
        })

        val orderSn = findViewById<TextView>(R.id.order_sn)
        orderSn.text = sn

        val orderMoney = findViewById<TextView>(R.id.order_money)
        // For example, money "" and money2 "88" give ￥88.00. If both are null the !! throws, and
        // non-numeric text throws NumberFormatException.
        orderMoney.text =
            "￥" + String.format("%.2f", (if (money.isNullOrEmpty()) money2 else money)!!.toDouble())

        val toPayBtn = findViewById<TextView>(R.id.to_pay_btn)
        toPayBtn.text =
            "确认支付" + "￥" + String.format("%.2f", (if (money.isNullOrEmpty()) money2 else money)!!.toDouble())


        val payCreditTv = findViewById<TextView>(R.id.pay_credit_money)
        payCreditTv.text =
            "￥" + String.format("%.2f", (if (money3.isNullOrEmpty()) "0" else money3)?.toDouble())


        // Tapping a row checks its box with animation and unchecks the other two, animating only a
        // box that was checked before.
        val payWxLay = findViewById<RelativeLayout>(R.id.pay_wx_lay)
        payWxLay.setOnClickListener {
            findViewById<SmoothCheckBox>(R.id.checkbox_wx).setChecked(
                true,
                true
            )
            findViewById<SmoothCheckBox>(R.id.checkbox_ali).setChecked(
                false,
                findViewById<SmoothCheckBox>(R.id.checkbox_ali).isChecked
            )
            findViewById<SmoothCheckBox>(R.id.checkbox_min).setChecked(
                false,
                findViewById<SmoothCheckBox>(R.id.checkbox_min).isChecked
            )
        }
        val payAliLay = findViewById<RelativeLayout>(R.id.pay_ali_lay)
        payAliLay.setOnClickListener {
            findViewById<SmoothCheckBox>(R.id.checkbox_wx).setChecked(
                false,
                findViewById<SmoothCheckBox>(R.id.checkbox_wx).isChecked
            )
            findViewById<SmoothCheckBox>(R.id.checkbox_ali).setChecked(
                true,
                true
            )
            findViewById<SmoothCheckBox>(R.id.checkbox_min).setChecked(
                false,
                findViewById<SmoothCheckBox>(R.id.checkbox_min).isChecked
            )
        }

        val payMinLay = findViewById<RelativeLayout>(R.id.pay_credit_lay)
        payMinLay.setOnClickListener {
            findViewById<SmoothCheckBox>(R.id.checkbox_wx).setChecked(
                false,
                findViewById<SmoothCheckBox>(R.id.checkbox_wx).isChecked
            )
            findViewById<SmoothCheckBox>(R.id.checkbox_ali).setChecked(
                false,
                findViewById<SmoothCheckBox>(R.id.checkbox_ali).isChecked
            )
            findViewById<SmoothCheckBox>(R.id.checkbox_min).setChecked(
                true,
                true
            )
        }

        // These listeners keep the choice exclusive when a box itself is tapped. Unchecking a box
        // changes nothing else, so it is possible for no method to be selected.
        findViewById<SmoothCheckBox>(R.id.checkbox_wx).setOnCheckedChangeListener { checkBox, checked ->
            run {
                if (checked) {
                    findViewById<SmoothCheckBox>(R.id.checkbox_ali).setChecked(
                        false,
                        findViewById<SmoothCheckBox>(R.id.checkbox_ali).isChecked
                    )
                    findViewById<SmoothCheckBox>(R.id.checkbox_min).setChecked(
                        false,
                        findViewById<SmoothCheckBox>(R.id.checkbox_min).isChecked
                    )
                }
            }
        }
        findViewById<SmoothCheckBox>(R.id.checkbox_ali).setOnCheckedChangeListener { checkBox, checked ->
            run {
                if (checked) {
                    findViewById<SmoothCheckBox>(R.id.checkbox_wx).setChecked(
                        false,
                        findViewById<SmoothCheckBox>(R.id.checkbox_wx).isChecked
                    )
                    findViewById<SmoothCheckBox>(R.id.checkbox_min).setChecked(
                        false,
                        findViewById<SmoothCheckBox>(R.id.checkbox_min).isChecked
                    )
                }
            }
        }

        findViewById<SmoothCheckBox>(R.id.checkbox_min).setOnCheckedChangeListener { checkBox, checked ->
            run {
                if (checked) {
                    findViewById<SmoothCheckBox>(R.id.checkbox_wx).setChecked(
                        false,
                        findViewById<SmoothCheckBox>(R.id.checkbox_wx).isChecked
                    )
                    findViewById<SmoothCheckBox>(R.id.checkbox_ali).setChecked(
                        false,
                        findViewById<SmoothCheckBox>(R.id.checkbox_ali).isChecked
                    )
                }
            }
        }

        // Routes by the checked box, and with none checked nothing is requested. WeChat and Alipay
        // fetch payment data that the observers above pass to payWX or payZFB; credit starts the
        // check-and-confirm flow.
        toPayBtn.setOnClickListener {
            if (findViewById<SmoothCheckBox>(R.id.checkbox_wx).isChecked) {
                model.getWXPay(id ?: "")
            }
            if (findViewById<SmoothCheckBox>(R.id.checkbox_ali).isChecked) {
                model.getAliPay(id ?: "")
            }
            if (findViewById<SmoothCheckBox>(R.id.checkbox_min).isChecked) {
                model.checkPay(id ?: "")
            }
        }

        // Runs after the observers are registered, so the fetched balance reaches the infoResult
        // observer.
        if (money3.isNullOrEmpty()) {
            userModel.getInfo()
        }
    }

    /**
     * Builds a WeChat pay request from fields supplied by the server; the package value is the
     * fixed string that WeChat app pay expects.
     */
    private fun payWX(data: WXPayInfo) {
        val req = PayReq()
        req.appId = data.appid
        req.partnerId =
            data.partnerid //微信支付分配的商户号
        req.prepayId =
            data.prepay_id //预支付交易会话ID
        req.packageValue =
            "Sign=WXPay"
        req.nonceStr = data.noncestr //随机字符串
        req.timeStamp = data.timestamp //时间戳
        req.sign = data.sign //签名
        api?.let {
            it.sendReq(req)
        }
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread, and its result is
     * posted to mHandler to be handled on the UI thread.
     */
    private fun payZFB(orderInfo: String) {
        val payRunnable = Runnable {
            try {
                // 构造PayTask 对象
                val alipay = PayTask(this@PayActivity)
                // 调用支付接口，获取支付结果
                val result = alipay.payV2(orderInfo, true)
                val msg = Message()
                msg.what = SDK_PAY_FLAG
                msg.obj = result

                mHandler.sendMessage(msg)
            } catch (e: Exception) {
                // On an exception nothing is posted, so the screen shows no result.
                e.printStackTrace()
            }
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }


    /**
     * Finishes for every result. RESULT_OK is passed back only when PayFinishActivity, opened with
     * request 1010, returned OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1010) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK)
            }
        }
        finish()
    }
}
