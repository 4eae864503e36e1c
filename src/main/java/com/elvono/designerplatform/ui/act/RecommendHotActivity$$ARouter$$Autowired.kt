/*
 * ARouter runs inject on the RecommendHotActivity it is opening. The SerializationService is
 * fetched first, then both extras are read in turn, each independently of the other.
 */
package com.elvono.designerplatform.ui.act

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// Copies the "type" and "fromType" intent extras into the activity's fields.
class `RecommendHotActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Throws ClassCastException for any other target class.
        val activity = target as RecommendHotActivity
        // getStringExtra returns null for a missing extra, overwriting the "" defaults.
        activity.type = activity.intent.getStringExtra("type")
        // An intent with "type" but no "fromType" sets type and leaves fromType null.
        activity.fromType = activity.intent.getStringExtra("fromType")
    }
}
