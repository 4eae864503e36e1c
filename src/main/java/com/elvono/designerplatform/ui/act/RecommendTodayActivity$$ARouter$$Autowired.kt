/*
 * Injects RecommendTodayActivity by fetching the SerializationService and casting the target,
 * which throws ClassCastException for any other class. It then copies "type" and "fromType" from
 * the intent into the fields of those names.
 */
package com.elvono.designerplatform.ui.act

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Autowire helper for activities
 *
 */
class `RecommendTodayActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val activity =
            target as RecommendTodayActivity
        // getStringExtra gives null when the extra is absent, which replaces the "" default.
        activity.type =
            activity.intent.getStringExtra("type")
        // Read independently of type, so either extra can arrive without the other.
        activity.fromType =
            activity.intent.getStringExtra("fromType")
    }
}
