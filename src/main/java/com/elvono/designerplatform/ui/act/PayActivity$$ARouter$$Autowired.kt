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
        val substitute = `object` as PayActivity
        substitute.id = substitute.intent.getStringExtra("id")
        substitute.sn = substitute.intent.getStringExtra("sn")
        substitute.money = substitute.intent.getStringExtra("money")
        substitute.money2 = substitute.intent.getStringExtra("money2")
        substitute.money3 = substitute.intent.getStringExtra("money3")
    }
}
