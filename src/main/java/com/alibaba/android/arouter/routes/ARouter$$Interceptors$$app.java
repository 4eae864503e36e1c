/*
 * Registers LoginInterceptorImpl with ARouter under the integer key 6, through a single stateless
 * loadInto call.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.elvono.designerplatform.interceptor.LoginInterceptorImpl;

import java.util.Map;

/**
 * ARouter注册拦截器
 */
public class ARouter$$Interceptors$$app implements IInterceptorGroup {
  /**
   * Load into Map<Integer, Class<? extends IInterceptor>>
   *
   * @param interceptors interceptor map
   */
  @Override
  public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {
    // The map is keyed by that integer, so another interceptor registered under 6 would replace
    // this one.
    interceptors.put(6, LoginInterceptorImpl.class);
  }
}
