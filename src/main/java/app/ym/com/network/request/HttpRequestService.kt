/*
 * Declares the backend calls as a Retrofit interface: every method targets the one script
 * api/s.php, with the query parameter i fixed at 9 and the r value choosing the server action, so
 * the route string is the only thing that tells two endpoints apart. Callers run these suspend
 * methods from a coroutine. Retrofit builds each request from the annotations, sends @Field or
 * @FieldMap values as a form-urlencoded body or @Part values as multipart, and decodes the reply
 * with the converter set on the Retrofit instance. All but three methods return an HttpResponse
 * wrapper; upload, getAliPay and getWXPay return their models directly. The interface holds no
 * state, so calls need no particular order.
 */
package app.ym.com.network.request

import app.ym.com.network.model.AddCollectionModel
import app.ym.com.network.model.AddressListData
import app.ym.com.network.model.AliPayResultModel
import app.ym.com.network.model.AreaModel
import app.ym.com.network.model.CartListModel
import app.ym.com.network.model.CategoryModel
import app.ym.com.network.model.CollectionModel
import app.ym.com.network.model.CommentResultModel
import app.ym.com.network.model.CouponListModel
import app.ym.com.network.model.CouponModel
import app.ym.com.network.model.CustomGoodsListModel
import app.ym.com.network.model.DemoModel
import app.ym.com.network.model.DistrictListModel
import app.ym.com.network.model.DistrictModel
import app.ym.com.network.model.GoodsModel
import app.ym.com.network.model.HomeImgModel
import app.ym.com.network.model.HomeModel
import app.ym.com.network.model.HttpResponse
import app.ym.com.network.model.HttpUploadResponse
import app.ym.com.network.model.InforMationType
import app.ym.com.network.model.LoginModel
import app.ym.com.network.model.Logistics2Model
import app.ym.com.network.model.LogisticsModel
import app.ym.com.network.model.MessageModel
import app.ym.com.network.model.MineInfoModel
import app.ym.com.network.model.MineIntegralMode
import app.ym.com.network.model.MineMoneyMode
import app.ym.com.network.model.MinePageInfo
import app.ym.com.network.model.NewGoodsListModel
import app.ym.com.network.model.OrderConfirmModel
import app.ym.com.network.model.OrderDetailModel
import app.ym.com.network.model.OrderResultModel
import app.ym.com.network.model.PayModel
import app.ym.com.network.model.PickerModel
import app.ym.com.network.model.RefundDetailModel
import app.ym.com.network.model.RefundInfoModel
import app.ym.com.network.model.RegisterModel
import app.ym.com.network.model.ResultMemberModel
import app.ym.com.network.model.SimpleCompanyModel
import app.ym.com.network.model.SubmitOrderModel
import app.ym.com.network.model.UserInfoModel
import app.ym.com.network.model.VerGoodsModel

import java.util.ArrayList
import java.util.HashMap

import okhttp3.MultipartBody

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/*
 * HttpRequestService接口
 */
interface HttpRequestService {

    /**
     * 上传文件
     */
    @POST("api/s.php?i=9&r=uploader")
    @Multipart
    suspend fun upload(@Part parts: List<MultipartBody.Part>): HttpUploadResponse


    /**
     *
     * 注册
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=register")
    suspend fun register(@FieldMap map: HashMap<String, String>
    ): HttpResponse<RegisterModel>


    /**
     *
     * 忘记密码
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=forget")
    suspend fun forget(@FieldMap map: HashMap<String, String>
    ): HttpResponse<DemoModel>


    /**
     *
     * 修改个人信息
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=member_submit")
    suspend fun modifyInfo(@FieldMap map: HashMap<String, String>
    ): HttpResponse<DemoModel>

    /**
     *
     * 获取验证码
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=verifycode")
    suspend fun sendVer(
            @Field("mobile") username: String,//登录名 /手机号
            @Field("temp") temp: String
    ): HttpResponse<DemoModel>


    /**
     *
     * 登录
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=login")
    suspend fun login(
            @Field("mobile") username: String,//登录名 /手机号
            @Field("pwd") code: String,
            @Field("isajax") isajax: String
    ): HttpResponse<LoginModel>


    /**
     *
     * 首页数据
     *
     */
    @POST("api/s.php?i=9&r=home")
    suspend fun getHomeData(

    ): HttpResponse<HomeModel>


