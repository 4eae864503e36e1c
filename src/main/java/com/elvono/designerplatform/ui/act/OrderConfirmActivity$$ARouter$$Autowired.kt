/*
 * Copies the "bean" Parcelable extra from the launching intent into an OrderConfirmActivity
 * through ARouter's ISyringe inject method.
 */
package com.elvono.designerplatform.ui.act

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.elvono.designerplatform.testModel.WebViewCallBack

class `OrderConfirmActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        // 目标类
        val activity = target as OrderConfirmActivity
        // A missing extra leaves bean null, which the activity treats as a cart checkout rather
        // than a single-item purchase.
        activity.bean = activity.intent.getParcelableExtra<WebViewCallBack?>("bean")
    }
}
