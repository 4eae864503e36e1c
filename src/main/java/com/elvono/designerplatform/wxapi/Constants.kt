/*
 * Holds the WeChat app id that WXPayEntryActivity uses to create its API, a mutable pay id, and
 * string keys grouped under ShowMsgActivity.
 */
package com.elvono.designerplatform.wxapi

object Constants {
    val APP_ID: String = "YOUR_WECHAT_APP_ID"
    var WX_PAY_ID: String = ""

    object ShowMsgActivity {
        val STitle: String = "showmsg_title"
        val SMessage: String = "showmsg_message"
        val BAThumbData: String = "showmsg_thumb_data"
    }
}
