/*
 * Copies the "id" extra into LogisticsActivity.orderId when ARouter injects the activity. The key
 * and the field name differ, so the order's id must arrive under "id", and the cast throws for any
 * other target.
 */
package com.elvono.designerplatform.ui.act

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by the activity's class name plus "$$ARouter$$Autowired".
class `LogisticsActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val activity = target as LogisticsActivity
        // getStringExtra returns null when the extra is absent.
        activity.orderId = activity.intent.getStringExtra("id")
    }
}
