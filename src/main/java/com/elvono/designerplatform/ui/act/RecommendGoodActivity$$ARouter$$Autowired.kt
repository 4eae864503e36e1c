/*
 * Copies the intent extras "type" and "fromType" into the matching fields of RecommendGoodActivity
 * when ARouter autowires that activity.
 */
package com.elvono.designerplatform.ui.act

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by class name
class `RecommendGoodActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException if inject receives any object other than this
        // activity.
        val activity = target as RecommendGoodActivity
        activity.type = activity.intent.getStringExtra("type")
        activity.fromType = activity.intent.getStringExtra("fromType")
    }

}
