package com.elvono.designerplatform.ui.act;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class EvaluateActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    EvaluateActivity activity = (EvaluateActivity)target;
    // Copies the "id" extra into the field, which keeps its value when that extra is absent.
    activity.orderId = activity.getIntent().getExtras() == null ? activity.orderId : activity.getIntent().getExtras().getString("id", activity.orderId);
  }
}
