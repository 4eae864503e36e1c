/*
 * ARouter runs inject on a GoodsListActivity that is being set up. It fetches the
 * SerializationService first, then copies "typeId", "type" and "fromType" from the intent into the
 * fields of those names.
 */
package com.elvono.designerplatform.ui.act

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// Fills the activity's fields from the intent extras; ARouter finds this class by its name
class `GoodsListActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null
  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // The cast throws if target is not a GoodsListActivity.
    val activity = target as GoodsListActivity
    // getStringExtra returns null for a missing extra, which replaces the "" default.
    activity.typeId = activity.intent.getStringExtra("typeId")
    // Each extra is read on its own, so an intent with only "typeId" leaves type and fromType
    // null.
    activity.type = activity.intent.getStringExtra("type")
    activity.fromType = activity.intent.getStringExtra("fromType")
  }
}
