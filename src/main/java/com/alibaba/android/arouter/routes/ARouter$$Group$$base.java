/*
 * Fills a caller-supplied route table with the "base" group's screens, one RouteMeta per path
 * under /base/path/. Each entry names the Activity to open and the named extras it accepts.
 * loadInto is the only method and keeps no state; in one pass it adds 52 entries, all built by
 * RouteMeta.build as ACTIVITY routes with the same argument layout. Because Map.put replaces
 * existing keys, calling it again rewrites the same keys with equal values instead of adding more.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.elvono.designerplatform.ui.act.AboutUsActivity;
import com.elvono.designerplatform.ui.act.ActsListActivity;
import com.elvono.designerplatform.ui.act.AddAddressActivity;
import com.elvono.designerplatform.ui.act.BalanceActivity;
import com.elvono.designerplatform.ui.act.CartActivity;
import com.elvono.designerplatform.ui.act.CitySelectActivity;
import com.elvono.designerplatform.ui.act.CouponActivity;
import com.elvono.designerplatform.ui.act.DistrictEditActivity;
import com.elvono.designerplatform.ui.act.EvaluateActivity;
import com.elvono.designerplatform.ui.act.FindActivity;
import com.elvono.designerplatform.ui.act.ForgetPasswordActivity;
import com.elvono.designerplatform.ui.act.GoodsListActivity;
import com.elvono.designerplatform.ui.act.H5Activity;
import com.elvono.designerplatform.ui.act.InformationActivity;
import com.elvono.designerplatform.ui.act.InformationCompanyActivity;
import com.elvono.designerplatform.ui.act.InformationEditActivity;
import com.elvono.designerplatform.ui.act.IntegralActivity;
import com.elvono.designerplatform.ui.act.JRZTActivity;
import com.elvono.designerplatform.ui.act.LoginActivity;
import com.elvono.designerplatform.ui.act.LogisticsActivity;
import com.elvono.designerplatform.ui.act.MainActivity;
import com.elvono.designerplatform.ui.act.MyAddressActivity;
import com.elvono.designerplatform.ui.act.MyCollectionActivity;
import com.elvono.designerplatform.ui.act.MyDistrictActivity;
import com.elvono.designerplatform.ui.act.MyHistoryActivity;
import com.elvono.designerplatform.ui.act.MyInformationActivity;
import com.elvono.designerplatform.ui.act.MyMessageActivity;
import com.elvono.designerplatform.ui.act.NewPImgActivity;
import com.elvono.designerplatform.ui.act.OrderActivity;
import com.elvono.designerplatform.ui.act.OrderConfirmActivity;
import com.elvono.designerplatform.ui.act.OrderInfoActivity;
import com.elvono.designerplatform.ui.act.PayActivity;
import com.elvono.designerplatform.ui.act.RQBDActivity;
import com.elvono.designerplatform.ui.act.RecommendGoodActivity;
import com.elvono.designerplatform.ui.act.RecommendHotActivity;
import com.elvono.designerplatform.ui.act.RecommendTodayActivity;
import com.elvono.designerplatform.ui.act.RefundActivity;
import com.elvono.designerplatform.ui.act.RefundInfoActivity;
import com.elvono.designerplatform.ui.act.RefundInfoSingleActivity;
import com.elvono.designerplatform.ui.act.RefundSingleActivity;
import com.elvono.designerplatform.ui.act.RegisterInfoActivity;
import com.elvono.designerplatform.ui.act.RegisterLevelActivity;
import com.elvono.designerplatform.ui.act.ReleaseActivity;
import com.elvono.designerplatform.ui.act.SMJPActivity;
import com.elvono.designerplatform.ui.act.SearchActivity;
import com.elvono.designerplatform.ui.act.SelectAddressActivity;
import com.elvono.designerplatform.ui.act.UserInfoActivity;
import com.elvono.designerplatform.ui.act.WebIndexViewActivity;
import com.elvono.designerplatform.ui.act.WebServiceViewActivity;
import com.elvono.designerplatform.ui.act.WebViewActivity;
import com.elvono.designerplatform.ui.act.WriteOffActivity;
import com.elvono.designerplatform.ui.act.ZNZGActivity;

import java.util.Map;

/**
 * ARouter加载路由表
 */
