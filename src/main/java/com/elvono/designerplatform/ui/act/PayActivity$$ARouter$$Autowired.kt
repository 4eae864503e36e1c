/*
 * Injects PayActivity's routing arguments. inject looks up a SerializationService from ARouter,
 * then reads five string extras from the activity's intent and writes each one straight into the
 * public field of the same name. It must run after the activity's intent is set and before those
 * fields are read.
 */
package com.elvono.designerplatform.ui.act

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Copies intent extras into PayActivity's fields of the same names. Missing extras
 * set null, replacing the "" defaults.
 */
class `PayActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        // This is an unchecked cast, so any object that is not a PayActivity, null included,
        // throws here.
        val activity = `object` as PayActivity
        activity.id = activity.intent.getStringExtra("id")
        activity.sn = activity.intent.getStringExtra("sn")
        activity.money = activity.intent.getStringExtra("money")
        activity.money2 = activity.intent.getStringExtra("money2")
        activity.money3 = activity.intent.getStringExtra("money3")
    }
}
