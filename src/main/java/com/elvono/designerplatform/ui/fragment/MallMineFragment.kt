/*
 * Builds the shop's personal page: profile and wallet figures, badge counts per order status, a
 * two-column grid of recommended goods with add-to-cart and favourite actions, and many entries
 * that open other screens through ARouter. onViewCreated registers LiveData observers on three
 * fragment-scoped ViewModels, wires the click listeners and starts the first recommendation load.
 * onResume re-requests the profile and order counts whenever the user is logged in. User actions
 * call ViewModel methods, and their results come back through the observers, which write straight
 * into the views. The fields data, recommendPage and pop are shared between these callbacks.
 */
package com.elvono.designerplatform.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.helper.widget.Layer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import app.ym.com.network.HttpConfig
import app.ym.com.network.model.GoodsModel

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.elvono.designerplatform.Account
import com.elvono.designerplatform.MyApplication
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import com.elvono.designerplatform.callback.RecyclerCallback
import com.elvono.designerplatform.interceptor.LoginNavigationCallbackImpl
import com.elvono.designerplatform.ui.adapter.GoodsCartRecycler
import com.elvono.designerplatform.ui.widget.PickerPopup
import com.elvono.designerplatform.viewmodel.CollectionViewModel
import com.elvono.designerplatform.viewmodel.OrderViewModel
import com.elvono.designerplatform.viewmodel.UserViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import de.hdodenhof.circleimageview.CircleImageView

class MallMineFragment : BaseFragment() {
    /**
     * Each ViewModel is obtained lazily on first use and scoped to this fragment, so all the
     * observers and requests below talk to the same instances.
     */
    private val model by lazy { ViewModelProvider(this).get(UserViewModel::class.java) }
    private val orderModel by lazy { ViewModelProvider(this).get(OrderViewModel::class.java) }
    private val collModel by lazy { ViewModelProvider(this).get(CollectionViewModel::class.java) }
    /**
     * Backing list handed to the adapter itself; it is changed in place and followed by a notify
     * call, so the grid always reflects this list.
     */
    private val data = ArrayList<GoodsModel>()
    /**
     * Assigned in onViewCreated; the LiveData observers only deliver once the view lifecycle is
     * started, after onViewCreated returns, so it is set before any observer reads it.
     */
    private lateinit var commendAdapter: GoodsCartRecycler
    /**
     * Page number for the recommendation list; it starts at 1, load-more increments it, and a
     * result for page 1 replaces the list instead of appending.
     */
    private var recommendPage = 1
    /**
     * Filled from the tapped goods by the add-cart callback just before the picker options are
     * requested.
     */
    private var cartGoodsId = ""
    private var cartGoodsNum = ""
    /**
     * Picker popup for adding to cart; it stays unassigned until the first picker result arrives,
     * which is why the picker observer guards its first access.
     */
    lateinit var pop: BasePopupView