public class ARouter$$Group$$base implements IRouteGroup {
  /**
   * Group loader.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Every entry uses the same argument order: route type, target class, stored path, group
    // "base", extras map, then priority and extra, which are -1 and -2147483648
    // (Integer.MIN_VALUE) on each line. The stored path is always the map key in lower case, so
    // "/base/path/AboutUsAct" is the key while "/base/path/aboutusact" is the path recorded in the
    // RouteMeta. A key that differs only in case is a separate map key. A null extras map means
    // the route declares no extras.
    atlas.put("/base/path/AboutUsAct", RouteMeta.build(RouteType.ACTIVITY, AboutUsActivity.class, "/base/path/aboutusact", "base", null, -1, -2147483648));
    // Each non-null extras map is a double-brace HashMap: an anonymous HashMap subclass whose
    // initializer calls put, so every such entry creates its own class and map. Keys are extra
    // names and values are ARouter's integer type codes. A code must agree with how the target
    // Activity declares that extra. Here fromType and type both carry code 8.
    atlas.put("/base/path/ActsListAct", RouteMeta.build(RouteType.ACTIVITY, ActsListActivity.class, "/base/path/actslistact", "base", new java.util.HashMap<String, Integer>(){{put("fromType", 8); put("type", 8); }}, -1, -2147483648));
    // obj uses code 10 rather than the 8 seen on most extras. OrderConfirmAct's bean also uses 10,
    // so those two extras share a type code.
    atlas.put("/base/path/AddAddressAct", RouteMeta.build(RouteType.ACTIVITY, AddAddressActivity.class, "/base/path/addaddressact", "base", new java.util.HashMap<String, Integer>(){{put("obj", 10); }}, -1, -2147483648));
    // Key and class names need not match: AddressAct opens MyAddressActivity. To find where a
    // screen is routed, search by the key string, not the class name.
    atlas.put("/base/path/AddressAct", RouteMeta.build(RouteType.ACTIVITY, MyAddressActivity.class, "/base/path/addressact", "base", null, -1, -2147483648));
    atlas.put("/base/path/BalanceActivity", RouteMeta.build(RouteType.ACTIVITY, BalanceActivity.class, "/base/path/balanceactivity", "base", new java.util.HashMap<String, Integer>(){{put("num", 8); }}, -1, -2147483648));
    atlas.put("/base/path/CartActivity", RouteMeta.build(RouteType.ACTIVITY, CartActivity.class, "/base/path/cartactivity", "base", null, -1, -2147483648));
    atlas.put("/base/path/CitySelectActivity", RouteMeta.build(RouteType.ACTIVITY, CitySelectActivity.class, "/base/path/cityselectactivity", "base", null, -1, -2147483648));
    atlas.put("/base/path/DistrictEditActivity", RouteMeta.build(RouteType.ACTIVITY, DistrictEditActivity.class, "/base/path/districteditactivity", "base", null, -1, -2147483648));
    atlas.put("/base/path/EvaluateAct", RouteMeta.build(RouteType.ACTIVITY, EvaluateActivity.class, "/base/path/evaluateact", "base", new java.util.HashMap<String, Integer>(){{put("id", 8); }}, -1, -2147483648));
    atlas.put("/base/path/FindActivity", RouteMeta.build(RouteType.ACTIVITY, FindActivity.class, "/base/path/findactivity", "base", null, -1, -2147483648));
    // Extras are declared per route: GoodsListAct adds typeId beside fromType and type, all with
    // code 8. Removing a name from this map while the Activity still expects it would break
    // agreement with that Activity.
    atlas.put("/base/path/GoodsListAct", RouteMeta.build(RouteType.ACTIVITY, GoodsListActivity.class, "/base/path/goodslistact", "base", new java.util.HashMap<String, Integer>(){{put("fromType", 8); put("typeId", 8); put("type", 8); }}, -1, -2147483648));
    atlas.put("/base/path/InformationActivity", RouteMeta.build(RouteType.ACTIVITY, InformationActivity.class, "/base/path/informationactivity", "base", new java.util.HashMap<String, Integer>(){{put("id", 8); }}, -1, -2147483648));
    atlas.put("/base/path/InformationCompanyActivity", RouteMeta.build(RouteType.ACTIVITY, InformationCompanyActivity.class, "/base/path/informationcompanyactivity", "base", null, -1, -2147483648));
    atlas.put("/base/path/InformationEditActivity", RouteMeta.build(RouteType.ACTIVITY, InformationEditActivity.class, "/base/path/informationeditactivity", "base", null, -1, -2147483648));
    atlas.put("/base/path/IntegralActivity", RouteMeta.build(RouteType.ACTIVITY, IntegralActivity.class, "/base/path/integralactivity", "base", new java.util.HashMap<String, Integer>(){{put("num", 8); }}, -1, -2147483648));
    atlas.put("/base/path/JRZTActivity", RouteMeta.build(RouteType.ACTIVITY, JRZTActivity.class, "/base/path/jrztactivity", "base", null, -1, -2147483648));
    atlas.put("/base/path/LogisticsActivity", RouteMeta.build(RouteType.ACTIVITY, LogisticsActivity.class, "/base/path/logisticsactivity", "base", new java.util.HashMap<String, Integer>(){{put("id", 8); }}, -1, -2147483648));
    atlas.put("/base/path/MainAct", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/base/path/mainact", "base", null, -1, -2147483648));
    atlas.put("/base/path/MyCollectionAct", RouteMeta.build(RouteType.ACTIVITY, MyCollectionActivity.class, "/base/path/mycollectionact", "base", null, -1, -2147483648));
    // The key MyCouponAct opens CouponActivity, another case where key and class name differ.
    atlas.put("/base/path/MyCouponAct", RouteMeta.build(RouteType.ACTIVITY, CouponActivity.class, "/base/path/mycouponact", "base", null, -1, -2147483648));
    atlas.put("/base/path/MyDistrictActivity", RouteMeta.build(RouteType.ACTIVITY, MyDistrictActivity.class, "/base/path/mydistrictactivity", "base", null, -1, -2147483648));
    atlas.put("/base/path/MyHistoryAct", RouteMeta.build(RouteType.ACTIVITY, MyHistoryActivity.class, "/base/path/myhistoryact", "base", null, -1, -2147483648));
    atlas.put("/base/path/MyInformationActivity", RouteMeta.build(RouteType.ACTIVITY, MyInformationActivity.class, "/base/path/myinformationactivity", "base", null, -1, -2147483648));
    atlas.put("/base/path/MyMessageAct", RouteMeta.build(RouteType.ACTIVITY, MyMessageActivity.class, "/base/path/mymessageact", "base", null, -1, -2147483648));
    atlas.put("/base/path/NewPImgActivity", RouteMeta.build(RouteType.ACTIVITY, NewPImgActivity.class, "/base/path/newpimgactivity", "base", null, -1, -2147483648));
    // The same extra name can carry different codes on different routes. type is 3 here but 8 on
    // ActsListAct, GoodsListAct, OrderInfoAct and login, so a caller passing type must use the
    // kind this route's code expects.
    atlas.put("/base/path/OrderAct", RouteMeta.build(RouteType.ACTIVITY, OrderActivity.class, "/base/path/orderact", "base", new java.util.HashMap<String, Integer>(){{put("type", 3); }}, -1, -2147483648));
    atlas.put("/base/path/OrderConfirmAct", RouteMeta.build(RouteType.ACTIVITY, OrderConfirmActivity.class, "/base/path/orderconfirmact", "base", new java.util.HashMap<String, Integer>(){{put("bean", 10); }}, -1, -2147483648));
    // Three extras, each code 8. The order of put calls inside the initializer has no effect on
    // the map's contents.
    atlas.put("/base/path/OrderInfoAct", RouteMeta.build(RouteType.ACTIVITY, OrderInfoActivity.class, "/base/path/orderinfoact", "base", new java.util.HashMap<String, Integer>(){{put("model", 8); put("id", 8); put("type", 8); }}, -1, -2147483648));
    // PayAct declares the most extras in this table: five, all with code 8.
    atlas.put("/base/path/PayAct", RouteMeta.build(RouteType.ACTIVITY, PayActivity.class, "/base/path/payact", "base", new java.util.HashMap<String, Integer>(){{put("money", 8); put("id", 8); put("sn", 8); put("money3", 8); put("money2", 8); }}, -1, -2147483648));
    atlas.put("/base/path/RQBDActivity", RouteMeta.build(RouteType.ACTIVITY, RQBDActivity.class, "/base/path/rqbdactivity", "base", null, -1, -2147483648));
    atlas.put("/base/path/RecommendGoodAct", RouteMeta.build(RouteType.ACTIVITY, RecommendGoodActivity.class, "/base/path/recommendgoodact", "base", new java.util.HashMap<String, Integer>(){{put("fromType", 8); put("type", 8); }}, -1, -2147483648));
    atlas.put("/base/path/RecommendHotAct", RouteMeta.build(RouteType.ACTIVITY, RecommendHotActivity.class, "/base/path/recommendhotact", "base", new java.util.HashMap<String, Integer>(){{put("fromType", 8); put("type", 8); }}, -1, -2147483648));
    atlas.put("/base/path/RecommendTodayAct", RouteMeta.build(RouteType.ACTIVITY, RecommendTodayActivity.class, "/base/path/recommendtodayact", "base", new java.util.HashMap<String, Integer>(){{put("fromType", 8); put("type", 8); }}, -1, -2147483648));
    // Two keys differ only by suffix but open different classes. RefundAct opens RefundActivity,
    // while the key on the next line, RefundActivity, opens RefundInfoActivity. Both take a single
    // id with code 8.
    atlas.put("/base/path/RefundAct", RouteMeta.build(RouteType.ACTIVITY, RefundActivity.class, "/base/path/refundact", "base", new java.util.HashMap<String, Integer>(){{put("id", 8); }}, -1, -2147483648));
    // The key RefundActivity routes to RefundInfoActivity, not to the class of the same name.
    atlas.put("/base/path/RefundActivity", RouteMeta.build(RouteType.ACTIVITY, RefundInfoActivity.class, "/base/path/refundactivity", "base", new java.util.HashMap<String, Integer>(){{put("id", 8); }}, -1, -2147483648));
    atlas.put("/base/path/RefundInfoSingleActivity", RouteMeta.build(RouteType.ACTIVITY, RefundInfoSingleActivity.class, "/base/path/refundinfosingleactivity", "base", new java.util.HashMap<String, Integer>(){{put("id", 8); }}, -1, -2147483648));
    atlas.put("/base/path/RefundSingleActivity", RouteMeta.build(RouteType.ACTIVITY, RefundSingleActivity.class, "/base/path/refundsingleactivity", "base", new java.util.HashMap<String, Integer>(){{put("id", 8); }}, -1, -2147483648));
    atlas.put("/base/path/ReleaseAct", RouteMeta.build(RouteType.ACTIVITY, ReleaseActivity.class, "/base/path/releaseact", "base", null, -1, -2147483648));
    atlas.put("/base/path/SMJPActivity", RouteMeta.build(RouteType.ACTIVITY, SMJPActivity.class, "/base/path/smjpactivity", "base", null, -1, -2147483648));
    atlas.put("/base/path/SearchActivity", RouteMeta.build(RouteType.ACTIVITY, SearchActivity.class, "/base/path/searchactivity", "base", new java.util.HashMap<String, Integer>(){{put("id", 8); }}, -1, -2147483648));
    atlas.put("/base/path/SelectAddressAct", RouteMeta.build(RouteType.ACTIVITY, SelectAddressActivity.class, "/base/path/selectaddressact", "base", null, -1, -2147483648));
    // The key UserInfoUsAct opens UserInfoActivity; the stored path is the lowercase
    // "/base/path/userinfousact".
    atlas.put("/base/path/UserInfoUsAct", RouteMeta.build(RouteType.ACTIVITY, UserInfoActivity.class, "/base/path/userinfousact", "base", null, -1, -2147483648));
    // WebAct opens WebViewActivity with a goodsId extra. WebIndexAct and h5Activity, which open
    // different classes, take url instead.
    atlas.put("/base/path/WebAct", RouteMeta.build(RouteType.ACTIVITY, WebViewActivity.class, "/base/path/webact", "base", new java.util.HashMap<String, Integer>(){{put("goodsId", 8); }}, -1, -2147483648));
    atlas.put("/base/path/WebIndexAct", RouteMeta.build(RouteType.ACTIVITY, WebIndexViewActivity.class, "/base/path/webindexact", "base", new java.util.HashMap<String, Integer>(){{put("url", 8); }}, -1, -2147483648));
    atlas.put("/base/path/WebServiceAct", RouteMeta.build(RouteType.ACTIVITY, WebServiceViewActivity.class, "/base/path/webserviceact", "base", new java.util.HashMap<String, Integer>(){{put("id", 8); }}, -1, -2147483648));
    atlas.put("/base/path/WriteOffActivity", RouteMeta.build(RouteType.ACTIVITY, WriteOffActivity.class, "/base/path/writeoffactivity", "base", new java.util.HashMap<String, Integer>(){{put("id", 8); }}, -1, -2147483648));
    // Entries follow the character order of their keys, so every key starting with an upper-case
    // letter comes before the lower-case ones beginning with forgetPassword. Keeping this order
    // only makes the list easier to read; each put is independent.
    atlas.put("/base/path/ZNZGActivity", RouteMeta.build(RouteType.ACTIVITY, ZNZGActivity.class, "/base/path/znzgactivity", "base", null, -1, -2147483648));
    atlas.put("/base/path/forgetPassword", RouteMeta.build(RouteType.ACTIVITY, ForgetPasswordActivity.class, "/base/path/forgetpassword", "base", null, -1, -2147483648));
    atlas.put("/base/path/h5Activity", RouteMeta.build(RouteType.ACTIVITY, H5Activity.class, "/base/path/h5activity", "base", new java.util.HashMap<String, Integer>(){{put("title", 8); put("url", 8); }}, -1, -2147483648));
    // Here the key is already all lower case, so the key and the stored path are the same string,
    // "/base/path/login". Its type extra uses code 8, unlike OrderAct's 3.
    atlas.put("/base/path/login", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/base/path/login", "base", new java.util.HashMap<String, Integer>(){{put("type", 8); }}, -1, -2147483648));
    atlas.put("/base/path/registerInfo", RouteMeta.build(RouteType.ACTIVITY, RegisterInfoActivity.class, "/base/path/registerinfo", "base", new java.util.HashMap<String, Integer>(){{put("id", 8); }}, -1, -2147483648));
    // Last of the 52 puts. A new route added to this group needs its own distinct key, because put
    // would silently replace an existing entry with the same key.
    atlas.put("/base/path/registerLevel", RouteMeta.build(RouteType.ACTIVITY, RegisterLevelActivity.class, "/base/path/registerlevel", "base", null, -1, -2147483648));
  }
}
