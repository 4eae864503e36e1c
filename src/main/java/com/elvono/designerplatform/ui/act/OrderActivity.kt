/*
 * Shows one order list chosen by type. The title is picked from type, and a PaymentFragment is
 * hosted with type passed as a string argument. type starts at 0 and is filled from the intent by
 * the ARouter injector class when that runs.
 */
package com.elvono.designerplatform.ui.act

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.elvono.designerplatform.R
import com.elvono.designerplatform.ui.fragment.PaymentFragment
import com.elvono.designerplatform.utils.StatusBarUtil

class OrderActivity : BaseActivity() {
    /**
     * A plain public field, so the injector can assign it directly.
     */
    @JvmField
    var type: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order)
        findViewById<Toolbar>(R.id.toolbar).setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0)
        setupEvent()
        observe()
    }

    private fun setupEvent() {
        // Values 0 to 4 each get their own title; any other value, such as 5 or -1, shows the
        // all-orders title.
        when(type){
            0 -> findViewById<TextView>(R.id.title_str).setText(R.string.payment)
            1 -> findViewById<TextView>(R.id.title_str).setText(R.string.to_be_shipped)
            2 -> findViewById<TextView>(R.id.title_str).setText(R.string.receiving)
            3 -> findViewById<TextView>(R.id.title_str).setText(R.string.evaluate)
            4 -> findViewById<TextView>(R.id.title_str).setText(R.string.refund)
            else -> findViewById<TextView>(R.id.title_str).setText(R.string.all_order)
        }

        val transaction = supportFragmentManager.beginTransaction()
        val fragment = PaymentFragment()
        val bundle = Bundle()
        // The fragment reads type as text, so 2 is passed as "2".
        bundle.putString("type", type.toString())
        fragment.arguments = bundle
        // A recreated activity gets its fragment back from the saved state.
        if (supportFragmentManager.findFragmentById(R.id.main_FrameLayout) == null)
            transaction.add(R.id.main_FrameLayout, fragment)
        transaction.commit()

        findViewById<ImageView>(R.id.break_btn).setOnClickListener {
            // The on-screen back button takes the same path as system back.
            onBackPressed()
        }
    }

    private fun observe() {

    }

}
