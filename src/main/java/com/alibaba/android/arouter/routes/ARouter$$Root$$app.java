/*
 * ARouter hands loadInto its group index and this puts one entry in it. A second root that also
 * put "base" would replace this entry, since Map.put overwrites.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * ARouter route root: tells ARouter which class holds the routes of group "base" (every
 * "/base/path/..." route). The group is loaded on the first build of one of its paths.
 */
public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("base", ARouter$$Group$$base.class);
  }
}
