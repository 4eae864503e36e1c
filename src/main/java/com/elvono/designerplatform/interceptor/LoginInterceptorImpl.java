/*
 * ARouter interceptor that lets navigation through based on login state. When MyApplication
 * reports a logged-in user, every route continues. Otherwise only a fixed set of RoutePath
 * constants pass, covering the login, registration, password reset, browsing and web pages, and
 * any other path is interrupted. An interruption reaches the NavigationCallback given to the
 * navigation, such as LoginNavigationCallbackImpl, which can open the login page.
 */
package com.elvono.designerplatform.interceptor;

import android.content.Context;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.elvono.designerplatform.MyApplication;
import com.elvono.designerplatform.interfaces.RoutePath;

/**
 * 登录拦截器
 */
public class LoginInterceptorImpl implements IInterceptor {

  @Override
  public void process (Postcard postcard, InterceptorCallback callback) {

    final String path = postcard.getPath();
    // Logged-in users skip the path check entirely.
    if (MyApplication.Companion.isLogin()) {
      callback.onContinue(postcard);
    } else {
      // Case labels are compile-time RoutePath constants and must match exactly, e.g.
      // /base/path/MainAct continues while /base/path/CartActivity falls to default.
      switch (path) {
        case RoutePath.LOGIN_PATH:
        case RoutePath.REGISTER_LEVEL_PATH:
        case RoutePath.REGISTER_INFO_PATH:
        case RoutePath.FORGET_PASSWORD_PATH:
        case RoutePath.H5_ACTIVITY:
        case RoutePath.MAIN_ACTIVITY:
        case RoutePath.GOODS_LIST_ACTIVITY:
        case RoutePath.ACTS_LIST_ACTIVITY:
        case RoutePath.WEB_ACTIVITY:
        case RoutePath.WEB_INDEX_ACTIVITY:
        case RoutePath.ABOUT_US_ACTIVITY:
        case RoutePath.SEARCH_ACTIVITY:
        case RoutePath.SMJP_ACTIVITY:
        case RoutePath.RQBD_ACTIVITY:
        case RoutePath.ZNZG_ACTIVITY:
        case RoutePath.JRZT_ACTIVITY:
        case RoutePath.RECOMMEND_TODAY_ACTIVITY:
        case RoutePath.RECOMMEND_GOOD_ACTIVITY:
        case RoutePath.RECOMMEND_HOT_ACTIVITY:
        case RoutePath.FIND_ACTIVITY:
        case RoutePath.CITY_SELECT_ACTIVITY:
          callback.onContinue(postcard);    // 放行
          break;
        default:
          // Passing null gives the navigation callback's onInterrupt no exception detail to
          // inspect.
          callback.onInterrupt(null);    // 拦截
      }
    }
  }

  /**
   * 拦截器的初始化，会在sdk初始化的时候调用该方法，仅会调用一次
   */
  @Override
  public void init (Context context) {
    Log.i("ARouter", "路由登录拦截器初始化成功");
  }
}
