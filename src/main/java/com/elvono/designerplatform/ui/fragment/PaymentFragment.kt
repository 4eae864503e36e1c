/*
 * Shows a paged list of orders, filtered by a type argument, with a two-column grid of recommended
 * goods below it, and sends each order action to another screen or a confirmation popup.
 * OrderViewModel and CollectionViewModel do the requests. Observers registered in onViewCreated
 * copy their LiveData results into the shared lists list and data, then notify the two adapters.
 * Tapping the load-more label pages the orders, pull-up pages the recommendations, and pull-down
 * reloads page 1 of both. The first order load runs in onResume, after onViewCreated has built the
 * adapters that the observers call.
 */
package com.elvono.designerplatform.ui.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import app.ym.com.network.model.GoodsModel
import app.ym.com.network.model.GoodsOrderListModel
import app.ym.com.network.model.OrderListData
import app.ym.com.network.model.OrderShopModel
import app.ym.com.network.model.PickerModel
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import com.elvono.designerplatform.callback.RecyclerCallback
import com.elvono.designerplatform.interceptor.LoginNavigationCallbackImpl
import com.elvono.designerplatform.ui.adapter.GoodsOrderRecycler
import com.elvono.designerplatform.ui.adapter.OrderRecycler
import com.elvono.designerplatform.ui.widget.PickerPopup
import com.elvono.designerplatform.ui.widget.SpacesItemDecoration
import com.elvono.designerplatform.viewmodel.CollectionViewModel
import com.elvono.designerplatform.viewmodel.OrderViewModel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_sold.view.*

class PaymentFragment:BaseFragment() {

    // Scoped to this fragment through ViewModelProvider(this) and created on first access, so the
    // observers and the click callbacks all share one instance.
    internal val model: OrderViewModel by lazy {
        ViewModelProvider(this).get(OrderViewModel::class.java)
    }
    private val collModel: CollectionViewModel by lazy {
        ViewModelProvider(this).get(CollectionViewModel::class.java)
    }