    /**
     * Item tap opens the goods web page with the goods id, request code 1 and the login
     * interceptor callback; the parameter named position holds the tapped GoodsModel.
     */
    private val goodsCallback = object : RecyclerCallback<GoodsModel> {
        override fun onItemClick(position: GoodsModel) {
            ARouter.getInstance().build("/base/path/WebAct")
                .withString("goodsId", position.id)
                .navigation(activity, 1, LoginNavigationCallbackImpl())
        }

    }
    /**
     * Add-cart tap does not add anything yet; it asks for the goods' options, and the answer
     * arrives on picker2Result, which opens the picker.
     */
    private val goodsAddCartCallback = object : RecyclerCallback<GoodsModel> {
        override fun onItemClick(position: GoodsModel) {
            cartGoodsId = position.id
            cartGoodsNum = position.total
            orderModel.getPicker2(position.id)
        }
    }
    /**
     * Favourite tap forwards the adapter's type unchanged together with the current state, "1"
     * when already a favourite and "0" otherwise.
     */
    private val goodsAddCollCallback = object : MultipleRecyclerCallback<GoodsModel> {
        override fun onItemClick(type: Int, position: GoodsModel) {
            collModel.collection(type, position.id, if (position.isFavorite) "1" else "0")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The emitted value is converted to an Int and used as the adapter position, so only that
        // row is rebound; change animations are turned off further down, so the row does not
        // flash.
        collModel.collectionResult.observe(viewLifecycleOwner) {
            commendAdapter.notifyItemChanged(it.toInt())
        }
        // Ends the pull-to-refresh spinner, which is why the refresh listener only calls
        // finishRefresh itself on the logged-out path.
        model.infoResult.observe(viewLifecycleOwner) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            // The avatar's current drawable serves as the placeholder, so the old picture stays
            // visible while the new one loads, and def_a is shown on error.
            Glide.with(this)
                .load(it.avatar)
                .error(R.mipmap.def_a)
                .placeholder(requireView().findViewById<CircleImageView>(R.id.user_img).drawable)
                .into(requireView().findViewById<CircleImageView>(R.id.user_img))
            requireView().findViewById<TextView>(R.id.user_name).text = it.nickname
            requireView().findViewById<TextView>(R.id.wallet_integral).text = it.creditnum
            requireView().findViewById<TextView>(R.id.wallet_money).text = it.moneynum
            requireView().findViewById<TextView>(R.id.wallet_card).text = it.coupon
            // A null voucher leaves the row's visibility as it was; an empty one hides it and a
            // non-empty one shows it. The text is set in every case.
            val voucher = it.voucher
            if (voucher != null) {
                if (voucher.isNotEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.v_cher_lay).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.v_cher_lay).visibility =
                        View.GONE
                }
            }
            requireView().findViewById<TextView>(R.id.voucher_text).text = it.voucher
        }
        // The user is logged out locally and the page switches back to the login button.
        model.loginFail.observe(viewLifecycleOwner) {
            Account.logout(requireContext())
            requireView().findViewById<TextView>(R.id.login_btn).visibility = View.VISIBLE
            requireView().findViewById<Layer>(R.id.login_lay).visibility = View.GONE
        }
        // Page 1 clears the list first. For example, a first load of 10 items followed by
        // load-more page 2 with 10 more gives 20 rows. finishLoadMore is called on every result,
        // including page 1.
        orderModel.commendListResult.observe(viewLifecycleOwner) {
            if (recommendPage == 1) {
                data.clear()
            }
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            data.addAll(it)
            commendAdapter.notifyDataSetChanged()
        }
        // order_0 to order_4 drive the payment, shipment, delivery, received and return badges. A
        // count that parses to 0 hides its badge; any other value shows it with the raw string, so
        // "3" displays as 3.
        orderModel.redResult.observe(viewLifecycleOwner) {
            if (it.order_0.toInt() == 0) {
                requireView().findViewById<TextView>(R.id.waiting_for_payment_num).visibility =
                    View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.waiting_for_payment_num).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.waiting_for_payment_num).text =
                    it.order_0
            }
            if (it.order_1.toInt() == 0) {
                requireView().findViewById<TextView>(R.id.waiting_for_shipment_num).visibility =
                    View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.waiting_for_shipment_num).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.waiting_for_shipment_num).text =
                    it.order_1
            }
            if (it.order_2.toInt() == 0) {
                requireView().findViewById<TextView>(R.id.waiting_for_delivery_num).visibility =
                    View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.waiting_for_delivery_num).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.waiting_for_delivery_num).text =
                    it.order_2
            }
            if (it.order_3.toInt() == 0) {
                requireView().findViewById<TextView>(R.id.received_btn_num).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.received_btn_num).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.received_btn_num).text = it.order_3
            }
            if (it.order_4.toInt() == 0) {
                requireView().findViewById<TextView>(R.id.return_btn_num).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.return_btn_num).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.return_btn_num).text = it.order_4
            }
        }
        // Any picker still on screen is dismissed, and a fresh popup is built for every result.
        // isDestroyOnDismiss(true) means a dismissed popup is never shown again.
        orderModel.picker2Result.observe(viewLifecycleOwner) {
            // pop may not be initialized yet on the first picker result
            try {
                if (pop.isShow) {
                    pop.dismiss()
                }
            } catch (e: Exception) {
            }
            // The popup is given the picker result, and the selection it reports is sent to
            // addCart.
            pop = XPopup.Builder(context)
                .moveUpToKeyboard(false)
                .enableDrag(false)
                .isDestroyOnDismiss(true)
                .asCustom(PickerPopup(requireContext(), it, object :
                    MultipleRecyclerCallback<String> {
                    override fun onItemClick(quantity: Int, optionId: String) {
                        // The goods id comes from the picker result, and the option id and
                        // quantity are passed through as given.
                        orderModel.addCart(it.goods.id, optionId, quantity.toString())
                    }
                }))
            // A freshly built popup reports that it is dismissed, so this shows it.
            if (pop.isDismiss) {
                pop.show()
            }
        }
        // A finished add-to-cart closes the picker; pop has already been assigned by then, because
        // addCart is only called from inside the popup.
        orderModel.addResult.observe(viewLifecycleOwner) { pop.dismiss() }
        //用户信息
        requireView().findViewById<Layer>(R.id.login_lay).setOnClickListener {
            ARouter.getInstance().build("/base/path/UserInfoUsAct")
                .navigation(activity, 1, LoginNavigationCallbackImpl())
        }
        //积分
        requireView().findViewById<Layer>(R.id.wallet_integral_lay).setOnClickListener {
            // The "num" extra is the text currently on screen, so it carries whatever the last
            // profile load displayed.
            ARouter.getInstance().build("/base/path/IntegralActivity")
                .withString("num", requireView().findViewById<TextView>(R.id.wallet_integral).text.toString())
                .navigation(activity, 1, LoginNavigationCallbackImpl())
        }
        //余额
        requireView().findViewById<Layer>(R.id.wallet_money_lay).setOnClickListener {
            // Both the balance tile and the "more" text open the same screen with the same
            // displayed amount.
            ARouter.getInstance().build("/base/path/BalanceActivity")
                .withString("num", requireView().findViewById<TextView>(R.id.wallet_money).text.toString())
                .navigation(activity, 1, LoginNavigationCallbackImpl())
        }
        //余额点击
        requireView().findViewById<TextView>(R.id.wallet_more).setOnClickListener {
            ARouter.getInstance().build("/base/path/BalanceActivity")
                .withString("num", requireView().findViewById<TextView>(R.id.wallet_money).text.toString())
                .navigation(activity, 1, LoginNavigationCallbackImpl())
        }
        //卡卷
        requireView().findViewById<Layer>(R.id.wallet_card_lay).setOnClickListener {
            ARouter.getInstance().build("/base/path/MyCouponAct")
                .navigation(activity, 1, LoginNavigationCallbackImpl())
        }
        //全部订单
        requireView().findViewById<TextView>(R.id.order_more).setOnClickListener {
            // Order list type -2 is used for all orders; the buttons below pass 0 to 4 in the same
            // order as the badges they sit beside.
            ARouter.getInstance().build("/base/path/OrderAct")
                .withInt("type", -2)
                .navigation(activity, 1, LoginNavigationCallbackImpl())
        }
        //待付款
        requireView().findViewById<TextView>(R.id.waiting_for_payment).setOnClickListener {
            ARouter.getInstance().build("/base/path/OrderAct")
                .withInt("type", 0)
                .navigation(activity, 1, LoginNavigationCallbackImpl())
        }
        //待发货
        requireView().findViewById<TextView>(R.id.waiting_for_shipment).setOnClickListener {
            ARouter.getInstance().build("/base/path/OrderAct")
                .withInt("type", 1)
                .navigation(activity, 1, LoginNavigationCallbackImpl())
        }
        //待收货
        requireView().findViewById<TextView>(R.id.waiting_for_delivery).setOnClickListener {
            ARouter.getInstance().build("/base/path/OrderAct")
                .withInt("type", 2)
                .navigation(activity, 1, LoginNavigationCallbackImpl())
        }
        //待评价
        requireView().findViewById<TextView>(R.id.received).setOnClickListener {
            ARouter.getInstance().build("/base/path/OrderAct")
                .withInt("type", 3)
                .navigation(activity, 1, LoginNavigationCallbackImpl())
        }
        //退款/成功失败
        requireView().findViewById<TextView>(R.id.returnBtn).setOnClickListener {
            ARouter.getInstance().build("/base/path/OrderAct")
                .withInt("type", 4)
                .navigation(activity, 1, LoginNavigationCallbackImpl())
        }
        //协议
        requireView().findViewById<TextView>(R.id.other).setOnClickListener {
            // Page URLs are built on HttpConfig.BASE_URL, and the title is passed separately for
            // the h5 screen.
            ARouter.getInstance().build("/base/path/h5Activity")
                .withString("url", HttpConfig.BASE_URL + "app/agreement.html")
                .withString("title", "网上平台交易服务合同")
                .navigation(activity, LoginNavigationCallbackImpl())
        }
        //隐私
        requireView().findViewById<TextView>(R.id.other2).setOnClickListener {
            ARouter.getInstance().build("/base/path/h5Activity")
                .withString("url", HttpConfig.BASE_URL + "app/private.html")
                .withString("title", "隐私政策")
                .navigation(activity, LoginNavigationCallbackImpl())
        }
        //收货地址
        requireView().findViewById<TextView>(R.id.received_address).setOnClickListener {
            // Navigates from MyApplication.app_activity rather than from this fragment's activity.
            ARouter.getInstance().build("/base/path/AddressAct")
                .navigation(MyApplication.app_activity, 1, LoginNavigationCallbackImpl())
        }
        //我的收藏
        requireView().findViewById<TextView>(R.id.my_collection).setOnClickListener {
            ARouter.getInstance().build("/base/path/MyCollectionAct")
                .navigation(activity, 1, LoginNavigationCallbackImpl())
        }
        //我的足迹
        requireView().findViewById<TextView>(R.id.my_footprint).setOnClickListener {
            ARouter.getInstance().build("/base/path/MyHistoryAct")
                .navigation(activity, 1, LoginNavigationCallbackImpl())
        }
        //优惠卷
        requireView().findViewById<TextView>(R.id.coupon).setOnClickListener {
            ARouter.getInstance().build("/base/path/MyCouponAct")
                .navigation(activity, 1, LoginNavigationCallbackImpl())
        }
        //我的消息
        requireView().findViewById<TextView>(R.id.my_message).setOnClickListener {
            ARouter.getInstance().build("/base/path/MyMessageAct")
                .navigation(activity, 1, LoginNavigationCallbackImpl())
        }
        //我的信息
        requireView().findViewById<TextView>(R.id.other3).setOnClickListener {
            ARouter.getInstance().build("/base/path/MyInformationActivity")
                .navigation(activity, 1, LoginNavigationCallbackImpl())

        }
        //我的区域
        requireView().findViewById<TextView>(R.id.other4).setOnClickListener {
            ARouter.getInstance().build("/base/path/MyDistrictActivity")
                .navigation(activity, 1, LoginNavigationCallbackImpl())

        }
        //vipLevel
        requireView().findViewById<TextView>(R.id.vip_level).setOnClickListener {

        }
        // Like the VIP level entry above, this listener is registered with an empty body.
        requireView().findViewById<TextView>(R.id.act_order).setOnClickListener {

        }
        //关于我们
        requireView().findViewById<TextView>(R.id.about_us).setOnClickListener {
            ARouter.getInstance().build("/base/path/h5Activity")
                .withString("url", HttpConfig.BASE_URL + "app/about.html")
                .withString("title", "关于我们")
                .navigation(activity, LoginNavigationCallbackImpl())
        }
        //跳转登录
        requireView().findViewById<TextView>(R.id.login_btn).setOnClickListener {
            // Login opens with a custom enter and exit animation and goes through no login
            // interceptor callback.
            ARouter.getInstance().build("/base/path/login")
                .withTransition(R.anim.login_open_enter, R.anim.login_close_exit)
                .navigation(MyApplication.app_activity, 1)
        }

        //盲猜推荐列表
        requireView().findViewById<RecyclerView>(R.id.commend_recycler).isNestedScrollingEnabled =
            false
        // Two columns per row; nested scrolling was switched off on the line above.
        requireView().findViewById<RecyclerView>(R.id.commend_recycler).layoutManager =
            GridLayoutManager(context, 2)
        // The adapter receives the shared data list, and the three callbacks route item, add-cart
        // and favourite taps back to this fragment.
        commendAdapter = GoodsCartRecycler(requireContext(), data)
        commendAdapter.setAddCartRecyclerCallback(goodsAddCartCallback)
        commendAdapter.setAddCollRecyclerCallback(goodsAddCollCallback)
        commendAdapter.setRecyclerCallback(goodsCallback)
        commendAdapter.setStyle("2")
        requireView().findViewById<RecyclerView>(R.id.commend_recycler).adapter = commendAdapter
        (requireView().findViewById<RecyclerView>(R.id.commend_recycler).itemAnimator as SimpleItemAnimator)
            .supportsChangeAnimations = false
        // The first page is requested here once; later pages come only from load-more.
        orderModel.getCartCommendList(recommendPage)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
            .setOnLoadMoreListener {
                // The page number is advanced before the request, so the result for page 2 or
                // later is appended rather than replacing the list.
                recommendPage += 1
                orderModel.getCartCommendList(recommendPage)
            }
        // Pull-to-refresh reloads only the profile and order counts; recommendPage is not reset
        // and the recommendations are not re-requested.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener {
            if (MyApplication.isLogin()) {
                requireView().findViewById<TextView>(R.id.login_btn).visibility = View.GONE
                requireView().findViewById<Layer>(R.id.login_lay).visibility = View.VISIBLE
                model.getInfo()
                orderModel.getOrder("1", "0")
            } else {
                requireView().findViewById<TextView>(R.id.login_btn).visibility = View.VISIBLE
                requireView().findViewById<Layer>(R.id.login_lay).visibility = View.GONE
                // When logged out no profile request is made, so no infoResult will arrive to stop
                // the spinner; it is stopped here instead.
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            }
        }

    }

    /**
     * Runs on every return to the page, so coming back from login or from another screen switches
     * the header and refreshes the profile and counts.
     */
    override fun onResume() {
        super.onResume()
        if (MyApplication.isLogin()) {
            requireView().findViewById<TextView>(R.id.login_btn).visibility = View.GONE
            requireView().findViewById<Layer>(R.id.login_lay).visibility = View.VISIBLE
            model.getInfo()
            orderModel.getOrder("1", "0")
        } else {
            requireView().findViewById<TextView>(R.id.login_btn).visibility = View.VISIBLE
            requireView().findViewById<Layer>(R.id.login_lay).visibility = View.GONE
        }
    }

    /**
     * The layout is inflated without attaching it to the container, which is left to the fragment
     * manager.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mine_mall, container, false)
    }
}
