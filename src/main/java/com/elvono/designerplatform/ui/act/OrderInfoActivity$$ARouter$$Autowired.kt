/*
 * Fetches the SerializationService, then casts the target, which throws ClassCastException unless
 * it is an OrderInfoActivity. It then reads three String extras into the activity.
 */
package com.elvono.designerplatform.ui.act

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * ARouter injector for OrderInfoActivity: copies the "id" extra into orderId, and "model" and "type" into the fields of the same names.
 */
class `OrderInfoActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        val activity = target as OrderInfoActivity
        // A missing extra keeps the field at its current value.
        activity.orderId = activity.intent.getStringExtra("id") ?: activity.orderId
        // Each extra falls back on its own, so an intent carrying only "id" updates orderId and
        // leaves model and type as they were.
        activity.model = activity.intent.getStringExtra("model") ?: activity.model
        activity.type = activity.intent.getStringExtra("type") ?: activity.type
    }
}
