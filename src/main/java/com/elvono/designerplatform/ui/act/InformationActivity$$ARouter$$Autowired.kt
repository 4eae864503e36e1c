/*
 * inject fetches the SerializationService and casts the target to InformationActivity, throwing
 * ClassCastException for anything else, then sets informationId. An "id" extra of another type
 * reads as null, so like a missing one it leaves the field as it was.
 */
package com.elvono.designerplatform.ui.act

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * ARouter injector for InformationActivity: copies the "id" extra into informationId.
 */
class `InformationActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        val activity = target as InformationActivity
        // A missing extra keeps the field at its current value.
        activity.informationId = activity.intent.getStringExtra("id") ?: activity.informationId
    }
}
