package com.elvono.designerplatform.ui.act;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class RefundInfoSingleActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // The serialization service is fetched but not needed for a String field.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RefundInfoSingleActivity substitute = (RefundInfoSingleActivity) target;
    // Copies the "id" extra into id, the refund id that onCreate passes to getSingleInfo.
    substitute.id = substitute.getIntent().getExtras() == null ? substitute.id : substitute.getIntent().getExtras().getString("id", substitute.id);
  }
}
