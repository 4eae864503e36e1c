/*
 * Shows a screen with a close button, and on creation stores "1" under SharedPrefs.ikonw, so the
 * value is saved even if the screen is closed at once.
 */
package com.elvono.designerplatform.ui.act

import android.os.Bundle
import android.widget.ImageView

import app.ym.com.network.manager.SharedPrefs

import com.elvono.designerplatform.R

class NewPImgActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_p_img)
        findViewById<ImageView>(R.id.close_btn).setOnClickListener {finish()}
        SharedPrefs.get().putString(this, SharedPrefs.ikonw, "1")
    }
}
