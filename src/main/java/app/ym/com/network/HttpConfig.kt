/*
 * Holds the network layer's base address, a timeout value and a session token as mutable
 * properties, next to compile-time constant relative paths for the server actions. Each path
 * points at the same script, api/s.php, with a fixed i parameter and an r parameter that names the
 * action. A full address comes from appending one of these paths to BASE_URL. The vars can be
 * reassigned at runtime and every reader sees the latest value, while the const strings are
 * inlined wherever they are used.
 */
package app.ym.com.network

object HttpConfig {
    /**
     * Ends with a slash and every path below starts without one, so joining them by plain
     * concatenation gives exactly one separator; keep that pairing if either side changes. Being a
     * var in an object, it is shared process-wide and reassignable with no locking.
     */
    var BASE_URL = "https://api.shop.example/"
    /**
     * Long literal with no unit stated here; its meaning depends on the code that reads it.
     */
    var TIME_OUT = 15L
    /**
     * Starts empty and holds whatever was last assigned, visible to all readers of this object.
     */
    var token = ""

    /**
     * All constants share one shape: the script path, i=9, then r naming the action. Being const,
     * each string is copied into callers at compile time, so a change here takes effect only in
     * code compiled against it.
     */
    const val IP_IMG = "api/s.php?i=9&r=ip"

    const val HOME = "api/s.php?i=9&r=home"

    //获取提货点
    const val GET_GOODS_VER_DETAIL = "api/s.php?i=9&r=verifygoods_detail"

    //开屏
    const val GET_SPLASH = "api/s.php?i=9&r=open_ad"

    //商品分类
    const val CATEGORY = "api/s.php?i=9&r=category"

    const val MODIFY_USER = "api/s.php?i=9&r=member_submit"
    //提货点
    const val PICKER = "api/s.php?i=9&r=picker"
    //新品上市
    const val NEW_LIST = "api/s.php?i=9&r=new"
    const val TODAY_LIST = "api/s.php?i=9&r=today_special"
    const val GOODS_LIST = "api/s.php?i=9&r=goods"
    const val FERVENT_LIST = "api/s.php?i=9&r=fervent"

    //促销数据
    const val GET_CUSTOM_GOODS_LIST = "api/s.php?i=9&r=promotion"

    //商品详情
    const val GET_GOODS_DETAIL = "api/s.php?i=9&r=goods_detail"

    //优惠券查询
    const val GET_COUPON_BY_ID = "api/s.php?i=9&r=goods_detail_pay"
    /**
     * Distinct from GET_COUPON_BY_ID above, whose r value is goods_detail_pay rather than a coupon
     * action.
     */
    const val GET_COUPON = "api/s.php?i=9&r=get_coupons_by_good"
    //获取优惠券列表
    const val GET_COUPON_LIST = "api/s.php?i=9&r=sale_coupon_getlist"

    //获取促销商品列表
    const val GET_GOODS_BY_TIME = "api/s.php?i=9&r=get_flash_sale"
    //购物车列表
    const val CART_LIST = "api/s.php?i=9&r=cart_list"
    //购物车推荐商品
    const val GET_CART_COMMEND_LIST = "api/s.php?i=9&r=cart_fervent"
    //点赞收藏接口
    const val ADD_COLLECTION = "api/s.php?i=9&r=member_favorite"
    //删除收藏
    const val DELETE_COLLECTION = "api/s.php?i=9&r=member_favorite_remove"
    //收藏列表
    const val GET_COLLECTION_LIST = "api/s.php?i=9&r=member_favorite_get_list"

    //浏览记录列表
    const val GET_HISTORY_LIST = "api/s.php?i=9&r=member_history_list"
    //浏览记录添加
    const val ADD_HISTORY = "api/s.php?i=9&r=member_history_add"
    //删除浏览记录
    const val DELETE_HISTORY = "api/s.php?i=9&r=member_history_remove"
    /**
     * Despite the name, the r value is goods_search.
     */
    const val SEARCH_ORDER = "api/s.php?i=9&r=goods_search"

    const val ADD_CART = "api/s.php?i=9&r=add_cart"
    // 更新购物车
    const val UPDATE_CART_GOODS = "api/s.php?i=9&r=cart_update"

    /**
     * The action value is add_del, unlike the cart_ prefixed actions around it.
     */
    const val DELETE_CART_GOODS = "api/s.php?i=9&r=add_del"

    //购物车选择
    const val SELECT_CART_GOODS = "api/s.php?i=9&r=cart_select"
    //获取默认地址
    const val GET_ADDRESS = "api/s.php?i=9&r=address_sele"
    //删除地址
    const val DEL_ADDRESS = "api/s.php?i=9&r=address_delete"

    //增加地址
    const val ADD_ADDRESS = "api/s.php?i=9&r=address_submit"
    //订单计算
    const val ORDER_CONFIRM = "api/s.php?i=9&r=order_caculate"
    //购物车计算
    const val ADD_CACULATE = "api/s.php?i=9&r=order_caculate"

    //订单提交
    const val ORDER_SUBMIT = "api/s.php?i=9&r=order_submit"

    //订单流转
    const val ORDER_FINISH = "api/s.php?i=9&r=order_finish"

    //检查Pay是否支付成功
    const val CHECK_PAY = "api/s.php?i=9&r=mobile&r=order_pay_check"
    //增值币支付
    const val CREDIT_PAY = "api/s.php?i=9&r=mobile&r=order_pay_complete"
    //微信下单
    const val WX_PAY_ORDER = "api/s.php?i=9&r=app_order_pay_wx"
    //订单列表
    const val GET_ORDER = "api/s.php?i=9&r=order_get_list"

