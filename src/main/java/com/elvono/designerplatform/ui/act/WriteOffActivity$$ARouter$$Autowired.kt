/*
 * Injects WriteOffActivity each time ARouter calls inject. The SerializationService is fetched
 * first, then id is set from the "id" extra, and an extra stored with a non-String type also ends
 * up as "".
 */
package com.elvono.designerplatform.ui.act

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `WriteOffActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        // The cast throws ClassCastException for anything but a WriteOffActivity.
        val activity: WriteOffActivity = target as WriteOffActivity
        // A missing "id" extra becomes an empty string, so id is never null.
        activity.id = activity.getIntent().getStringExtra("id") ?: ""
    }
}
