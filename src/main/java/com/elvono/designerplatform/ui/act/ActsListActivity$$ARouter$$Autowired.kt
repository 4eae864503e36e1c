/*
 * ARouter calls inject with the activity being set up, and the cast throws ClassCastException for
 * any other object. The SerializationService is fetched into its field first, then the "type" and
 * "fromType" extras are copied in turn.
 */
package com.elvono.designerplatform.ui.act

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Autowired helper; ARouter finds it by this class name
 */
class `ActsListActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val activity = target as ActsListActivity
        // getStringExtra returns null when an extra is absent. That is why type and fromType are
        // nullable.
        activity.type = activity.intent.getStringExtra("type")
        activity.fromType = activity.intent.getStringExtra("fromType")
    }
}
