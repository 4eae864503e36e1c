/*
 * Navigation callback that ignores found and arrival events, logs routes that match no page, and
 * sends interrupted navigations to the login page. It pairs with LoginInterceptorImpl, whose
 * default branch does the interrupting.
 */
package com.elvono.designerplatform.interceptor;

import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.elvono.designerplatform.MyApplication;
import com.elvono.designerplatform.R;
import com.elvono.designerplatform.interfaces.RoutePath;

/**
 * 路由导航回调
 */
public class LoginNavigationCallbackImpl implements NavigationCallback {

  @Override
  public void onFound (Postcard postcard) {
  }

  @Override
  public void onLost (Postcard postcard) {
    Log.e("ARouter", "onLost");
  }

  @Override
  public void onArrival (Postcard postcard) {
  }

  @Override
  public void onInterrupt (Postcard postcard) {

    // Starts the login route for a result with request code 1 from the activity held by
    // MyApplication, so that activity's onActivityResult gets the outcome; the extra type is set
    // to "it".
    ARouter.getInstance().build(RoutePath.LOGIN_PATH)
        .withString("type", "it")
        .withTransition(R.anim.login_open_enter, R.anim.login_close_exit)
        .navigation(MyApplication.Companion.getApp_activity(), 1);

  }
}
