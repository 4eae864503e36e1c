/*
 * Shows the shopping cart grouped by merchant, with a paged grid of recommended goods below it.
 * Every cart-changing action (select, quantity or option update, delete, add) goes through
 * CartViewModel, and each result observer calls getCartList again. The cart list observer is
 * therefore the one place that rebuilds cartData, group and shopData and updates the totals.
 * managerState, toggled by manager() and passed to the adapter, decides whether the bottom button
 * checks out or deletes. Option pickers open in an XPopup kept in pop, and cartGoodsId and
 * cartGoodsNum carry the tapped row into the picker callbacks.
 */
package com.elvono.designerplatform.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import app.ym.com.network.manager.SharedPrefs
import app.ym.com.network.model.CartGoodsModel
import app.ym.com.network.model.GoodsModel

import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.JsonObject
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.elvono.designerplatform.Account
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import com.elvono.designerplatform.callback.MultipleRecyclerCallback2
import com.elvono.designerplatform.callback.RecyclerCallback
import com.elvono.designerplatform.interceptor.LoginNavigationCallbackImpl
import com.elvono.designerplatform.ui.adapter.Cart2Recycler
import com.elvono.designerplatform.ui.adapter.GoodsCartRecycler
import com.elvono.designerplatform.ui.widget.PickerPopup
import com.elvono.designerplatform.ui.widget.PickerPopupSelectOption
import com.elvono.designerplatform.utils.StatusBarUtil
import com.elvono.designerplatform.viewmodel.CartViewModel
import com.elvono.designerplatform.viewmodel.CollectionViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class MallCartFragment : BaseFragment() {

    /**
     * Cart2Recycler is given group and shopData once at creation, so observers change those maps
     * in place rather than replacing them, then call notifyDataSetChanged.
     */
    private lateinit var adapter: Cart2Recycler
    private lateinit var commendAdapter: GoodsCartRecycler
    /**
     * True while editing: checkbox taps are not sent to the server, and the bottom button deletes
     * the selected rows instead of checking out.
     */
    private var managerState = false
    lateinit var pop: BasePopupView

    private val cartData = ArrayList<CartGoodsModel>()
    private val shopData = HashMap<String, JsonObject>()
    private var group = HashMap<String, List<CartGoodsModel>>()
    /**
     * Holds cart row ids reported by adapter events 5 and 6; it is cleared on every cart reload.
     */
    private val errArr: HashSet<String> = HashSet()

    val model: CartViewModel by lazy { ViewModelProvider(this)[CartViewModel::class.java] }
    private val collModel: CollectionViewModel by lazy { ViewModelProvider(this)[CollectionViewModel::class.java] }

    /**
     * Last selected total as a string from the server; the checkout click proceeds only when it is
     * non-empty and parses to more than 0.
     */
    private var selectMoney = ""
    /**
     * Set before a picker request so the picker callback knows which cart row to update, together
     * with cartGoodsNum as the quantity to keep.
     */
    var cartGoodsId = ""
    var cartGoodsNum = ""
    private var cartTotal = ""
    private val data = ArrayList<GoodsModel>()
    /**
     * Recommendation page; starts at 1, is only increased by load-more and is not reset by
     * pull-to-refresh.
     */
    private var recommendPage: Int = 1

    /**
     * Reloading on every resume means the cart is current again after returning from order
     * confirmation or goods detail.
     */
    override fun onResume() {
        super.onResume()
        model.getCartList()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        model.cartListResult.observe(viewLifecycleOwner, {
            requireView().findViewById<TextView>(R.id.tv_total_price).text =
                "￥" + String.format("%.2f", it.totalprice.toDouble())
            cartTotal = it.total
            // In manage mode the button deletes, so it keeps its 删除 label until manager() leaves.
            if (!managerState) requireView().findViewById<TextView>(R.id.btn).text = "结算($cartTotal)"
            selectMoney = it.totalprice

            // All four collections are cleared together so group and shopData never keep merchants
            // from an earlier response.
            cartData.clear()
            errArr.clear()
            group.clear()
            shopData.clear()

            cartData.addAll(it.list)
            it.merch_user?.let { merchUsers -> shopData.putAll(merchUsers) }

            // groupBy keeps merchants in order of first appearance and keeps server order for rows
            // within each merchant.
            group.putAll(cartData.groupBy { goods -> goods.merchid })

            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            adapter.notifyDataSetChanged()

            // The cached color is passed alongside the server color, and the server value is
            // cached afterwards so the next view creation starts with it before any response
            // arrives.
            requireView().findViewById<ConstraintLayout>(R.id.root_lay)
                .setBackgroundColor(
                    strToHextColor(
                        it.cart_color, SharedPrefs.get().getString(
                            requireContext(), SharedPrefs.cart_color, "#ffffff"
                        )
                    )
                )
            SharedPrefs.get().putString(requireContext(), SharedPrefs.cart_color, it.cart_color)

        })

        model.commendListResult.observe(viewLifecycleOwner, {
            // Page 1 replaces the list; later pages append to it.
            if (recommendPage == 1) data.clear()
            data.addAll(it)
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            commendAdapter.notifyDataSetChanged()
        })

        model.loginFail.observe(viewLifecycleOwner, {
            // The refresh indicator is stopped before logging out so it does not keep spinning.
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            Account.logout(requireContext())
        })

        collModel.collectionResult.observe(viewLifecycleOwner, {
            // The collection result is used as the adapter position of the item whose favorite
            // state changed.
            commendAdapter.notifyItemChanged(it.toInt())
        })

        // Select, update and delete results carry no cart data, so each one triggers a full
        // reload.
        model.selectResult.observe(viewLifecycleOwner, {
            model.getCartList()
        })
        model.updateResult.observe(viewLifecycleOwner, {
            model.getCartList()
        })
        model.deleteResult.observe(viewLifecycleOwner, {
            model.getCartList()
            // Deleting can only start in edit mode, so toggling here returns the screen to normal
            // mode.
            manager()
        })

        model.pickerResult.observe(viewLifecycleOwner, {
            // For the first picker pop is not yet assigned, so reading it throws, and the empty
            // catch lets the new popup be built.
            try {
                if (pop.isShow) {
                    pop.dismiss()
                }
            } catch (e: Exception) {
            }

            // isDestroyOnDismiss makes each popup single-use, which is why a new one is built for
            // every picker result.
            pop = XPopup.Builder(context)
                .moveUpToKeyboard(false)
                .enableDrag(false)
                .isDestroyOnDismiss(true)
                .asCustom(PickerPopupSelectOption(requireContext(),
                    it, cartGoodsId, object : MultipleRecyclerCallback2<String> {
                        override fun onItemClick(id: String, optionId: String) {
                            pop.dismiss()
                            // Changing the option keeps the row's current quantity, saved earlier
                            // in cartGoodsNum.
                            model.updateGoods(id, optionId, cartGoodsNum)
                        }
                    }))

            if (pop.isDismiss) {
                pop.show()
            }
        })

        model.picker2Result.observe(viewLifecycleOwner, {
            try {
                if (pop.isShow) {
                    pop.dismiss()
                }
            } catch (e: Exception) {
            }

            pop = XPopup.Builder(context)
                .moveUpToKeyboard(false)
                .enableDrag(false)
                .isDestroyOnDismiss(true)
                .asCustom(PickerPopup(requireContext(), it, object : MultipleRecyclerCallback<String> {
                    override fun onItemClick(quantity: Int, optionId: String) {
                        // This picker supplies both quantity and option, and the goods is added as
                        // a cart entry for it.goods.id.
                        model.addCart(it.goods.id, optionId, quantity.toString())
                    }
                }))
            if (pop.isDismiss) {
                pop.show()
            }
        })
        model.addResult.observe(viewLifecycleOwner, {
            // The picker stays open until the server confirms the add.
            pop.dismiss()
            model.getCartList()
        })


        // Nested scrolling is turned off for both lists so they move with their parent container
        // rather than scrolling on their own.
        requireView().findViewById<RecyclerView>(R.id.cart_recycler).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.commend_recycler).isNestedScrollingEnabled =
            false
        requireView().findViewById<RecyclerView>(R.id.commend_recycler).layoutManager =
            GridLayoutManager(context, 2)
        commendAdapter = GoodsCartRecycler(requireContext(), data)
        commendAdapter.setAddCartRecyclerCallback(goodsAddCartCallback)
        commendAdapter.setAddCollRecyclerCallback(goodsAddCollCallback)
        commendAdapter.setRecyclerCallback(goodsCallback)
        commendAdapter.setStyle("2")

        requireView().findViewById<RecyclerView>(R.id.commend_recycler).adapter = commendAdapter
        (requireView().findViewById<RecyclerView>(R.id.commend_recycler).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false

        requireView().findViewById<ConstraintLayout>(R.id.root_lay)
            .setBackgroundColor(
                strToHextColor(
                    SharedPrefs.get().getString(requireContext(), SharedPrefs.cart_color, "#ffffff"),
                    SharedPrefs.get().getString(requireContext(), SharedPrefs.cart_color, "#ffffff")
                )
            )
        // For roles 4 and 5 the bottom bar loses its bottom margin.
        if (Account.role == "4" || Account.role == "5") {
            (requireView().findViewById<RelativeLayout>(R.id.rl_bottom).layoutParams as ConstraintLayout.LayoutParams).bottomMargin =
                0
        }
        requireView().findViewById<TextView>(R.id.btn).setOnClickListener {
            if (managerState) {
                // In edit mode an empty selection only shows a toast, and no delete request is
                // sent.
                if (adapter.getSelect().isEmpty()) {
                    Toast.makeText(context, "未选择商品", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                model.deleteGoods(adapter.getSelect().toTypedArray())
            } else {
                // An empty or zero total means nothing is selected, so checkout is skipped without
                // a message.
                if (selectMoney.isNotEmpty() && selectMoney.toDouble() > 0) {
                    ARouter.getInstance().build("/base/path/OrderConfirmAct")
                        .navigation(activity, 1, LoginNavigationCallbackImpl())
                }
            }
        }
        requireView().findViewById<TextView>(R.id.manager_btn).setOnClickListener {
            manager()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_check).setOnClickListener {
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener {
            model.getCartList()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener {
            recommendPage++
            model.getCartCommendList(recommendPage)
        }
        requireView().findViewById<RecyclerView>(R.id.cart_recycler).layoutManager =
            LinearLayoutManager(context)
        adapter = Cart2Recycler(requireContext(), group, shopData)
        adapter.setRecyclerCallback(object : MultipleRecyclerCallback<CartGoodsModel> {
            override fun onItemClick(type: Int, position: CartGoodsModel) {
                // Type codes come from the adapter: 0 or 1 is sent as the selected state, 3 opens
                // goods detail, 5 and 6 add or remove the row in errArr, and 9 opens the option
                // picker.
                when (type) {
                    in 0..1 -> {
                        // While editing, select taps are not sent to the server, so server-side
                        // selection and totals stay unchanged.
                        if (!managerState) {
                            model.selectGoods(position.id, type.toString())
                        }
                    }
                    5 -> {
                        errArr.add(position.id)
                    }
                    6 -> {
                        errArr.remove(position.id)
                    }
                    3 -> {
                        ARouter.getInstance().build("/base/path/WebAct")
                            .withString("goodsId", position.goodsid)
                            .navigation(activity, 1, LoginNavigationCallbackImpl())
                    }
                    9 -> {
                        cartGoodsId = position.id
                        cartGoodsNum = position.total
                        model.getPicker(position.goodsid)
                    }
                }
            }
        })
        adapter.setRecyclerNumberCallback(object : MultipleRecyclerCallback<CartGoodsModel> {
            override fun onItemClick(type: Int, position: CartGoodsModel) {
                // Here type is the new quantity, sent with the row's current option id.
                model.updateGoods(position.id, position.optionid, type.toString())
            }
        })

        requireView().findViewById<RecyclerView>(R.id.cart_recycler).adapter = adapter
        // Top padding equal to the status bar height keeps the title below the status bar.
        requireView().findViewById<TextView>(R.id.cart_title).setPadding(0, StatusBarUtil.getStatusBarHeight(context), 0, 0)

        // Recommendations load once here, while the cart itself loads in onResume.
        model.getCartCommendList(recommendPage)

    }

    /**
     * Labels are set from the state before the flip: leaving edit mode restores the checkout label
     * with the last cartTotal, and entering it shows the delete and cancel labels.
     */
    private fun manager() {
        if (managerState) {
            requireView().findViewById<TextView>(R.id.manager_btn).text = "编辑"
            requireView().findViewById<TextView>(R.id.btn).text = "结算($cartTotal)"
        } else {
            requireView().findViewById<TextView>(R.id.manager_btn).text = "取消"
            requireView().findViewById<TextView>(R.id.btn).text = "删除"
        }
        managerState = !managerState
        adapter.stateChange(managerState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_cart_mall, container, false)

    }

    //商品加入购物车按钮点击事件
    private val goodsAddCartCallback: RecyclerCallback<GoodsModel> = object : RecyclerCallback<GoodsModel> {
        // Opens the quick-add picker for a recommended goods; the quantity sent to addCart comes
        // from the picker, not from cartGoodsNum.
        override fun onItemClick(position: GoodsModel) {
            cartGoodsId = position.id
            cartGoodsNum= position.total
            model.getPicker2(position.id)

        }
    }

    //商品点击事件
    private val goodsCallback: RecyclerCallback<GoodsModel> = object : RecyclerCallback<GoodsModel> {
        override fun onItemClick(position: GoodsModel) {
            ARouter.getInstance().build("/base/path/WebAct").withString("goodsId", position.id)
                .navigation(activity, 1, LoginNavigationCallbackImpl())
        }
    }

    //商品加入收藏按钮点击事件
    private val goodsAddCollCallback: MultipleRecyclerCallback<GoodsModel> = object : MultipleRecyclerCallback<GoodsModel> {
        override fun onItemClick(type: Int, position: GoodsModel) {
            // Sends the goods' current favorite state as "1" or "0" together with the adapter's
            // type.
            collModel.collection(type, position.id, if (position.isFavorite) "1" else "0")
        }
    }
}
