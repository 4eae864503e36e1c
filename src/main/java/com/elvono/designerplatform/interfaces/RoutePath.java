/*
 * Central table of ARouter path strings plus a few intent and preference key names. Every path
 * starts with /base/path/, whose first segment, base, ARouter takes as the route group.
 * LoginInterceptorImpl switches on these constants to decide which pages need a login, so changing
 * a value here changes both routing and access.
 */
package com.elvono.designerplatform.interfaces;

/**
 * 路由常量配置
 */
@SuppressWarnings("ALL")
public final class RoutePath {
  /**
   * 跳转所需要普通绑定的key
   */
  public static final String TAG = "TAG";
  /**
   * 路由路径跳转的key
   */
  public static final String PATH = "path";
  public static final String SP_IS_LOGIN = "sp_is_login";
  /**
   * 跳转页面Root
   */
  private static final String BASE_PATH = "/base/path/";
  /**
   * These first paths are written out in full rather than built from BASE_PATH, but they keep the
   * same prefix and must go on doing so to stay in the base group; FIRST_PATH is not on the
   * interceptor's list and so needs a login.
   */
  public static final String FIRST_PATH = "/base/path/first";
  /**
   * LOGIN_PATH is the target the navigation callback redirects to, and it is also listed in
   * LoginInterceptorImpl; without that, the redirect for a logged-out user would itself be
   * interrupted.
   */
  public static final String LOGIN_PATH = "/base/path/login";
  public static final String REGISTER_INFO_PATH = "/base/path/registerInfo";
  public static final String REGISTER_LEVEL_PATH = "/base/path/registerLevel";
  public static final String FORGET_PASSWORD_PATH = "/base/path/forgetPassword";
  public static final String H5_ACTIVITY = "/base/path/h5Activity";
  /**
   * BASE_PATH plus a literal is still a compile-time constant, so these values remain usable as
   * switch case labels.
   */
  public static final String MAIN_ACTIVITY = BASE_PATH + "MainAct";
  public static final String GOODS_LIST_ACTIVITY = BASE_PATH + "GoodsListAct";
  public static final String ACTS_LIST_ACTIVITY = BASE_PATH + "ActsListAct";
  public static final String WEB_ACTIVITY = BASE_PATH + "WebAct";
  public static final String WEB_INDEX_ACTIVITY = BASE_PATH + "WebIndexAct";
  public static final String ABOUT_US_ACTIVITY = BASE_PATH + "AboutUsAct";
  public static final String SEARCH_ACTIVITY = BASE_PATH + "SearchActivity";
  public static final String SMJP_ACTIVITY = BASE_PATH + "SMJPActivity";
  public static final String RQBD_ACTIVITY = BASE_PATH + "RQBDActivity";
  public static final String ZNZG_ACTIVITY = BASE_PATH + "ZNZGActivity";
  public static final String JRZT_ACTIVITY = BASE_PATH + "JRZTActivity";
  public static final String RECOMMEND_TODAY_ACTIVITY = BASE_PATH + "RecommendTodayAct";
  public static final String RECOMMEND_GOOD_ACTIVITY = BASE_PATH + "RecommendGoodAct";
  public static final String RECOMMEND_HOT_ACTIVITY = BASE_PATH + "RecommendHotAct";
  public static final String FIND_ACTIVITY = BASE_PATH + "FindActivity";
  public static final String CITY_SELECT_ACTIVITY = BASE_PATH + "CitySelectActivity";
  /**
   * No path from here to the end of the class appears in LoginInterceptorImpl's list, so a
   * logged-out user navigating to any of them is interrupted and sent to login.
   */
  public static final String USER_INFO_ACTIVITY = BASE_PATH + "UserInfoUsAct";
  public static final String CART_ACTIVITY = BASE_PATH + "CartActivity";
  public static final String NEW_P_IMG_ACTIVITY = BASE_PATH + "NewPImgActivity";
  public static final String WEB_SERVICE_ACTIVITY = BASE_PATH + "WebServiceAct";
  public static final String ADDRESS_ACTIVITY = BASE_PATH + "AddressAct";
  public static final String SELECT_ADDRESS_ACTIVITY = BASE_PATH + "SelectAddressAct";
  public static final String ADD_ADDRESS_ACTIVITY = BASE_PATH + "AddAddressAct";
  public static final String ORDER_ACTIVITY = BASE_PATH + "OrderAct";
  public static final String PAY_ACTIVITY = BASE_PATH + "PayAct";
  public static final String ORDER_CONFIRM_ACTIVITY = BASE_PATH + "OrderConfirmAct";
  public static final String ORDER_INFO_ACTIVITY = BASE_PATH + "OrderInfoAct";
  public static final String LOGISTICS_ACTIVITY = BASE_PATH + "LogisticsActivity";
  public static final String WRITE_OFF_ACTIVITY = BASE_PATH + "WriteOffActivity";
  public static final String MY_COUPON_ACTIVITY = BASE_PATH + "MyCouponAct";
  public static final String INTEGRAL_ACTIVITY = BASE_PATH + "IntegralActivity";
  public static final String BALANCE_ACTIVITY = BASE_PATH + "BalanceActivity";
  public static final String RELEASE_ACTIVITY = BASE_PATH + "ReleaseAct";
  public static final String INFORMATION_EDIT_ACTIVITY = BASE_PATH + "InformationEditActivity";
  public static final String MESSAGE_ACTIVITY = BASE_PATH + "MessageActivity";
  public static final String INFORMATION_INFO_ACTIVITY = BASE_PATH + "InformationActivity";
  public static final String DISTRICT_EDIT_ACTIVITY = BASE_PATH + "DistrictEditActivity";
  public static final String MY_DISTRICT_INFO_ACTIVITY = BASE_PATH + "MyDistrictActivity";
  public static final String REFUND_ACTIVITY = BASE_PATH + "RefundAct";
  /**
   * REFUND_ACTIVITY (RefundAct) and this route (RefundActivity) are different strings, so they are
   * separate routes despite similar names; every path in the table must be unique.
   */
  public static final String REFUND_INFO_ACTIVITY = BASE_PATH + "RefundActivity";
  public static final String REFUND_SINGLE_ACTIVITY = BASE_PATH + "RefundSingleActivity";
  public static final String REFUND_INFO_SINGLE_ACTIVITY = BASE_PATH + "RefundInfoSingleActivity";
  public static final String EVALUATE_ACTIVITY = BASE_PATH + "EvaluateAct";
  public static final String MY_MESSAGE_ACTIVITY = BASE_PATH + "MyMessageAct";
  public static final String MY_COLLECTION_ACTIVITY = BASE_PATH + "MyCollectionAct";

  /**
   * A route added anywhere in this class needs a login by default until it is added as a case in
   * LoginInterceptorImpl.
   */
  public static final String MY_INFORMATION_INFO_ACTIVITY = BASE_PATH + "MyInformationActivity";
  public static final String MY_INFORMATION_COMPANY_ACTIVITY = BASE_PATH + "InformationCompanyActivity";
  public static final String MY_HISTORY_ACTIVITY = BASE_PATH + "MyHistoryAct";
}
