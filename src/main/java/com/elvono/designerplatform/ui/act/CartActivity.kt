/*
 * Inflates activity_cart first, because the transaction targets R.id.container inside that layout;
 * add is enough since the container starts empty.
 */
package com.elvono.designerplatform.ui.act

import android.os.Bundle

import com.elvono.designerplatform.R
import com.elvono.designerplatform.ui.fragment.CartFragment

/**
 * 购物车 as its own screen (route /base/path/CartActivity): hosts CartFragment, whose back button
 * finishes this activity.
 */
class CartActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cart)
        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.container, CartFragment())
            // commit is queued, so the fragment attaches only after onCreate returns.
            transaction.commit()
        }
    }
}