    /**
     *
     * 首页获取IP
     *
     */
    @POST("api/s.php?i=9&r=ip")
    suspend fun getHomeIPImg(

    ): HttpResponse<HomeImgModel>

    /**
     * 启动页广告
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=open_ad")
    suspend fun getSplash(
            @Field("user_id") user_id: String,
            @Field("num") startCount: Int
    ): HttpResponse<ArrayList<String>>


    /**
     *
     * 今日特卖列表
     *
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=today_special")
    suspend fun getActsListToday(
            @Field("sort") sort: String,
            @Field("order") order: String,
            @Field("search") search: String,//keyword 搜索内容
            @Field("pageindex") page: String
    ): HttpResponse<ArrayList<GoodsModel>>


    /**
     *
     * 首发新品列表
     *
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=new")
    suspend fun getActsListNew(
            @Field("sort") sort: String,
            @Field("order") order: String,
            @Field("search") search: String,//keyword 搜索内容
            @Field("pageindex") page: String
    ): HttpResponse<ArrayList<GoodsModel>>


    /**
     *
     * 优享尝鲜列表
     *
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=fervent")
    suspend fun getActsListFervent(
            @Field("sort") sort: String,
            @Field("order") order: String,
            @Field("search") search: String,//keyword 搜索内容
            @Field("pageindex") page: String
    ): HttpResponse<ArrayList<GoodsModel>>


    /**
     *
     * 请求分类列表
     *
     */
    @POST("api/s.php?i=9&r=category")
    suspend fun getCategory(
    ): HttpResponse<ArrayList<CategoryModel>>


    /**
     *
     * 商品列表
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=goods")
    suspend fun getGoodsList(
            @Field("category_id") category_id: String,
            @Field("pageindex") pageindex: String,
            @Field("pagesize") pagesize: String
    ): HttpResponse<NewGoodsListModel>


    /**
     *
     * 我的消息
     *
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=get_my_message")
    suspend fun getMessage(
            @FieldMap map: HashMap<String, String>
    ): HttpResponse<ArrayList<MessageModel>>


    /**
     *
     * 获取管家信息
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=picker")
    suspend fun getPicker(
            @Field("id") id: String
    ): HttpResponse<PickerModel>


    /**
     *
     * 商品列表（排序、搜索）
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=goods")
    suspend fun getGoodsList(
            @Field("category_id") category_id: String,
            @Field("sort") sort: String,
            @Field("sales") sales: String,
            @Field("price") price: String,
            @Field("search") search: String,
            @Field("pageindex") pageindex: String,
            @Field("pagesize") pagesize: String
    ): HttpResponse<NewGoodsListModel>

    /**
     *
     * 推荐榜单
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=cart_fervent")
    suspend fun getCartCommendList(
            @Field("page") recommendPage: Int
    ): HttpResponse<ArrayList<GoodsModel>>


    /**
     *
     * 获取可领取的优惠券
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=get_coupons_by_good")
    suspend fun getCoupon(
            @Field("goodid") id: String,
            @Field("type") type: String
    ): HttpResponse<ArrayList<CouponListModel>>


    @POST("api/s.php?i=9&r=del_old_tacket")
    suspend fun deleteOldTacket(
    ): HttpResponse<String>


    /**
     * This call is built like deleteOldTacket and differs only in the r route value. It also sends
     * a bodyless POST and reads a String payload. Keep the two routes distinct when editing,
     * because nothing else in either request tells the server which action is meant. Any
     * server-side precondition, such as an existing record to remove, is invisible here. A call
     * made without it still completes as a normal HTTP exchange, and the outcome shows only in the
     * returned wrapper or in an HttpException for a non-2xx status.
     */
    @POST("api/s.php?i=9&r=del_new_tacket")
    suspend fun deleteNewTacket(
    ): HttpResponse<String>

