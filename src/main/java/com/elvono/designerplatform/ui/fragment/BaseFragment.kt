/*
 * Gives fragments two helpers: one parses a color string with a fallback, and one routes a tapped
 * URL or name to an in-app screen through ARouter. urlDispense checks the name first and then URL
 * substrings in a fixed order, and the first match picks the destination and its extras. Every
 * route starts from the host activity with request code 1 and a LoginNavigationCallbackImpl. The
 * sign and lottery branches read the stored Cookie through requireContext, so the fragment must be
 * attached when they run.
 */
package com.elvono.designerplatform.ui.fragment

import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import androidx.fragment.app.Fragment
import app.ym.com.network.HttpConfig
import app.ym.com.network.manager.SharedPrefs
import com.alibaba.android.arouter.launcher.ARouter
import com.elvono.designerplatform.interceptor.LoginNavigationCallbackImpl

open class BaseFragment() : Fragment() {
    /**
     * 十六进制转成int类型,设置颜色
     */
    fun strToHextColor(color: String?, defaultColor: String): Int {
        // Only a 7-character string starting with # (the #RRGGBB form, such as "#FF8800") is
        // parsed. Null, empty, or other lengths such as "#F80" or "#AARRGGBB" fall back to
        // defaultColor, which must itself be a string Color.parseColor accepts.
        return if (TextUtils.isEmpty(color)) {
            Color.parseColor(defaultColor)
        } else if (!TextUtils.isEmpty(color) && color!!.length == 7 && color.startsWith("#")) {
            Color.parseColor(color)
        } else {
            Color.parseColor(defaultColor)
        }
    }

    fun urlDispense(url:String, name:String) {
        // The first matching branch wins and lastIndexOf >= 0 acts as a contains test. A URL
        // holding both r=goods.detail and cate= opens the goods page, and the specific cate values
        // are tested before the generic cate= branch. A URL that matches nothing starts no
        // navigation.
        when {
            name=="今日主推" ->{
                ARouter.getInstance().build("/base/path/JRZTActivity")
                        .navigation(activity, 1, LoginNavigationCallbackImpl())
            }
            url.lastIndexOf("r=goods.detail") >= 0 -> {
                // Splits on & and keeps the parts that begin with id=. The value after = in the
                // last such part becomes goodsId, so "...?r=goods.detail&id=42" yields "42". If no
                // part starts with id=, nothing opens.
                val params: List<String> = url.split("&").filter {
                    it.startsWith("id=")
                }
                if(params.isNotEmpty()){
                    ARouter.getInstance().build("/base/path/WebAct")
                            .withString("goodsId", params[params.lastIndex].split("=")[1])
                            .navigation(activity, 1, LoginNavigationCallbackImpl())
                }
            }
            url.lastIndexOf("cate=1441") >= 0 -> {
                ARouter.getInstance().build("/base/path/SMJPActivity")
                        .navigation(activity, 1, LoginNavigationCallbackImpl())
            }
            url.lastIndexOf("cate=1508") >= 0 -> {
                ARouter.getInstance().build("/base/path/RQBDActivity")
                        .navigation(activity, 1, LoginNavigationCallbackImpl())
            }
            url.lastIndexOf("cate=1498") >= 0 -> {
                ARouter.getInstance().build("/base/path/ZNZGActivity")
                        .navigation(activity, 1, LoginNavigationCallbackImpl())
            }
            url.lastIndexOf("cate=") >= 0 -> {
                // Uses the same extraction as the goods branch, but for cate=. For example,
                // "...&cate=77" passes typeId "77", and the name argument is passed as type.
                val params: List<String> = url.split("&").filter {
                    it.startsWith("cate=")
                }
                if(params.isNotEmpty()) {
                    ARouter.getInstance().build("/base/path/GoodsListAct")
                            .withString("type", name)
                            .withString("typeId", params[params.lastIndex].split("=")[1])
                            .navigation(activity, 1, LoginNavigationCallbackImpl())
                }
            }
            url.lastIndexOf("sign") >= 0 -> {//签到
                val cStr = SharedPrefs.get().getString(requireContext(),"Cookie", "")
                // ownHost is true when the URL has no host, or when its host equals the host of
                // HttpConfig.BASE_URL ignoring case. Only then is the URL-encoded stored cookie
                // appended as cStr; otherwise the URL is passed unchanged.
                val ownHost = Uri.parse(url).host.let { it == null || it.equals(Uri.parse(HttpConfig.BASE_URL).host, true) }
                ARouter.getInstance().build("/base/path/WebIndexAct").withString("url",if (ownHost) url+"&cStr="+Uri.encode(cStr) else url)
                    .navigation(activity, 1, LoginNavigationCallbackImpl())
            }
            url.lastIndexOf("lottery") >= 0 -> {
                // Uses the same cookie and host handling as the sign branch, but is reached only
                // when sign does not appear in the URL.
                val cStr = SharedPrefs.get().getString(requireContext(),"Cookie", "")
                val ownHost = Uri.parse(url).host.let { it == null || it.equals(Uri.parse(HttpConfig.BASE_URL).host, true) }
                ARouter.getInstance().build("/base/path/WebIndexAct").withString("url",if (ownHost) url+"&cStr="+Uri.encode(cStr) else url)
                    .navigation(activity, 1, LoginNavigationCallbackImpl())
            }
            url.lastIndexOf("creditshop") >= 0 -> {//积分消费
                // The URL is forwarded as is, with no cookie appended, even though it opens the
                // same web screen as the sign and lottery branches.
                ARouter.getInstance().build("/base/path/WebIndexAct").withString("url",url)
                    .navigation(activity, 1, LoginNavigationCallbackImpl())
            }
            // This branch and the r=new branch open the same ActsListAct and differ only in type,
            // 3 here and 2 there; fromType is 3 for both.
            url.lastIndexOf("r=fervent") >= 0 -> {
                ARouter.getInstance().build("/base/path/ActsListAct")
                        .withString("type", "3")
                        .withString("fromType", "3")
                        .navigation(activity, 1, LoginNavigationCallbackImpl())
            }
            url.lastIndexOf("r=new") >= 0 -> {//新品上市
                ARouter.getInstance().build("/base/path/ActsListAct")
                        .withString("type", "2")
                        .withString("fromType", "3")
                        .navigation(activity, 1, LoginNavigationCallbackImpl())
            }
            url.lastIndexOf("shop_category") >= 0 -> {//分类
                // Opens the category screen with no extras, so nothing from the URL reaches the
                // destination.
                ARouter.getInstance().build("/base/path/FindActivity")
                        .navigation(activity, 1, LoginNavigationCallbackImpl())
            }
        }
    }
}
