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
        val substitute = target as H5Activity
        // A missing extra keeps the field at its current value.
        substitute.title_2 = substitute.intent.getStringExtra("title") ?: substitute.title_2
        substitute.url = substitute.intent.getStringExtra("url") ?: substitute.url
    }
}
