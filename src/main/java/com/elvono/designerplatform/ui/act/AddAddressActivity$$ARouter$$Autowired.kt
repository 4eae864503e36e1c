/*
 * Fetches the SerializationService, then casts the target to AddAddressActivity, which throws
 * ClassCastException for any other object. Only then is the extra read.
 */
package com.elvono.designerplatform.ui.act

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Copies the "obj" parcelable extra into AddAddressActivity.address, which stays null when the intent
 * has none.
 */
class `AddAddressActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val activity = target as AddAddressActivity
        // getParcelableExtra's type parameter is inferred from the declared type of address.
        activity.address = activity.intent.getParcelableExtra("obj")
    }
}
