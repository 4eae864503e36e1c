/*
 * Sets IntegralActivity.num from the "num" string extra each time ARouter injects the activity,
 * after fetching the SerializationService. An absent extra, or one of another type, leaves num
 * null.
 */
package com.elvono.designerplatform.ui.act

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `IntegralActivity$$ARouter$$Autowired`: ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Throws ClassCastException if injected into anything but IntegralActivity.
        val activity = target as IntegralActivity
        // getStringExtra yields null when the extra is absent.
        activity.num = activity.getIntent().getStringExtra("num")
    }
}
