/*
 * Fills the target activity's id field from the launch Intent's extras when ARouter injects it. If
 * there are no extras, or no "id" key, the field keeps its current value.
 */
package com.elvono.designerplatform.ui.act;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class RefundInfoSingleActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast assumes inject only receives a RefundInfoSingleActivity; any other target throws
    // ClassCastException here.
    RefundInfoSingleActivity activity = (RefundInfoSingleActivity) target;
    // Copies the "id" extra into id, the refund id that onCreate passes to getSingleInfo.
    activity.id = activity.getIntent().getExtras() == null ? activity.id : activity.getIntent().getExtras().getString("id", activity.id);
  }
}