    /**
     *
     * 领取优惠券
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=goods_detail_pay")
    suspend fun getCouponById(
            @Field("id") id: String
    ): HttpResponse<DemoModel>


    /**
     *
     * 促销商品列表
     *
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=promotion")
    suspend fun getCustomGoodsList(
            @Field("cate") cate: String
    ): HttpResponse<CustomGoodsListModel>


    /**
     *
     *限时抢购商品列表
     *
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=get_flash_sale")
    suspend fun getGoodsByTime(
            @Field("key") key: String,
            @Field("pageindex") pageindex: String,
            @Field("pagesize") pagesize: String = "10"
    ): HttpResponse<ArrayList<GoodsModel>>


    /**
     *
     *历史记录的列表
     *
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=member_history_list")
    suspend fun getHistoryList(
            @Field("page") page: String
    ): HttpResponse<CollectionModel>


    /**
     *
     *删除历史记录
     *
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=member_history_remove")
    suspend fun deleteHistory(
            @Field("ids[]") select: Array<String>
    ): HttpResponse<DemoModel>


    /**
     *
     *地区
     *
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=get_area")
    suspend fun getCityList(
            @Field("parentId") parentId: String
    ): HttpResponse<AreaModel>


    /**
     *
     *添加收藏
     *
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=member_favorite")
    suspend fun addCollection(
            @Field("id") id: String,
            @Field("isfavorite") isfavorite: String
    ): HttpResponse<AddCollectionModel>

    /**
     *
     *添加历史记录
     *
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=member_history_add")
    suspend fun addHistoryList(
            @Field("id") id: String
    ): HttpResponse<AddCollectionModel>


    /**
     *
     *商品详情
     *
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=goods_detail")
    suspend fun getGoodsDetail(
            @Field("id") id: String
    ): HttpResponse<GoodsModel>


    /**
     *
     *核查商品东西
     *
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=verifygoods_detail")
    suspend fun getGoodsVerList(
            @Field("id") id: String
    ): HttpResponse<VerGoodsModel>

    /**
     *
     *购物车列表
     *
     */
    @POST("api/s.php?i=9&r=cart_list")
    suspend fun getCart(
    ): HttpResponse<CartListModel>


