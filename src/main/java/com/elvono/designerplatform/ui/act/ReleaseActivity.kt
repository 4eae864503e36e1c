/*
 * Runs only the base onCreate and sets no layout or views of its own.
 */
package com.elvono.designerplatform.ui.act

import android.os.Bundle

class ReleaseActivity: BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
