package com.elvono.designerplatform.ui.act

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Injects the "id" extra into RegisterInfoActivity.level. */
public class `RegisterInfoActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(`object`: Any?) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    // The cast throws if the object is not a RegisterInfoActivity.
    val target: RegisterInfoActivity = `object` as RegisterInfoActivity
    // getStringExtra returns null when "id" is absent, so level becomes null rather than "".
    target.level = target.intent.getStringExtra("id")
  }
}
