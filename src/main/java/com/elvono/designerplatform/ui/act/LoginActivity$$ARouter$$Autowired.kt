/*
 * On inject, fetches the SerializationService, then casts the target to LoginActivity, which
 * throws ClassCastException for any other object. It then copies the "type" extra into type, the
 * only field it sets.
 */
package com.elvono.designerplatform.ui.act

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by the activity's class name plus "$$ARouter$$Autowired".
class `LoginActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val activity = target as LoginActivity
        // Becomes null when the extra is absent, replacing the "" default. The screen treats null
        // and empty alike.
        activity.type = activity.intent.getStringExtra("type")
    }
}
