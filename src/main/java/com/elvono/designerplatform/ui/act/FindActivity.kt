/*
 * Sets activity_find as the content before the transaction, because R.id.container lives in that
 * layout; adding into the empty container is enough, with no replace needed.
 */
package com.elvono.designerplatform.ui.act

import android.os.Bundle

import com.elvono.designerplatform.R
import com.elvono.designerplatform.ui.fragment.MallFindFragment

/**
 * 分类 as its own screen (route /base/path/FindActivity): hosts MallFindFragment, whose back
 * button finishes this activity.
 */
class FindActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_find)
        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.container, MallFindFragment())
            // The commit is queued, so MallFindFragment's views exist only after onCreate has
            // returned.
            transaction.commit()
        }
    }
}