    /**
     *
     * 搜索商品
     *
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=goods_search")
    suspend fun searchOrder(
            @Field("keyword") keyword: String,
            @Field("page") page: String,
            @Field("sort") sort: String,
            @Field("sales") sales: String,
            @Field("price") price: String
    ): HttpResponse<ArrayList<GoodsModel>>


    /**
     *
     * 搜索商品
     *
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=goods_search")
    suspend fun searchOrder(
            @FieldMap map: HashMap<String, String>
    ): HttpResponse<ArrayList<GoodsModel>>


    /**
     *
     * 物流信息
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=get_app_express")
    suspend fun getLogisticsInfo2(
            @FieldMap map: HashMap<String, String>
    ): HttpResponse<Logistics2Model>

    /**
     * The ids[] name with an Array parameter makes Retrofit add one form field per element, all
     * under the same key. For example, arrayOf("3", "7") is encoded as ids%5B%5D=3&ids%5B%5D=7,
     * which PHP-style servers collect into a list. An empty array adds no ids[] field at all, so
     * the server sees no key rather than an empty list. deleteHistory and deleteCollection use the
     * same encoding on their own routes. The array is read as it is when the request is built, so
     * later changes to it do not affect a call already made.
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=add_del")
    suspend fun deleteCartGoods(
            @Field("ids[]") select: Array<String>
    ): HttpResponse<DemoModel>


    /**
     *
     * 删除    取消的订单
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=order_op_delete")
    suspend fun orderDelete(
            @Field("id") id: String,
            @Field("userdeleted") userdeleted: String = "1"
    ): HttpResponse<DemoModel>


    /**
     * Both values are sent as strings exactly as given, so the caller must supply whatever text
     * form the server expects for the select flag. Retrofit does not turn Boolean values into
     * them. An empty string is still sent as select= with no value, not left out. The call goes to
     * cart_select, separate from cart_update, so changing the selection does not go through the
     * updateCartGoods overloads. The server's reply is decoded into the general DemoModel wrapper
     * payload. Callers should check it, because a 2xx status alone does not confirm the change.
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=cart_select")
    suspend fun selectCartGoods(
            @Field("id") id: String,
            @Field("select") select: String
    ): HttpResponse<DemoModel>


    /**
     * This overload and the next one share the cart_update route. This form sends only id and
     * optionid and leaves the total key out of the body completely, which is different from
     * sending an empty total. Kotlin chooses the overload by argument count at compile time, and
     * Retrofit reads the annotations of whichever method was called. So adding a field here, or
     * removing the three-argument version, changes what the server receives for callers of this
     * form. Any default the server uses when total is missing cannot be seen in this code.
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=cart_update")
    suspend fun updateCartGoods(
            @Field("id") id: String,
            @Field("optionid") optionid: String
    ): HttpResponse<DemoModel>


    /**
     * This overload is the three-field form of cart_update and adds total next to id and optionid.
     * The quantity is passed as a String and encoded as it stands, so "2" becomes total=2. The
     * caller must format numbers itself, because Retrofit does no range or number checks. Zero,
     * negative or non-numeric text reaches the server unchanged. This route uses optionid the same
     * way addCart and addCaculate do, so a value taken from one of those requests can be passed
     * here without changes.
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=cart_update")
    suspend fun updateCartGoods(
            @Field("id") id: String,
            @Field("optionid") optionid: String,
            @Field("total") total: String
    ): HttpResponse<DemoModel>


    /**
     * All four fields are required by the Kotlin signature. Form encoding leaves out only null
     * values, so an empty string still goes out as a key with no value, for example diyformdata=.
     * A caller with no custom form data therefore sends that empty key, not nothing. Values are
     * URL-encoded by Retrofit, so structured text such as JSON in diyformdata goes out escaped and
     * must be decoded by the server. The result is the general DemoModel wrapper, so the caller
     * must check the wrapper to know whether the item was added.
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=add_cart")
    suspend fun addCart(
            @Field("id") id: String,
            @Field("optionid") optionid: String,
            @Field("total") total: String,
            @Field("diyformdata") diyformdata: String
    ): HttpResponse<DemoModel>


    /**
     * This call removes favourites using the same repeated ids[] form encoding as deleteCartGoods
     * and deleteHistory. Each array element becomes its own field, and an empty array sends none.
     * For example, arrayOf("12") produces a single ids%5B%5D=12 field. It is the partner of
     * addCollection, which works on one id with an isfavorite flag, so this route is the batch
     * path. Ids read from getCollectionList pages can be collected and sent here in one request.
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=member_favorite_remove")
    suspend fun deleteCollection(
            @Field("ids[]") select: Array<String>
    ): HttpResponse<DemoModel>


    /**
     *
     * 会员广告
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=get_member_adv")
    suspend fun getMemberAdv(
            @Field("type") type: String
    ): HttpResponse<ResultMemberModel>


    /**
     *
     * 关于我们
     */
    @GET("api/s.php?i=9&r=get_about_us")
    suspend fun aboutUs(
    ): HttpResponse<DemoModel>


    /**
     *
     * 个人信息
     */
    @POST("api/s.php?i=9&r=member_info")
    suspend fun getUser(
    ): HttpResponse<MineInfoModel>


    /**
     *
     * 获取优惠券列表
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=sale_coupon_getlist")
    suspend fun getCouponList(
            @Field("page") page: String,
            @Field("cate") cate: String
    ): HttpResponse<CouponModel>


    /**
     *
     * 获取地址列表
     */
    @POST("api/s.php?i=9&r=address_sele")
    suspend fun getAddress(
    ): HttpResponse<ArrayList<AddressListData>>


    /**
     *
     * 删除地址
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=address_delete")
    suspend fun delAddress(
            @Field("id") id: String
    ): HttpResponse<DemoModel>


    /**
     *
     * 选购商品
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=order_caculate")
    suspend fun addCaculate(
            @Field("id") id: String,
            @Field("optionid") optionid: String,
            @Field("total") total: String
    ): HttpResponse<OrderConfirmModel>

    /**
     *
     * 查看订单
     */
    @Multipart
    @POST("api/s.php?i=9&r=order_caculate")
    suspend fun addCaculate(
            @Part parts: List<MultipartBody.Part>
    ): HttpResponse<OrderConfirmModel>

    /**
     *
     * 查看订单
     */
    @POST("api/s.php?i=9&r=order_caculate")
    suspend fun orderConfirm(
    ): HttpResponse<OrderConfirmModel>

