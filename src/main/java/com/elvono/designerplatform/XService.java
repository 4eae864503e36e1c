/*
 * Subclass of JPush's JCommonService that adds no behaviour of its own.
 */
package com.elvono.designerplatform;

import cn.jpush.android.service.JCommonService;

public class XService extends JCommonService {
}
