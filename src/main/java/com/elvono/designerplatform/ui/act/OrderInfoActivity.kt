/*
 * Shows the details of one order and, below it, a paged grid of recommended goods. The order
 * reaches the screen two ways. The "model" extra is parsed by Gson into the single row of `list`
 * that OrderInfoOrderRecycler draws, and `getOrderDetail(orderId)` fetches the status and address
 * that the infoResult observer writes into views. Taps in either list call OrderViewModel or
 * CollectionViewModel, or open another route, and the results return through LiveData observers
 * that onCreate registers before it fires any request. `recommendPage` is shared by the load-more
 * listener, the refresh listener and the commendListResult observer, which replaces the grid data
 * only when the page is 1.
 */
package com.elvono.designerplatform.ui.act

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.helper.widget.Layer
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import app.ym.com.network.model.GoodsModel
import app.ym.com.network.model.GoodsOrderListModel
import app.ym.com.network.model.OrderDetailModel
import app.ym.com.network.model.OrderListData
import app.ym.com.network.model.OrderShopModel
import app.ym.com.network.model.PickerModel

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.lihang.ShadowLayout
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lxj.xpopup.interfaces.OnInputConfirmListener
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import com.elvono.designerplatform.callback.RecyclerCallback
import com.elvono.designerplatform.interceptor.LoginNavigationCallbackImpl
import com.elvono.designerplatform.ui.adapter.GoodsOrderRecycler
import com.elvono.designerplatform.ui.adapter.OrderInfoOrderRecycler
import com.elvono.designerplatform.ui.widget.PickerPopup
import com.elvono.designerplatform.ui.widget.SpacesItemDecoration
import com.elvono.designerplatform.utils.StatusBarUtil
import com.elvono.designerplatform.viewmodel.CollectionViewModel
import com.elvono.designerplatform.viewmodel.OrderViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

@Route(path = "/base/path/OrderInfoActivity")
class OrderInfoActivity : BaseActivity() {
    /**
     * Used both for the detail request in onCreate and for the header logistics button, unlike the
     * per-row actions, which use ids taken from the parsed order.
     */
    @JvmField
    @Autowired(name = "id")
    var orderId = ""

    /**
     * JSON of an OrderListData, parsed once in onCreate into the only element of `list`.
     */
    @JvmField
    @Autowired(name = "model")
    var model = ""

