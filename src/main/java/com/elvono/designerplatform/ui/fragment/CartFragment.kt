/*
 * Shows the cart list and handles selection, quantity and option changes, deletion and checkout,
 * all through CartViewModel. Each onResume, pull-to-refresh and every select, update or delete
 * result calls getCartList. Its result is handled by the cartListResult observer, which clears and
 * refills cartData, group and shopData and then notifies the adapter, which was built with those
 * same map instances. managerState decides whether the bottom button deletes the selected items or
 * goes to checkout. The option picker needs cartGoodsId and cartGoodsNum to be set before
 * getPicker is called.
 */
package com.elvono.designerplatform.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ym.com.network.manager.SharedPrefs
import app.ym.com.network.model.CartGoodsModel
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.JsonObject
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.elvono.designerplatform.Account
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import com.elvono.designerplatform.callback.MultipleRecyclerCallback2
import com.elvono.designerplatform.interceptor.LoginNavigationCallbackImpl
import com.elvono.designerplatform.ui.adapter.Cart2Recycler
import com.elvono.designerplatform.ui.widget.PickerPopupSelectOption
import com.elvono.designerplatform.viewmodel.CartViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class CartFragment : BaseFragment() {
    /**
     * False means the bottom button checks out and true means it deletes; manager_btn flips it and
     * the adapter is told the new value.
     */
    private var managerState = false
    private lateinit var adapter: Cart2Recycler
    private val cartData = arrayListOf<CartGoodsModel>()
        private val shopData = hashMapOf<String, JsonObject>()
    /**
     * Cart items keyed by merchid, rebuilt from cartData on every load.
     */
    private var group: HashMap<String, List<CartGoodsModel>> = hashMapOf()
    /**
     * Ids the adapter marks through callback types 5 and 6; they are emptied on every reload and
     * deleted along with the selected items.
     */
    private val errArr = hashSetOf<String>()

    private val model : CartViewModel by lazy {
        ViewModelProvider(this).get(CartViewModel::class.java)
    }

    lateinit var pop:BasePopupView

    /**
     * The raw totalprice string; checkout runs only when it is non-empty and parses to more than
     * zero.
     */
    private var selectMoney = ""

    /**
     * Set by callback type 9 before getPicker, so the picker result updates this cart row and
     * keeps its current quantity.
     */
    var cartGoodsId = ""
    var cartGoodsNum = ""


    override fun onResume() {
        super.onResume()
        model.getCartList()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_cart, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        model.cartListResult.observe(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.tv_total_price).text = "￥" + "%.2f".format(it.totalprice.toDouble())
            selectMoney = it.totalprice
            // Clearing first keeps repeated loads from stacking duplicates.
            cartData.clear()
            errArr.clear()
            group.clear()
            shopData.clear()

            cartData.addAll(it.list)
            if (it.merch_user != null) {
                shopData.putAll(it.merch_user)
            }
            // For example, two items with merchid "a" and one with "b" give group {"a": [2 items],
            // "b": [1 item]}.
            group.putAll(cartData.groupBy { it.merchid })

            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()

            adapter.notifyDataSetChanged()

            // The stored color goes in as the second argument, and the new cart_color is then
            // saved for the next launch.
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setBackgroundColor(
                strToHextColor(
                    it.cart_color,
                    SharedPrefs.get().getString(
                        requireContext(),
                        SharedPrefs.cart_color,
                        "#ffffff"
                    )
                )
            )
            SharedPrefs.get()
                .putString(requireContext(), SharedPrefs.cart_color, it.cart_color)
        }
        // Until the first result arrives, the saved color is used, or "#ffffff" if none has been
        // stored.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setBackgroundColor(
            strToHextColor(
                SharedPrefs.get()
                    .getString(requireContext(), SharedPrefs.cart_color, "#ffffff"),
                SharedPrefs.get()
                    .getString(requireContext(), SharedPrefs.cart_color, "#ffffff")
            )
        )

        model.loginFail.observe(viewLifecycleOwner) {

        }

        // The whole list is reloaded after each change instead of patching local state.
        model.selectResult.observe(viewLifecycleOwner){
            model.getCartList()
        }
        model.updateResult.observe(viewLifecycleOwner){
            model.getCartList()
        }
        model.deleteResult.observe(viewLifecycleOwner) {
            model.getCartList()
        }

        // Any picker already showing is dismissed before a new one replaces pop.
        model.pickerResult.observe(viewLifecycleOwner){
            try {
                if (pop.isShow()){// pop 可能尚未初始化
                    pop.dismiss()
                }
            } catch (e: Exception) {
            }

            // The popup is destroyed on dismiss; picking an option updates cartGoodsId with that
            // option and the quantity saved in cartGoodsNum.
            pop = XPopup.Builder(context)
                .moveUpToKeyboard(false)
                .enableDrag(false)
                .isDestroyOnDismiss(true)
                .asCustom(PickerPopupSelectOption(requireContext(), it,cartGoodsId, object : MultipleRecyclerCallback2<String>{
                    override fun onItemClick(id: String, optionId: String) {
                        pop.dismiss()

                        model.updateGoods(id, optionId, cartGoodsNum)
                    }
                }))

            if (pop.isDismiss()){
                pop.show()
            }
        }

        // For roles "4" and "5", the bottom margin of rl_bottom is set to zero.
        if (Account.role == "4" || Account.role == "5") {
            val params = requireView().findViewById<RelativeLayout>(R.id.rl_bottom).layoutParams
            (params as ConstraintLayout.LayoutParams).bottomMargin = 0
        }

        requireView().findViewById<ImageView>(R.id.break_btn).setOnClickListener {
            activity?.finish()
        }

        requireView().findViewById<Button>(R.id.btn).setOnClickListener {
            if (managerState) {
                // Both "1" and "true" count as selected.
                val arr =
                    cartData.filter { it.selected == "1" || it.selected == "true" }.map { it.id }

                // errArr 不为空时其中的商品一并删除
                if (errArr.isNotEmpty()) {
                    // errArr is a set, so an id that is both marked and selected is sent only
                    // once.
                    errArr.addAll(arr)
                    model.deleteGoods(errArr.toTypedArray())
                } else {
                    model.deleteGoods(arr.toTypedArray())
                }
            } else {
                // 结算
                if (selectMoney.isNotEmpty() && selectMoney.toDouble() > 0) {
                    // Opens the order confirm page with request code 1 through
                    // LoginNavigationCallbackImpl.
                    ARouter.getInstance().build("/base/path/OrderConfirmAct")
                        .navigation(activity, 1, LoginNavigationCallbackImpl())
                }
            }
        }

        // The labels are switched based on the old state before the state is flipped.
        requireView().findViewById<TextView>(R.id.manager_btn).setOnClickListener {
            if (managerState) {
                requireView().findViewById<TextView>(R.id.manager_btn).text = "管理"
                requireView().findViewById<Button>(R.id.btn).text = "结算"
            } else {
                requireView().findViewById<TextView>(R.id.manager_btn).text = "取消"
                requireView().findViewById<Button>(R.id.btn).text = "删除"
            }
            managerState = !managerState

            adapter.stateChange(managerState)
        }

        requireView().findViewById<LinearLayout>(R.id.ll_check).setOnClickListener {
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener {
            model.getCartList()
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)

        requireView().findViewById<RecyclerView>(R.id.cart_recycler).layoutManager =
            LinearLayoutManager(context)

        // The observer above uses adapter, but LiveData only delivers once viewLifecycleOwner is
        // started, so this assignment happens before the first delivery.
        adapter = Cart2Recycler(requireContext(),group, shopData)

        adapter.setRecyclerCallback(object : MultipleRecyclerCallback<CartGoodsModel> {
            override fun onItemClick(type: Int, position: CartGoodsModel) {
                // Type 0 or 1 is sent as the selection value, 5 and 6 add or remove the id in
                // errArr, 3 opens WebAct with goodsid, and 9 loads the option picker.
                when(type) {
                    in 0..1 -> model.selectGoods(position.id, "$type")
                    5 -> errArr.add(position.id)
                    6 -> errArr.remove(position.id)
                    3 -> ARouter.getInstance()
                        .build("/base/path/WebAct")
                        .withString("goodsId", position.goodsid)
                        .navigation(activity, 1, LoginNavigationCallbackImpl())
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
                // Here type is the new quantity, so type 3 sends "3" and keeps the item's current
                // optionid.
                model.updateGoods(position.id, position.optionid, "$type")
            }
        })

        requireView().findViewById<RecyclerView>(R.id.cart_recycler).adapter = adapter
    }
}
