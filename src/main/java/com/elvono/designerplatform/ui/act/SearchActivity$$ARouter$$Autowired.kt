/*
 * Sets SearchActivity.id from the "id" extra each time ARouter injects the activity, after
 * fetching the SerializationService. The extra is read once, so later changes to the intent do not
 * reach id.
 */
package com.elvono.designerplatform.ui.act

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter finds this injector by its class name
class `SearchActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null
  /**
   * Assumes the target is a SearchActivity; any other type throws ClassCastException.
   */
  override fun inject(target: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val activity = target as SearchActivity
    // A missing "id" extra sets null, replacing the "" default.
    activity.id = activity.intent.getStringExtra("id")
  }
}