    /**
     * Only shown as text in `ys_type` and `title_str` when the detail arrives; it is never sent
     * with a request.
     */
    @JvmField
    @Autowired(name = "type")
    var type = ""
    /**
     * Both adapters are assigned late in onCreate, after the observers that use them are
     * registered; this still works because LiveData delivers values only once the activity is at
     * least started, after onCreate has returned.
     */
    private lateinit var adapter: OrderInfoOrderRecycler
    private lateinit var commendAdapter: GoodsOrderRecycler
    private val orderModel : OrderViewModel by lazy {
        ViewModelProvider(this).get(OrderViewModel::class.java)
    }
    private val collModel : CollectionViewModel by lazy {
        ViewModelProvider(this).get(CollectionViewModel::class.java)
    }
    /**
     * The same list instance is handed to `commendAdapter`, so the observer changes it in place
     * and then calls notifyDataSetChanged instead of passing in a new list.
     */
    private val data = ArrayList<GoodsModel>()
    /**
     * Written when the add-to-cart button of a recommended item is tapped.
     */
    private var cartGoodsId = ""
    private var cartGoodsNum = ""
    /**
     * Reading this before its first assignment throws, which is why the picker observer wraps its
     * dismiss check in try/catch.
     */
    private lateinit var pop: BasePopupView
    val list = ArrayList<OrderListData>()
    var page = 1
    /**
     * Starts at 1, rises by one on each load-more and goes back to 1 on refresh; the
     * commendListResult observer reads it to choose between replacing and appending.
     */
    private var recommendPage = 1
    /**
     * Holds the most recent confirm dialog so that its onConfirm handler can dismiss it before
     * calling the view model.
     */
    private var popupView: BasePopupView? = null
    /**
     * Opening a recommended item goes to WebAct with request code 1, through
     * LoginNavigationCallbackImpl.
     */
    private val goodsCallback = object : RecyclerCallback<GoodsModel> {
        override fun onItemClick(position: GoodsModel) {
            ARouter.getInstance().build("/base/path/WebAct")
                .withString("goodsId", position.id)
                .navigation(this@OrderInfoActivity,1, LoginNavigationCallbackImpl())
        }
    }
    /**
     * Passes the click type and goods id, plus "1" if the item is already a favourite and "0" if
     * not; the result observer turns the returned string into the adapter position to redraw.
     */
    private val goodsAddCollCallback = object : MultipleRecyclerCallback<GoodsModel> {
        override fun onItemClick(type: Int, position: GoodsModel) {
            collModel.collection(type,position.id,
                if (position.isFavorite) "1" else "0")
        }
    }
    /**
     * Asks for the item's option data; the picker2Result observer then builds the popup that
     * actually adds the item to the cart.
     */
    private val goodsAddCartCallback = object : RecyclerCallback<GoodsModel> {
        override fun onItemClick(position: GoodsModel) {
            cartGoodsId = position.id
            cartGoodsNum = position.total
            orderModel.getPicker2(position.id)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_info)
        // Load-more works only when the recommendations overflow the screen. Pull-to-refresh is
        // off, so the refresh listener below is not triggered by a pull.
        findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMoreWhenContentNotFull(false)
        findViewById<SmartRefreshLayout>(R.id.refresh).setEnableRefresh(false)
        // Gives OrderInfoOrderRecycler its one row before the adapter is built further down.
        list.add(Gson().fromJson(model, OrderListData::class.java))
        // Moves the toolbar content down by the status bar height so it is not drawn under the
        // status bar.
        findViewById<Toolbar>(R.id.toolbar).setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0)
        // If recommendPage is 1 the result replaces the grid; if it is 3 the result is appended to
        // the first two pages. Both finish calls run, so whichever indicator is active stops.
        orderModel.commendListResult.observe(this, Observer<ArrayList<GoodsModel>> {
            if (recommendPage == 1) {
                this.data.clear()
            }
            this.data.addAll(it)
            findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            commendAdapter.notifyDataSetChanged()
        })
        // After a confirmed receipt succeeds the screen closes rather than reloading the detail.
        orderModel.orderFinishResult.observe(this, Observer<String> {
            finish()
        })
        collModel.collectionResult.observe(this, Observer<String> {
            // The string must parse as an Int, or toInt throws NumberFormatException; it is used
            // as the position of the changed item.
            commendAdapter.notifyItemChanged(it.toInt())
        })
        // Each picker result closes any popup that is still open and builds a new one around the
        // new PickerModel.
        orderModel.picker2Result.observe(this, Observer<PickerModel> {
            try {
                if (pop.isShow) {
                    pop.dismiss()
                }
            }catch (e : Exception) {
                // pop is not initialized before the first picker is shown
            }
            // isDestroyOnDismiss(true) stops a closed popup from being reused, so each result gets
            // its own PickerPopup.
            pop = XPopup.Builder(this@OrderInfoActivity).moveUpToKeyboard(false)
                .enableDrag(false)
                .isDestroyOnDismiss(true)
                .asCustom(PickerPopup(this, it,
                    object : MultipleRecyclerCallback<String> {
                        override fun onItemClick(quantity: Int, optionId: String) {
                            // The goods id comes from the picker result, not from cartGoodsId. The
                            // chosen option id and the quantity are passed through to addCart.
                            orderModel.addCart(it.goods.id, optionId,
                                quantity.toString())
                        }
                    }))
            // A freshly built popup is in the dismissed state, so this shows it.
            if (pop.isDismiss) {
                pop.show()
            }
        })
        // A failed login opens the login route with request code 11, passing on the type string
        // the view model sent.
        orderModel.loginFail.observe(this, Observer{
            ARouter.getInstance().build("/base/path/login")
                .withString("type",it)
                .navigation(this, 11)
        })
        // Visibility depends on the status. "2" shows the logistics button. "3" shows `finish_lay`
        // and `bottom_loc_lay` and hides `ys_type` and `mShadowLayout2`. Any other status shows
        // `ys_type` and hides `finish_lay` and `bottom_loc_lay`. For "4", the later block then
        // hides `mShadowLayout2` and shows `bottom_loc_lay` again, so the else branch's hiding is
        // undone.
        orderModel.infoResult.observe(this, Observer<OrderDetailModel> {
            findViewById<TextView>(R.id.ys_type).text = type
            findViewById<TextView>(R.id.title_str).text = type
            if (it.order.status == "2") {
                findViewById<TextView>(R.id.logistics).visibility = View.VISIBLE
            }
            if (it.order.status == "3") {
                findViewById<Layer>(R.id.finish_lay).visibility = View.VISIBLE
                findViewById<TextView>(R.id.ys_type).visibility = View.GONE
                findViewById<ShadowLayout>(R.id.mShadowLayout2).visibility = View.GONE
                findViewById<Layer>(R.id.bottom_loc_lay).visibility = View.VISIBLE
            }else {
                findViewById<Layer>(R.id.finish_lay).visibility = View.GONE
                findViewById<TextView>(R.id.ys_type).visibility = View.VISIBLE
                findViewById<Layer>(R.id.bottom_loc_lay).visibility = View.GONE
            }
            if (it.order.status == "4") {
                findViewById<ShadowLayout>(R.id.mShadowLayout2).visibility = View.GONE
                findViewById<Layer>(R.id.bottom_loc_lay).visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.loc_name).text = it.address.realname
            findViewById<TextView>(R.id.loc_phone).text = it.address.mobile
            // The address parts are joined with no separator, so province, city, area and street
            // run together as one string.
            findViewById<TextView>(R.id.loc_address).text = it.address.province +
                    it.address.city + it.address.area + it.address.address
            findViewById<TextView>(R.id.info_sn).text = it.order.ordersn
            findViewById<TextView>(R.id.info_loc_name).text = it.address.realname
            findViewById<TextView>(R.id.info_loc_phone).text = it.address.mobile
            findViewById<TextView>(R.id.info_loc_address).text = it.address.province +
                    it.address.city + it.address.area + it.address.address
        })
        findViewById<ImageView>(R.id.break_btn).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<TextView>(R.id.info_sn_copy).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The `!!` below throws if the clipboard service comes back null; the copied text
                // is whatever `info_sn` shows at the moment of the tap.
                val clipboard = this@OrderInfoActivity
                    .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                val clip = ClipData
                    .newPlainText("Label", findViewById<TextView>(R.id.info_sn).text.toString())
                clipboard!!.setPrimaryClip(clip)
                Toast.makeText(this@OrderInfoActivity,
                    "已复制到剪贴板", Toast.LENGTH_SHORT).show()
            }
        })
        findViewById<TextView>(R.id.logistics).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Logistics for the whole order uses the route id. Action 5 below uses the id of
                // the listed order instead.
                ARouter.getInstance().build("/base/path/LogisticsActivity")
                    .withString("id",orderId)
                    .navigation(this@OrderInfoActivity,22, LoginNavigationCallbackImpl())
            }
        })
        findViewById<RecyclerView>(R.id.shop_rv).layoutManager = LinearLayoutManager(this)
        // The spacing value 2 is set through a separate method call after construction, not
        // through the constructor.
        val decoration = SpacesItemDecoration()
        decoration.SpacesItemDecoration(2)
        findViewById<RecyclerView>(R.id.shop_rv).addItemDecoration(decoration)
        adapter = OrderInfoOrderRecycler(this, list)
        // Row actions arrive as a type code from 1 to 9; any other code does nothing. All except
        // the goods page use request code 22.
        adapter.setRecyclerCallback(object : MultipleRecyclerCallback<OrderListData> {
            override fun onItemClick(type: Int, position: OrderListData) {
                when(type) {
                    1 -> {
                        ARouter.getInstance().build("/base/path/PayAct")
                            .withString("id",position.id)
                            .withString("sn",position.ordersn)
                            .withString("money",position.price)
                            .navigation(this@OrderInfoActivity,22, LoginNavigationCallbackImpl())
                    }
                    2 -> {
                        // A confirmed receipt calls orderFinish, and its observer then closes this
                        // screen.
                        popupView = XPopup.Builder(this@OrderInfoActivity)
                            .hasNavigationBar(false)
                            .asConfirm("您确认收货么？",
                                null, "取消", "确定",
                                object : OnConfirmListener {
                                    override fun onConfirm() {
                                        popupView?.dismiss()
                                        orderModel.orderFinish(position.id)
                                    }
                                }, null, false)
                        popupView?.show()
                    }
                    3 -> {
                        ARouter.getInstance().build("/base/path/EvaluateAct")
                            .withString("id",position.id)
                            .withString("model", Gson().toJson(position))
                            .navigation(this@OrderInfoActivity, 22, LoginNavigationCallbackImpl())
                    }
                    4 -> {
                        ARouter.getInstance().build("/base/path/RefundAct")
                            .withString("id",position.id)
                            .navigation(this@OrderInfoActivity,22, LoginNavigationCallbackImpl())
                    }
                    5 -> {
                        ARouter.getInstance().build("/base/path/LogisticsActivity")
                            .withString("id",position.id)
                            .navigation(this@OrderInfoActivity,22, LoginNavigationCallbackImpl())
                    }
                    6 -> {
                        // orderDelete is only called from the confirm button; no result observer
                        // for it is registered here.
                        popupView = XPopup.Builder(this@OrderInfoActivity)
                            .hasNavigationBar(false)
                            .asConfirm("您确定要删除订单么？",
                                null, "取消", "确定",
                                object : OnConfirmListener {
                                    override fun onConfirm() {
                                        popupView?.dismiss()
                                        orderModel.orderDelete(position.id)
                                    }
                                }, null, false)
                        popupView?.show()
                    }
                    7 -> {
                        // Cancelling asks for a reason in a text input, and `text!!` throws if the
                        // popup passes null.
                        XPopup.Builder(this@OrderInfoActivity)
                            .isDestroyOnDismiss(true)
                            .autoOpenSoftInput(true)
                            .autoFocusEditText(true)
                            .isRequestFocus(true)
                            .asInputConfirm("您确定要取消订单么？", null,
                                null, "请填写原因", object : OnInputConfirmListener {
                                    override fun onConfirm(text: String?) {
                                        popupView?.dismiss()
                                        orderModel.orderCancel(position.id,text!!)
                                    }
                                })
                            .show()
                    }
                    8 -> {
                        popupView = XPopup.Builder(this@OrderInfoActivity)
                            .hasNavigationBar(false)
                            .asConfirm("您确定要取消退换货么？",
                                null, "返回", "确定取消",
                                object : OnConfirmListener {
                                    override fun onConfirm() {
                                        popupView?.dismiss()
                                        orderModel.orderCancelRefund(position.id)
                                    }
                                }, null, false)
                        popupView?.show()
                    }
                    9 -> {
                        // Write-off uses the order's `verifygoods_id`, not its `id`.
                        ARouter.getInstance().build("/base/path/WriteOffActivity")
                            .withString("id", position.verifygoods_id)
                            .navigation(this@OrderInfoActivity, 22, LoginNavigationCallbackImpl())
                    }
                }
            }
        })
        adapter.setRecyclerShopCallback(object : MultipleRecyclerCallback<OrderShopModel> {
            override fun onItemClick(type: Int, position: OrderShopModel) {

            }
        })
        // A tapped goods line in the order opens the same WebAct page as a recommended item, keyed
        // by `goodsid`.
        adapter.setRecyclerGoodsCallback(object : MultipleRecyclerCallback<GoodsOrderListModel>{
            override fun onItemClick(type: Int, position: GoodsOrderListModel) {
                ARouter.getInstance().build("/base/path/WebAct")
                    .withString("goodsId",position.goodsid)
                    .navigation(this@OrderInfoActivity,1, LoginNavigationCallbackImpl())
            }
        })
        // For a single goods line, type 1 starts a refund and type 2 opens that refund's details,
        // both keyed by the line's `id`.
        adapter.setRecyclerGoodsCallback2(object : MultipleRecyclerCallback<GoodsOrderListModel>{
            override fun onItemClick(type: Int, position: GoodsOrderListModel) {
                when(type) {
                    1 -> ARouter.getInstance().build("/base/path/RefundSingleActivity")
                        .withString("id",position.id)
                        .navigation(this@OrderInfoActivity,22, LoginNavigationCallbackImpl())
                    2 -> ARouter.getInstance().build("/base/path/RefundInfoSingleActivity")
                        .withString("id",position.id)
                        .navigation(this@OrderInfoActivity,22, LoginNavigationCallbackImpl())
                }
            }
        })
        findViewById<RecyclerView>(R.id.shop_rv).adapter = adapter
        // With nested scrolling off on both lists, scrolling is left to the enclosing layout and
        // the lists do not scroll on their own.
        findViewById<RecyclerView>(R.id.shop_rv).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.commend_recycler).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.commend_recycler).layoutManager = GridLayoutManager(this,2)
        commendAdapter = GoodsOrderRecycler(this, this.data)
        commendAdapter.setAddCartRecyclerCallback(goodsAddCartCallback)
        commendAdapter.setAddCollRecyclerCallback(goodsAddCollCallback)
        commendAdapter.setRecyclerCallback(goodsCallback)
        commendAdapter.setStyle("2")
        findViewById<RecyclerView>(R.id.commend_recycler).adapter = commendAdapter
        (findViewById<RecyclerView>(R.id.commend_recycler).itemAnimator as SimpleItemAnimator)
            .supportsChangeAnimations = false
        // Both requests are made only after every observer is in place, so neither result can go
        // unobserved.
        orderModel.getCartCommendList(recommendPage)
        orderModel.getOrderDetail(orderId)
        findViewById<TextView>(R.id.open_service).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Opens WebServiceAct with a fixed id of "67" and request code 1.
                ARouter.getInstance().build("/base/path/WebServiceAct")
                    .withString("id","67")
                    .navigation(this@OrderInfoActivity,1, LoginNavigationCallbackImpl())
            }
        })
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // The page rises before the request, so the observer sees a value above 1 and
                // appends.
                recommendPage++
                orderModel.getCartCommendList(recommendPage)
            }
        })
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Resetting to 1 makes the observer clear `data` before adding the new first page.
                recommendPage = 1
                orderModel.getCartCommendList(recommendPage)
            }
        })
    }
}
