/*
 * Shows the payment-finished screen. Both buttons route through onBackPressed, which sets
 * RESULT_OK before closing, so a caller that started this screen for a result gets OK on those
 * exits.
 */
package com.elvono.designerplatform.ui.act

import android.app.Activity
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.elvono.designerplatform.R

class PayFinishActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_finish)
        findViewById<ImageView>(R.id.break_btn).setOnClickListener {onBackPressed()}
        findViewById<TextView>(R.id.finish_btn).setOnClickListener {onBackPressed()}
    }

    override fun onBackPressed() {
        // The result is set before super finishes the activity, so it reaches the caller.
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }
}
