/*
 * Copies the "type" intent extra into OrderActivity.type, and leaves the field unchanged when the
 * extra is absent.
 */
package com.elvono.designerplatform.ui.act

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `OrderActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance()
            .navigation(SerializationService::class.java)
        // The cast throws ClassCastException if the target is not an OrderActivity.
        val activity = target as OrderActivity
        // The field's current value is the default, so a missing extra keeps type at 0.
        activity.type = activity.intent.getIntExtra("type", activity.type)
    }
}
