/*
 * Fetches the SerializationService, then casts the target, which throws ClassCastException for
 * anything else, and fills both fields. With neither extra present the fields keep their ""
 * defaults, so H5Activity shows an empty title and loads nothing.
 */
package com.elvono.designerplatform.ui.act

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * ARouter injector for H5Activity: copies the "title" extra into pageTitle and the "url" extra into url.
 */
class `H5Activity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        val activity = target as H5Activity
        // A missing extra keeps the field at its current value.
        activity.pageTitle = activity.intent.getStringExtra("title") ?: activity.pageTitle
        activity.url = activity.intent.getStringExtra("url") ?: activity.url
    }
}