    /**
     *
     * 提交订单
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=order_submit")
    suspend fun orderSubmitF0(
            @Field("remark") remark: String,
            @Field("addressid") addressid: String,
            @Field("user_id") user_id: String,
            @Field("optionid") optionid: String,
            @Field("total") total: String,
            @Field("id") id: String,
            @Field("fromcart") fromcart: String,
            @Field("couponid") couponid: String,
            @Field("deducredit") deducredit: String
    ): HttpResponse<SubmitOrderModel>


    /**
     *
     * 提交订单
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=order_submit")
    suspend fun orderSubmit(
            @FieldMap map: HashMap<String, String>
    ): HttpResponse<SubmitOrderModel>


    /**
     *
     * 支付宝支付
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=app_order_pay")
    suspend fun getAliPay(
            @Field("id") id: String
    ): AliPayResultModel


    /**
     *
     * 微信支付
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=app_order_pay_wx")
    suspend fun getWXPay(
            @Field("id") id: String
    ): AliPayResultModel

    /**
     *
     * 添加地址
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=address_submit")
    suspend fun addAddress(
            @FieldMap map: HashMap<String, String>
    ): HttpResponse<DemoModel>


    /**
     *
     *订单支付完成
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=mobile&r=order_pay_complete")
    suspend fun checkPay(
            @Field("id") id: String,
            @Field("ordersn") ordersn: String,
            @Field("type") type: String
    ): HttpResponse<PayModel>


    /**
     *
     *订单支付检查
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=mobile&r=order_pay_check")
    suspend fun checkPay(
            @Field("id") id: String
    ): HttpResponse<DemoModel>


    /**
     *
     *收藏列表
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=member_favorite_get_list")
    suspend fun getCollectionList(
            @Field("page") page: String
    ): HttpResponse<CollectionModel>

    /**
     *
     *圈子列表
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=circle_list")
    suspend fun getCircleList(
            @Field("page") page: String
    ): HttpResponse<DistrictModel>

    /**
     *
     *资讯分类
     */
    @POST("api/s.php?i=9&r=get_news_cate")
    suspend fun getInformationType(
    ): HttpResponse<InforMationType>


