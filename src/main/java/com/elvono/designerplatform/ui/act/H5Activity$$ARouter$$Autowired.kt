package com.elvono.designerplatform.ui.act

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * ARouter injector for H5Activity: copies the "title" extra into title_2 and the "url" extra into url.
 */
class `H5Activity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        val activity = target as H5Activity
        // A missing extra keeps the field at its current value.
        activity.title_2 = activity.intent.getStringExtra("title") ?: activity.title_2
        activity.url = activity.intent.getStringExtra("url") ?: activity.url
    }
}