    //订单物流
    const val ORDER_LOGISTICS = "api/s.php?i=9&r=app_express"
    //订单物流
    const val ORDER_LOGISTICS2 = "api/s.php?i=9&r=get_app_express"

    //订单详情首页
    const val ORDER_DETAIL = "api/s.php?i=9&r=order_detail"
    //删除订单
    const val DELETE_ORDER = "api/s.php?i=9&r=order_op_delete"
    //取消订单
    const val CANCEL_ORDER = "api/s.php?i=9&r=order_op_cancel"
    //申请退款
    const val REFUND_INFO= "api/s.php?i=9&r=order_refund"
    /**
     * Same string as ORDER_DETAIL, so both names reach one action; editing one constant leaves the
     * other unchanged.
     */
    const val GET_ORDER_DETAIL = "api/s.php?i=9&r=order_detail"
    //申请退款提交
    const val REFUND_REQUEST = "api/s.php?i=9&r=mobile&r=order_refund_submit"
    //申请退款-单质保
    const val REFUND_SINGLE_INFO = "api/s.php?i=9&r=order_single_refund"
    //取消退款
    const val CANCEL_REFUND_ORDER = "api/s.php?i=9&r=order_refund_cancel"
    //申请退款提交--单质保
    const val REFUND_SINGLE_REQUEST = "api/s.php?i=9&r=mobile&r=order_single_refund_submit"

    //查看退款详情
    const val GET_GOODS_REFUND_DETAIL = "api/s.php?i=9&r=order_refund_detail"
    //查看单质保退款详情
    const val GET_GOODS_REFUND_SINGLE_DETAIL = "api/s.php?i=9&r=order_single_refund_detail"
    //添加评论

    const val CONMENT_REQUEST = "api/s.php?i=9&r=comment_submit"

    const val MY_CIRCLE_INFO = "api/s.php?i=9&r=my_circle_list"

    /**
     * Despite the name, this uses the del_circle action, and DEL_DISTRICT_COMMENT below uses
     * del_circle_comment.
     */
    const val DEL_DISTRICT = "api/s.php?i=9&r=del_circle"
    // 删除评论

    const val DEL_DISTRICT_COMMENT = "api/s.php?i=9&r=del_circle_comment"
    //我的信息

    const val MY_INFORMATION_INFO = "api/s.php?i=9&r=my_news_list"

    /**
     * The INFORMATION constants map to news actions such as del_news_comment, submit_news and
     * get_news, while the CIRCLE ones map to circle, set_like and set_comment actions.
     */
    const val DEL_INFORMATION_COMMENT = "api/s.php?i=9&r=del_news_comment"
    //删除旧约

    const val DELETE_OLD_TACKET = "api/s.php?i=9&r=del_old_tacket"
    //删除新约

    const val DELETE_NEW_TACKET = "api/s.php?i=9&r=del_new_tacket"
    //删除个人信息

    const val DELETE_MY_INFORMATION = "api/s.php?i=9&r=del_news"

    const val INFORMATION_SUBMIT = "api/s.php?i=9&r=submit_news"

    const val INFORMATION_SET_COMMENT = "api/s.php?i=9&r=news_set_comment"

    const val INFORMATION_INFO = "api/s.php?i=9&r=get_news"

    const val INFORMATION_TYPE = "api/s.php?i=9&r=get_news_cate"

    const val INFORMATION_LIST = "api/s.php?i=9&r=news_list"

    const val CIRCLE_SUBMIT = "api/s.php?i=9&r=submit_circle"

    const val CIRCLE_LIST = "api/s.php?i=9&r=circle_list"

    const val CIRCLE_SET_LIKE = "api/s.php?i=9&r=set_like"

    const val CIRCLE_SET_COMMENT = "api/s.php?i=9&r=set_comment"

    /**
     * LOGIN, REGISTER, SEND_VER and FORGET form the account group; SEND_VER uses the verifycode
     * action.
     */
    const val LOGIN = "api/s.php?i=9&r=login"
    const val REGISTER = "api/s.php?i=9&r=register"
    const val SEND_VER = "api/s.php?i=9&r=verifycode"
    const val FORGET = "api/s.php?i=9&r=forget"

    const val UPLOAD = "api/s.php?i=9&r=uploader"

    const val ABOUT_US = "api/s.php?i=9&r=get_about_us"

    /**
     * Counterpart of WX_PAY_ORDER: app_order_pay here versus app_order_pay_wx there.
     */
    const val ALI_PAY_ORDER = "api/s.php?i=9&r=app_order_pay"
    const val GET_AREA = "api/s.php?i=9&r=get_area"
    const val CIRCLE_COMPANY = "api/s.php?i=9&r=get_shop_info"

    /**
     * Paired with CIRCLE_COMPANY: get_shop_info reads and set_shop_info writes.
     */
    const val SET_CIRCLE_COMPANY = "api/s.php?i=9&r=set_shop_info"
    //我的信息

    const val USER_INFO = "api/s.php?i=9&r=member_info"
    //我的信息

    const val USER_MEMBER = "api/s.php?i=9&r=member"

    //增值币
    const val GET_INTEGRAL = "api/s.php?i=9&r=credit1_record"

    const val GET_MONEY = "api/s.php?i=9&r=member_log_get_list"

    const val GET_MESSAGE = "api/s.php?i=9&r=get_my_message"

    const val GET_MEMBER_ADV = "api/s.php?i=9&r=get_member_adv"
}
