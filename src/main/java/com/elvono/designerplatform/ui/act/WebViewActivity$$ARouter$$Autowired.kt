/*
 * inject fetches the SerializationService and casts the target to WebViewActivity, throwing
 * ClassCastException otherwise. Only goodsId is set, so a caller must pass it under "goodsId",
 * spelled the same as the field.
 */
package com.elvono.designerplatform.ui.act

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * ARouter injector for WebViewActivity: copies the "goodsId" extra into goodsId.
 */
class `WebViewActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        val activity = target as WebViewActivity
        // A missing extra keeps the field at its current value.
        activity.goodsId = activity.intent.getStringExtra("goodsId") ?: activity.goodsId
    }
}
