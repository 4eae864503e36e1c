/*
 * ARouter calls inject with a BalanceActivity, and the cast throws ClassCastException for any
 * other target. The SerializationService lookup runs before the field is set.
 */
package com.elvono.designerplatform.ui.act

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Sets BalanceActivity.num from the "num" string extra, replacing the "" default with null when
 * the extra is absent.
 */
class `BalanceActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val activity = target as BalanceActivity
        // An extra stored under "num" with a non-String type also reads as null.
        activity.num = activity.intent.getStringExtra("num")
    }
}
