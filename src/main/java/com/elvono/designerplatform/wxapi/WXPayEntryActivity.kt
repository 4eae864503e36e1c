/*
 * Receives WeChat payment results. On the first start it creates the IWXAPI with Constants.APP_ID
 * and has it handle the launching intent; later intents arrive through onNewIntent, and the SDK
 * reports back through onResp. A successful payment opens PayFinishActivity for a result, a failed
 * one shows a dialog that finishes on OK, and any other response type finishes at once. Each
 * resume schedules a message that closes the activity after 5 seconds, and onResp cancels it so
 * the result screens stay open.
 */
package com.elvono.designerplatform.wxapi

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import com.elvono.designerplatform.R
import com.elvono.designerplatform.ui.act.BaseActivity
import com.elvono.designerplatform.ui.act.PayFinishActivity
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXPayEntryActivity : BaseActivity(), IWXAPIEventHandler {
    private var api: IWXAPI? = null
    /**
     * Message what 1 is the close timer; any message is reported as handled.
     */
    private val handle: Handler = Handler { msg ->
        if (msg.what == 1) {
            finish()
        }
        true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wx_pay)
    }

    override fun onStart() {
        super.onStart()
        // Only the first start handles the launching intent; a restart must not handle it again.
        if (api != null) return
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID)
        api!!.handleIntent(getIntent(), this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the intent keeps getIntent() current; this one is handled here, not in onStart.
        setIntent(intent)
        // api is non-null here because onStart created it when the activity was first started.
        api!!.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp) {
        // Cancels the pending 5-second close so it cannot finish the activity while the result
        // screen or dialog is showing.
        handle.removeMessages(1)
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Zero means success; every non-zero code takes the failure dialog.
            if (resp.errCode == 0) {
                val intent = Intent(this, PayFinishActivity::class.java)
                // Request code 1010 is the one onActivityResult checks.
                this@WXPayEntryActivity.startActivityForResult(intent, 1010)
            } else {
                val builder: AlertDialog.Builder = AlertDialog.Builder(this@WXPayEntryActivity)
                builder.setTitle(R.string.pay_faild)
                builder.setMessage(
                    getString(
                        R.string.pay_result_callback_msg,
                        resp.errStr ?: ""
                    )
                )
                builder.setPositiveButton(R.string.ok) { dialog, which ->
                    dialog.dismiss()
                    finish()
                }
                builder.show()
            }
        } else {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Rescheduled on every resume, so the timer restarts whenever the activity returns to the
        // foreground.
        handle.sendEmptyMessageDelayed(1, 5000)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from PayFinishActivity is passed on; any other result still finishes,
        // with no result set.
        if (requestCode == 1010 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
        }
        finish()
    }
}
