package com.elvono.designerplatform.ui.act

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * ARouter injector for RefundActivity: copies the "id" extra into id_2.
 */
class `RefundActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        val substitute = target as RefundActivity
        // A missing extra keeps id_2 at its current value.
        substitute.id_2 = substitute.intent.getStringExtra("id") ?: substitute.id_2
    }
}
