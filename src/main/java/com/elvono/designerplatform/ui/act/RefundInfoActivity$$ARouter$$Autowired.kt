/*
 * Injects RefundInfoActivity by fetching the SerializationService and then copying the "id" extra
 * into id.
 */
package com.elvono.designerplatform.ui.act

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `RefundInfoActivity$$ARouter$$Autowired`() : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The bare cast throws for another class; otherwise it smart-casts target, so the next
        // line uses it as a RefundInfoActivity.
        target as RefundInfoActivity
        // Without an "id" extra, getStringExtra returns null and the field keeps its default.
        target.id = target.intent.getStringExtra("id") ?: target.id
    }
}