    /**
     *
     *资讯列表
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=news_list")
    suspend fun getInformationList(
            @Field("cate_id") cate_id: String,
            @Field("page") page: String
    ): HttpResponse<DistrictModel>

    /**
     *
     *资讯详情
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=get_news")
    suspend fun getInformationInfo(
            @Field("news_id") news_id: String
    ): HttpResponse<DistrictListModel>



    /**
     *
     *点赞
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=set_like")
    suspend fun circleSetLike(
            @Field("circle_id") circle_id: String
    ): HttpResponse<DemoModel>


    /**
     *
     *资讯评论
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=news_set_comment")
    suspend fun setInformationComment(
            @Field("news_id") news_id: String, @Field("centent") centent: String
    ): HttpResponse<CommentResultModel>


    /**
     *
     *添加评论
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=set_comment")
    suspend fun circleSetComment(
            @Field("circle_id") circle_id: String, @Field("centent") centent: String
    ): HttpResponse<CommentResultModel>


    /**
     *
     *删除评论
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=del_circle_comment")
    suspend fun delDistrictComment(
            @Field("comment_id") comment_id: String
    ): HttpResponse<DemoModel>


    /**
     *
     *删除我的资讯
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=del_news")
    suspend fun delMyInformation(
            @Field("news_id") news_id: String
    ): HttpResponse<DemoModel>

    /**
     *
     *删除评论
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=del_news_comment")
    suspend fun delInformationComment(
            @Field("comment_id") comment_id: String
    ): HttpResponse<DemoModel>


    /**
     *
     *删除我的圈子
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=del_circle")
    suspend fun delMyDistrict(
            @Field("circle_id") circle_id: String
    ): HttpResponse<DemoModel>


    /**
     * 小店信息
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=get_shop_info")
    suspend fun circleCompany(
            @Field("openid") openid: String
    ): HttpResponse<SimpleCompanyModel>


    /**
     * 发布圈子
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=submit_circle")
    suspend fun circleSetCreate(
            @FieldMap map: HashMap<String, String>
    ): HttpResponse<DemoModel>


    /**
     * 设置小店
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=set_shop_info")
    suspend fun setCircleSetCreate(
            @FieldMap map: HashMap<String, String>
    ): HttpResponse<DemoModel>


    /**
     * 发布/修改资讯
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=submit_news")
    suspend fun circleSetInformationCreate(
            @FieldMap map: HashMap<String, String>
    ): HttpResponse<DemoModel>


    /**
     * 我的资讯列表
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=my_news_list")
    suspend fun getMyInformation(
            @Field("page") page: String
    ): HttpResponse<DistrictModel>


    /**
     * 我的圈子列表
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=my_circle_list")
    suspend fun getMyCircle(
            @Field("page") page: String
    ): HttpResponse<DistrictModel>


    /**
     *
     *我的余额
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=member_log_get_list")
    suspend fun getMoney(
            @Field("page") page: String,
            @Field("type") type: String
    ): HttpResponse<MinePageInfo<MineMoneyMode>>


    /**
     *
     *我的积分
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=credit1_record")
    suspend fun getIntegral(
            @Field("page") page: String,
            @Field("type") type: String
    ): HttpResponse<MinePageInfo<MineIntegralMode>>


    /**
     *
     *我的会员信息
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=member")
    suspend fun getUserMember(
            @Field("user_id") user_id: String
    ): HttpResponse<UserInfoModel>


    /**
     *
     * 获取订单状态列表
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=order_get_list")
    suspend fun getOrder(
            @Field("page") page: String,
            @Field("status") status: String
    ): HttpResponse<OrderResultModel>


    /**
     *
     * 订单详情
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=order_detail")
    suspend fun getOrderDetail(
            @Field("id") id: String
    ): HttpResponse<OrderDetailModel>


    /**
     * 退款信息
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=order_refund")
    suspend fun getRefundInfo(
            @Field("id") id: String
    ): HttpResponse<RefundInfoModel>


    /**
     *
     * 请求退款
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=mobile&r=order_refund_submit")
    suspend fun requestRefund(
            @FieldMap map: HashMap<String, String>,
            @Field("images[]") images: Array<String>
    ): HttpResponse<DemoModel>

    /**
     *
     * 评论
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=comment_submit")
    suspend fun requestComment(
            @FieldMap map: HashMap<String, String>,
            @Field("comments") comments: String
    ): HttpResponse<DemoModel>

    /**
     *
     * 评论
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=comment_submit")
    suspend fun requestComment(
            @FieldMap map: HashMap<String, String>,
            @Field("images[]") images: Array<String>
    ): HttpResponse<DemoModel>


    /**
     * 请求退款
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=mobile&r=order_refund_submit")
    suspend fun requestRefund(
            @FieldMap map: HashMap<String, String>
    ): HttpResponse<DemoModel>


    /**
     * 单品退款
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=mobile&r=order_single_refund_submit")
    suspend fun requestRefundSingle(
            @FieldMap map: HashMap<String, String>,
            @Field("images[]") images: Array<String>
    ): HttpResponse<DemoModel>


    /**
     * 单品退款
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=mobile&r=order_single_refund_submit")
    suspend fun requestSingleRefund(
            @FieldMap map: HashMap<String, String>
    ): HttpResponse<DemoModel>


    /**
     * 单品退款信息
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=order_single_refund")
    suspend fun getRefundSingleInfo(
            @Field("id") id: String
    ): HttpResponse<RefundInfoModel>


    /**
     *
     * 订单取消
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=order_op_cancel")
    suspend fun orderCancel(
            @Field("id") id: String,
            @Field("remark") remark: String
    ): HttpResponse<DemoModel>

    /**
     *
     * 订单取消退款
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=order_refund_cancel")
    suspend fun orderCancelRefund(
            @Field("id") id: String
    ): HttpResponse<DemoModel>


    /**
     *
     * 退款详情
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=order_refund_detail")
    suspend fun getRefund(
            @Field("id") id: String
    ): HttpResponse<RefundDetailModel>


    /**
     *
     * 单品退款详情
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=order_single_refund_detail")
    suspend fun getRefundSingle(
            @Field("id") id: String
    ): HttpResponse<RefundDetailModel>


    /**
     *
     * 获取配送信息
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=app_express")
    suspend fun getLogisticsInfo(
            @Field("id") id: String
    ): HttpResponse<LogisticsModel>


    /**
     *
     * 确认收货
     */
    @FormUrlEncoded
    @POST("api/s.php?i=9&r=order_finish")
    suspend fun orderFinish(
            @Field("id") id: String
    ): HttpResponse<DemoModel>


}
