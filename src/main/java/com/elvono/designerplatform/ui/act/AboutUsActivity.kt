/*
 * Shows an about-us page as rich HTML. onCreate pads the toolbar below the status bar, makes the
 * back button finish the activity, observes aboutUsResult on the view model and then calls
 * getAboutUs. Each HTML string that arrives is rendered into content_text.
 */
package com.elvono.designerplatform.ui.act

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.elvono.designerplatform.R
import com.elvono.designerplatform.utils.DensityUtil
import com.elvono.designerplatform.utils.StatusBarUtil
import com.elvono.designerplatform.viewmodel.UserViewModel
import com.zzhoujay.richtext.RichText
import kotlinx.android.synthetic.main.activity_about_us.*

class AboutUsActivity : BaseActivity() {

    private val model: UserViewModel by lazy {
        ViewModelProvider(this).get(UserViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)

        // The top padding equals the status bar height, so the toolbar content sits below it. The
        // bottom padding is 15dp, converted to pixels.
        toolbar.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, DensityUtil.dip2px(this, 15f))
        break_btn.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                finish()
            }
        })

        model.aboutUsResult.observe(this, object : Observer<String> {
            override fun onChanged(html: String?) {
                // Each new HTML value is rendered again into the same view, with autoPlay enabled.
                RichText.fromHtml(html).autoPlay(true).into(content_text)
            }
        })

        model.getAboutUs()
    }
}
