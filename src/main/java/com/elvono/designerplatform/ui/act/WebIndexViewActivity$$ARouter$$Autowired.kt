/*
 * Injects WebIndexViewActivity by fetching the SerializationService and casting the target,
 * throwing ClassCastException for anything else. It then sets url from the "url" extra, which is
 * null when that extra is absent.
 */
package com.elvono.designerplatform.ui.act

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `WebIndexViewActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        val activity = target as WebIndexViewActivity
        activity.url = activity.intent.getStringExtra("url")
    }

}