    // Built in onViewCreated before any order result can arrive; the observers touch it only after
    // that point.
    private lateinit var adapter: OrderRecycler
    private lateinit var commendAdapter: GoodsOrderRecycler
    // Order rows, shared by reference with OrderRecycler, so changes here appear once the adapter
    // is notified.
    val list = arrayListOf<OrderListData>()
    // Holds the last confirm popup so that its own onConfirm listener can dismiss it.
    private var popupView:BasePopupView? = null
    // Current order page. Page 1 replaces the list; higher pages append to it.
    var page = 1
    // Recommended goods, shared by reference with GoodsOrderRecycler.
    private val data = arrayListOf<GoodsModel>()
    private var cartGoodsId = ""
    private var cartGoodsNum = ""
    // Order filter sent with every getOrder call; it stays "" when the fragment has no "type"
    // argument.
    private var type = ""
    // Recommendation page, counted apart from the order page because a different control drives
    // it.
    private var recommendPage = 1
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_sold, container, false)

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        model.commendListResult.observe(viewLifecycleOwner,object : Observer<ArrayList<GoodsModel>> {
            override fun onChanged(list: ArrayList<GoodsModel>) {
                // A page-1 result replaces the recommendations, and any later page appends. For
                // example, after a pull-down refresh the old grid is cleared before the new items
                // are added.
                if (recommendPage==1){
                    data.clear()
                }
                requireView().refresh.finishLoadMore()
                data.addAll(list)
                commendAdapter.notifyDataSetChanged()
            }
        })
        collModel.collectionResult.observe(viewLifecycleOwner,object : Observer<String> {
            override fun onChanged(s: String) {
                // The collection result string is read as the adapter position of the goods whose
                // favorite state changed, so only that cell redraws.
                commendAdapter.notifyItemChanged(s.toInt())
            }
        })

        model.picker2Result.observe(viewLifecycleOwner,object : Observer<PickerModel> {
            override fun onChanged(model: PickerModel) {
                // On the first picker result pop is still uninitialized, so reading it throws and
                // the empty catch lets the code go on to build the popup.
                try {
                    if (pop.isShow) {
                        pop.dismiss()
                    }
                }catch (e:Exception){}
                pop = XPopup.Builder(context).moveUpToKeyboard(false)
                    .enableDrag(false)
                    .isDestroyOnDismiss(true)
                    .asCustom(PickerPopup(requireContext(), model, object :
                        MultipleRecyclerCallback<String> {
                        // The outer model is shadowed here by the PickerModel parameter, so the
                        // fragment's view model is reached through this@PaymentFragment.
                        override fun onItemClick(quantity: Int, optionId: String) {
                            this@PaymentFragment.model.addCart(
                                model.goods.id,
                                optionId,
                                quantity.toString()
                            )
                        }
                    }))
                // The popup was just built, so it shows now unless it is already on screen.
                if (pop.isDismiss) {
                    pop.show()
                }

            }
        })
        model.loginFail.observe(viewLifecycleOwner,object : Observer<String> {
            override fun onChanged(s: String) {
                // Opens the login screen with the failure string as its type, using request code
                // 11.
                ARouter.getInstance().build("/base/path/login")
                    .withString("type",s)
                    .navigation(activity,11)
            }
        })
        model.orderListResult.observe(viewLifecycleOwner,object : Observer<ArrayList<OrderListData>> {
            @SuppressLint("SetTextI18n")
            override fun onChanged(t: ArrayList<OrderListData>?) {
                // Only a page-1 load closes the pull-down refresh and resets the label; later
                // pages close the load-more state.
                if (page == 1) {
                    list.clear()
                    requireView().refresh.finishRefresh()
                    requireView().shop_rv_load_more.text = "加载更多..."
                }else{
                    requireView().refresh.finishLoadMore()
                }
                // Fewer than 10 rows marks the last page. For example, 7 rows on page 3 switch the
                // label to its end-of-list text.
                if (t!!.size<10){
                    requireView().shop_rv_load_more.text = "没有更多了"
                }
                list.addAll(t)
                adapter.notifyDataSetChanged()
            }
        })
        model.total.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(s: String) {
                // Pull-up load-more pages the recommendations, not the orders. The recommendation
                // block stays hidden until every order is loaded, and load-more is enabled only
                // while the block shows. For example, with 10 of 25 orders shown, the block is
                // hidden and load-more is off.
                requireView().all_num.text = "共有" + s + "个订单"
                try {
                    if (list.size < s.toInt()) {
                        requireView().like_lay.visibility = View.GONE
                    } else {
                        requireView().like_lay.visibility = View.VISIBLE
                    }
                    requireView().refresh.setEnableLoadMore(list.size >= s.toInt())
                } catch (e: Exception) {
                    requireView().like_lay.visibility = View.VISIBLE
                    requireView().refresh.setEnableLoadMore(false)
                }
            }
        })

        model.orderFinishResult.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(s: String?) {
                // The return exits onChanged after the first match, so the loop never goes on over
                // a list it has just shortened.
                list.forEachIndexed { index, orderListData ->
                    if (orderListData.id == s) {
                        list.removeAt(index)
                        adapter.notifyItemRemoved(index)
                        adapter.notifyItemRangeChanged(index, list.size)
                        return
                    }
                }
            }
        })
        try {
            // If arguments are missing or hold no "type", the call or the !! throws, the catch
            // swallows it, and type stays "".
            type = requireArguments().getString("type")!!
        }catch (e:Exception){

        }
        // Kept hidden until the total observer compares the loaded count with the order total.
        requireView().like_lay.visibility = View.GONE
        requireView().shop_rv.layoutManager = LinearLayoutManager(activity)
        requireView().shop_rv.addItemDecoration(SpacesItemDecoration().apply { this.SpacesItemDecoration(2) })
        adapter = OrderRecycler(requireContext(), list)
        adapter.setRecyclerCallback(object : MultipleRecyclerCallback<OrderListData> {
            override fun onItemClick(type: Int, position: OrderListData) {
                // Every screen opened here uses request code 22 and LoginNavigationCallbackImpl.
                // On return, onResume reloads the orders.
                when (type) {
                    // 订单操作类型 0订单详情 1确认付款 2确认收货 3去评价 4退款 5查看物流 6删除订单 7取消订单 8售后 9核销
                    0 -> {
                        // Passes the whole order as Gson JSON along with its id and status string.
                        ARouter.getInstance().build("/base/path/OrderInfoAct")
                            .withString("id", position.id).withString("model", Gson().toJson(position))
                            .withString("type", position.statusstr)
                            .navigation(activity,22,LoginNavigationCallbackImpl())
                    }
                    1 -> {
                        ARouter.getInstance().build("/base/path/PayAct")
                            .withString("id", position.id)
                            .withString("sn",position.ordersn)
                            .withString("money",position.price)
                            .navigation(activity, 22, LoginNavigationCallbackImpl())
                    }
                    2 -> {
                        // After the user confirms, orderFinish runs, and the orderFinishResult
                        // observer removes that order's row.
                        popupView = XPopup.Builder(context)
                            .hasNavigationBar(false)
                            .asConfirm(
                                "您确认收货么？", null,
                                "取消", "确定",
                                object : OnConfirmListener {
                                    override fun onConfirm() {
                                        popupView?.dismiss()
                                        model.orderFinish(position.id)
                                    }
                                }, null, false
                            )
                        popupView?.show()
                    }
                    3 -> {
                        ARouter.getInstance().build("/base/path/EvaluateAct").withString("id",position.id)
                            .navigation(activity,22,LoginNavigationCallbackImpl())
                    }
                    4 -> {
                        ARouter.getInstance().build("/base/path/RefundAct").withString("id",position.id)
                            .navigation(activity,22,LoginNavigationCallbackImpl())
                    }
                    5 -> {
                        ARouter.getInstance().build("/base/path/LogisticsActivity").withString("id",position.id)
                            .navigation(activity,22,LoginNavigationCallbackImpl())
                    }
                    6 -> {
                        // The confirm-then-call pattern of case 2, here calling orderDelete.
                        popupView = XPopup.Builder(context)
                            .hasNavigationBar(false)
                            .asConfirm(
                                "您确定要删除订单么？", null,
                                "取消", "确定",
                                object : OnConfirmListener {
                                    override fun onConfirm() {
                                        popupView?.dismiss()
                                        model.orderDelete(position.id)
                                    }
                                }, null, false
                            )
                        popupView?.show()
                    }
                    7 -> {
                        XPopup.Builder(context)
                            .isDestroyOnDismiss(true)
                            .autoOpenSoftInput(true)
                            .autoFocusEditText(true)
                            .isRequestFocus(true)
                            .asInputConfirm("您确定要取消订单么？", null,
                                null, "请填写原因") { text ->
                                popupView?.dismiss()
                                // Sends the cancellation reason the user typed together with the
                                // order id.
                                model.orderCancel(position.id, text)
                            }
                            .show()
                    }
                    8 -> {
                        ARouter.getInstance().build("/base/path/RefundActivity").withString("id",position.id)
                            .navigation(activity,22,LoginNavigationCallbackImpl())
                    }
                    9 -> {
                        // Uses the order's verifygoods_id rather than its id.
                        ARouter.getInstance().build("/base/path/WriteOffActivity").withString("id",position.verifygoods_id)
                            .navigation(activity,22,LoginNavigationCallbackImpl())
                    }

                }
            }
        })
        adapter.setRecyclerShopCallback(object : MultipleRecyclerCallback<OrderShopModel>{
            override fun onItemClick(type: Int, position: OrderShopModel) {
            }

        })
        // Goods-level actions inside an order: 0 opens the order details, 1 and 2 open the two
        // refund screens.
        adapter.setRecyclerGoodsCallback(object : MultipleRecyclerCallback<OrderListData>{
            override fun onItemClick(type: Int, position: OrderListData) {
                when(type){
                    0->{
                        ARouter.getInstance().build("/base/path/OrderInfoAct")
                            .withString("id", position.id).withString("model", Gson().toJson(position))
                            .withString("type", position.statusstr)
                            .navigation(activity,22,LoginNavigationCallbackImpl())
                    }
                    1->{
                        ARouter.getInstance().build("/base/path/RefundAct").withString("id",position.id)
                            .navigation(activity,22,LoginNavigationCallbackImpl())
                    }
                    2->{
                        ARouter.getInstance().build("/base/path/RefundActivity").withString("id",position.id)
                            .navigation(activity,22,LoginNavigationCallbackImpl())
                    }
                }
            }
        })
        // Actions for a single item in an order, keyed by that item's own id instead of the
        // order's id.
        adapter.setRecyclerGoodsCallback2(object : MultipleRecyclerCallback<GoodsOrderListModel>{
            override fun onItemClick(type: Int, position: GoodsOrderListModel) {
                when(type){
                    1->{
                        ARouter.getInstance().build("/base/path/RefundSingleActivity").withString("id",position.id)
                            .navigation(activity,22,LoginNavigationCallbackImpl())
                    }
                    2->{
                        ARouter.getInstance().build("/base/path/RefundInfoSingleActivity").withString("id",position.id)
                            .navigation(activity,22,LoginNavigationCallbackImpl())
                    }
                }
            }

        })
        requireView().shop_rv.adapter = adapter
        // Nested scrolling is off, so the list scrolls together with its parent refresh layout and
        // the recommendations below it.
        requireView().shop_rv.isNestedScrollingEnabled = false
        // Pull-up stays off while the content does not fill the screen, on top of the total-based
        // switch in the total observer.
        requireView().refresh.setEnableLoadMoreWhenContentNotFull(false)
        requireView().refresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Pull-down resets both page counters, so both results replace their lists rather
                // than append.
                page = 1
                this@PaymentFragment.model.getOrder(page.toString(), type)
                recommendPage = 1
                model.getCartCommendList(recommendPage)
            }
        })
        requireView().refresh.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // Pull-up pages only the recommendations; the commendListResult observer appends
                // the results and closes the load-more state.
                recommendPage++
                model.getCartCommendList(recommendPage)
            }
        })
        requireView().shop_rv_load_more.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Orders page forward only through this label. The next result appends because
                // page is now above 1.
                page++
                this@PaymentFragment.model.getOrder(page.toString(), type)
            }
        })

        requireView().commend_recycler.isNestedScrollingEnabled = false
        // The recommended goods lay out in a two-column grid.
        requireView().commend_recycler.layoutManager = GridLayoutManager(context, 2)
        commendAdapter = GoodsOrderRecycler(requireContext(), data)
        commendAdapter.setAddCartRecyclerCallback(goodsAddCartCallback)
        commendAdapter.setAddCollRecyclerCallback(goodsAddCollCallback)
        commendAdapter.setRecyclerCallback(goodsCallback)
        commendAdapter.setStyle("2")
        requireView().commend_recycler.adapter = commendAdapter
        (requireView().commend_recycler.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Loads the first page of recommendations. The first order page is loaded in onResume.
        model.getCartCommendList(recommendPage)
    }

    // Opens the goods' web page with request code 1.
    private val goodsCallback = object : RecyclerCallback<GoodsModel>{
        override fun onItemClick(position: GoodsModel) {
            ARouter.getInstance().build("/base/path/WebAct")
                .withString("goodsId",position.id)
                .navigation(activity,1,LoginNavigationCallbackImpl())
        }

    }
    private val goodsAddCollCallback = object : MultipleRecyclerCallback<GoodsModel>{
        override fun onItemClick(type: Int, position: GoodsModel) {
            // Sends the click type, the goods id and the goods' current favorite state as "1" or
            // "0". The collectionResult observer then redraws the cell.
            collModel.collection(type,position.id,if (position.isFavorite) "1" else "0")
        }
    }
    private val goodsAddCartCallback = object : RecyclerCallback<GoodsModel>{
        override fun onItemClick(position: GoodsModel) {
            // Records the goods being added, then asks for its options. The reply reaches the
            // picker2Result observer, which opens the picker popup.
            cartGoodsId = position.id
            cartGoodsNum = position.total
            model.getPicker2(position.id)
        }

    }
    // Assigned only in the picker2Result observer, which wraps its first read in a try.
    private lateinit var pop: BasePopupView
    // Resuming after any screen opened from here resets to page 1 and reloads the orders.
    override fun onResume() {
        super.onResume()
        // Each resume reloads from page 1, whose result replaces the list.
        page = 1
        model.getOrder(page.toString(), type)
    }

    // Only delegates to the superclass. The order list is refreshed by onResume, not here.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
