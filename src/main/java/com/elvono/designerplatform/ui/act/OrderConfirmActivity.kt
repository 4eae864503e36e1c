/*
 * Shows an order confirmation screen. It asks OrderViewModel for the order data, renders prices,
 * discounts, address and goods in setInfo, and computes the payable total in getPrice. Coupon
 * choice, the credit switch and address selection update shared fields (selectedCoupon, couponId,
 * deducredit, addressId) that getPrice and the submit map read. getPrice dereferences orderInfo
 * with !!, so it must only run after the first orderResult has been stored by setInfo. Login,
 * address selection and payment are opened with request codes 1, 11 and 22, and their results are
 * handled in onActivityResult.
 */
package com.elvono.designerplatform.ui.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import app.ym.com.network.model.AddressListData
import app.ym.com.network.model.CouponListModel
import app.ym.com.network.model.OrderConfirmGoodsList
import app.ym.com.network.model.OrderConfirmModel

import com.alibaba.android.arouter.launcher.ARouter
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.elvono.designerplatform.Account
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import com.elvono.designerplatform.callback.RecyclerCallback
import com.elvono.designerplatform.interceptor.LoginNavigationCallbackImpl
import com.elvono.designerplatform.testModel.WebViewCallBack
import com.elvono.designerplatform.ui.adapter.OrderConfirmGoodsListAdapter
import com.elvono.designerplatform.ui.widget.CouponBottomCommentPopup
import com.elvono.designerplatform.viewmodel.OrderViewModel
import kotlinx.android.synthetic.main.activity_order_confirm.*
import java.util.Locale

class OrderConfirmActivity : BaseActivity() {
    /**
     * Created lazily on first access in onCreate and scoped to this activity.
     */
    private val model: OrderViewModel by lazy {
        ViewModelProvider(this).get(OrderViewModel::class.java)
    }
    /**
     * Backing list shared with the adapter; setInfo replaces its contents and then notifies the
     * adapter.
     */
    private val data = arrayListOf<OrderConfirmGoodsList>()
    private lateinit var adapter: OrderConfirmGoodsListAdapter

    @JvmField
    var bean: WebViewCallBack? = null

    /**
     * Filled by setInfo and handed to the coupon popup, which lists these coupons.
     */
    val couponList = arrayListOf<CouponListModel>()
    var selectedCoupon: CouponListModel? = null
    /**
     * Stays empty until a coupon is chosen; it is sent as "couponid" in both request shapes.
     */
    var couponId = ""
    /**
     * Set by setInfo; getPrice and the coupon callback use !! on it, so they throw if they run
     * before the first result arrives.
     */
    var orderInfo: OrderConfirmModel? = null
    /**
     * Kept so the coupon item callback can dismiss the popup that contains it.
     */
    var pop: BasePopupView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //软键盘弹出时平移窗口
        this.window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        )
        setContentView(R.layout.activity_order_confirm)
        // Every orderResult emission, including those triggered by a refresh, rebinds the whole
        // screen.
        model.orderResult.observe(this, Observer {
            setInfo(it)
        })
        // The emitted value is forwarded as "type". Request code 1 makes onActivityResult close
        // this screen if login does not return RESULT_OK.
        model.loginFail.observe(this, Observer {
            //登录
            ARouter.getInstance().
            build("/base/path/login").
            withString("type",it).
            navigation(this@OrderConfirmActivity,1)
        })
        // Opens payment with request code 22, passing the order id, serial, price, the displayed
        // total text and credit2. finish() then closes this screen right away.
        model.submitResult.observe(this, Observer {
            ARouter.getInstance().build("/base/path/PayAct")
                .withString("id", it.orderid)
                .withString("sn", it.ordersn)
                .withString("money", it.price)
                .withString("money2", tv_total_price.text.toString())
                .withString("money3", it.credit.get("credit2"))
                .navigation(
                    this@OrderConfirmActivity,
                    22,
                    LoginNavigationCallbackImpl()
                )
            finish()
        })
        break_btn.setOnClickListener{
            finish()
        }
        btn_pay.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Checks run in order: an address is required first, then an ID number, but only
                // when setInfo has shown the ID card row.
                if (addressId.isEmpty()){
                    Toast.makeText(this@OrderConfirmActivity,"请添加收货地址",Toast.LENGTH_SHORT).show()
                    return
                }
                if (id_card_lay.visibility == View.VISIBLE){
                    if (id_card_edit.text.toString().isEmpty()){
                        Toast.makeText(this@OrderConfirmActivity,"请填写身份信息",Toast.LENGTH_SHORT).show()
                        return
                    }
                }
                val hashMap = hashMapOf<String,String>()
                // Both shapes send remark, addressid, user_id, couponid and deducredit. The
                // direct-purchase branch adds optionid, total and id from bean.
                if (bean == null){
                    hashMap["remark"] = message_edit.text.toString()
                    hashMap["addressid"] = addressId
                    hashMap["user_id"] = Account.userId
                    hashMap["fromcart"] = "1"
                    hashMap["couponid"] = couponId
                    hashMap["deducredit"] = deducredit
                    if (id_card_lay.visibility == View.VISIBLE){
                        if (id_card_edit.text.toString().length>0){
                            hashMap["id_card"] = id_card_edit.text.toString()
                        }
                    }
                    model.orderSubmit(request = hashMap)
                }else{
                    hashMap["remark"] = message_edit.text.toString()
                    hashMap["addressid"] = addressId
                    hashMap["user_id"] = Account.userId
                    hashMap["optionid"] = bean!!.option
                    hashMap["fromcart"] = "0"
                    hashMap["total"] = bean!!.num
                    hashMap["id"] = bean!!.id
                    hashMap["couponid"] = couponId
                    hashMap["deducredit"] = deducredit
                    if (id_card_lay.visibility == View.VISIBLE){
                        if (id_card_edit.text.toString().length>0){
                            hashMap["id_card"] = id_card_edit.text.toString()
                        }
                    }
                    model.orderSubmit(request = hashMap)
                }
            }

        })
        // Pulling to refresh and loading more are disabled. The refresh listener and the
        // finishRefresh call in setInfo remain wired to the same load call.
        refresh.setEnableLoadMore(false)
        refresh.setEnableRefresh(false)
        refresh.setOnRefreshListener {
            model.orderConfirmByCart(bean)
        }
        // Initial load. Its result reaches the screen through the orderResult observer.
        model.orderConfirmByCart(bean)
        order_list.setNestedScrollingEnabled(false)
        order_list.layoutManager = LinearLayoutManager(this)
        adapter = OrderConfirmGoodsListAdapter(this,data)
        adapter.setOrderCallback(object : MultipleRecyclerCallback<OrderConfirmGoodsList>{
            override fun onItemClick(type: Int, position: OrderConfirmGoodsList) {

            }

        })
        order_list.adapter = adapter
        ll_address.setOnClickListener{
            ARouter.getInstance().build("/base/path/SelectAddressAct").
            navigation(this,11,LoginNavigationCallbackImpl())
        }
        credit_switch.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // The flag goes into the submit map as "1" or "0". The total is recomputed only
                // once order data exists.
                deducredit = if (isChecked) "1" else "0"
                if (orderInfo!=null){
                    tv_total_price.text = getPrice()
                }

            }
        })
        coupon_lay.setOnClickListener{
            pop = XPopup.Builder(this)
                .moveUpToKeyboard(false)
                .hasShadowBg(false)
                .isDestroyOnDismiss(true)
                .asCustom(
                    CouponBottomCommentPopup(
                        this,
                        couponList,
                        object : RecyclerCallback<CouponListModel>{
                            override fun onItemClick(it: CouponListModel) {
                                // Records the chosen coupon, shows its discount amount, and
                                // recomputes the total with the same coupon rule that getPrice
                                // uses.
                                coupon_title.text = "已选择 ${it.couponname}"
                                selectedCoupon = it
                                couponId = it.id
                                // Example with totalprice 100: backtype "0" with deduct 10 gives
                                // 90, so the row shows -￥10.00. Backtype "1" with discount 8 gives
                                // 100×0.8=80, so the row shows -￥20.00. Any other backtype leaves
                                // 100 and shows -￥0.00.
                                var discountedTotal = orderInfo!!.totalprice.toDouble()
                                if (selectedCoupon?.backtype == "0"){
                                    discountedTotal -= selectedCoupon!!.deduct.toDouble()
                                }else if (selectedCoupon?.backtype == "1"){
                                    discountedTotal *= selectedCoupon!!.discount.toDouble()*0.1
                                }
                                coupon.text = "-￥${String.format("%.2f",orderInfo!!.totalprice.toDouble()-discountedTotal)}"
                                coupon_num.visibility = View.GONE
                                if(orderInfo!=null){
                                    tv_total_price.text = getPrice()
                                }
                                pop?.dismiss()
                            }

                        }
                    )
                ).show()
        }
    }

    /**
     * Total = couponed totalprice − credit (only when the switch is on) + dispatch_price, floored
     * at zero and formatted to two decimals with Locale.ROOT. Example: coupon brings 100 down to
     * 80, credit 5, dispatch 10 → 85, returned as "85.00".
     */
    fun getPrice():String{
        var discountedTotal = orderInfo!!.totalprice.toDouble()
        if (selectedCoupon?.backtype == "0"){
            discountedTotal -= selectedCoupon!!.deduct.toDouble()
        }else if (selectedCoupon?.backtype == "1"){
            discountedTotal *= selectedCoupon!!.discount.toDouble()*0.1
        }
        var creditText = if (credit_switch.isChecked){
            orderInfo?.realtotalsell_credit
        } else{
            null
        }
        var creditAmount = creditText?.toDouble()?:0.0
        var dispatchText = orderInfo?.dispatch_price
        var dispatchAmount = dispatchText?.toDouble()?:0.0
        // Negative results are clamped. For example, 5 − 10 + 0 gives 0.00 instead of a negative
        // payable amount.
        var total = if(discountedTotal-creditAmount+dispatchAmount >0){
            discountedTotal-creditAmount+dispatchAmount
        }else{
            0.0
        }
        var totalText = String.format(Locale.ROOT, "%.2f", total)
        var styledTotal = SpannableString(totalText)
        var startIndex = totalText.lastIndexOf(".")
        var endIndex = totalText.length
        //新建一个改变字体大小的对象
        var sizeSpan =  RelativeSizeSpan(0.7f)
//设置文字大小，括号内参数0.7为默认尺寸的0.7倍（参数为float类型）
        styledTotal.setSpan(sizeSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return totalText
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * Stores the order and sets every price row, coupon and address field from it. Because it ends
     * by rebinding the goods list, it must run after adapter is assigned.
     */
    private fun setInfo(it: OrderConfirmModel) {
        orderInfo = it
        try {
            // When nounselect is true, credit deduction is forced on and the switch is locked, so
            // deducredit is always "1".
            if (it.nounselect){
                credit_switch.setChecked(true)
                credit_switch.setClickable(false)
                deducredit = "1"
            }
        } catch (e: Exception) {
        }
        // The default address is used only while no address has been chosen, so a later result
        // does not overwrite the user's selection.
        if (addressId.isEmpty()){
            it.isdefaultaddress?.let {
                tv_name.text = it.realname
                tv_phone.text = it.mobile
                tv_address.text = it.address ?: ""
                tv_address_city.text = (it.province ?: "") +
                        (it.city ?: "") + (it.area ?: "")
                addressId = it.id
            }
        }
        goods_money.text = "￥${String.format("%.2f", it.subtotal.toDouble())}"

        // Each optional discount row is shown only when its amount is non-empty and greater than
        // zero; otherwise it is hidden.
        if(!it.enoughdeduct.isNullOrEmpty()&&it.enoughdeduct.toDouble()>0){
            enough_money_lay.visibility = View.VISIBLE
            enough_money_subtitle.text = "单笔满￥${String.format("%.2f", it.enoughmoney.toDouble())}" +
                    "立减￥${String.format("%.2f", it.enoughdeduct.toDouble())}"
            enough_money.text = "-￥${String.format("%.2f", it.enoughdeduct.toDouble())}"
        }else{
            enough_money_lay.visibility = View.GONE
        }
        if(!it.merch_enoughdeduct.isNullOrEmpty()&&it.merch_enoughdeduct.toDouble()>0){
            merch_enough_money_lay.visibility = View.VISIBLE
            merch_enough_money_title.text = "商铺优惠   单笔满￥${String.format("%.2f", it.merch_enoughmoney.toDouble())}" +
                    "立减￥${String.format("%.2f", it.merch_enoughdeduct.toDouble())}"
            merch_enough_money.text = "-￥${String.format("%.2f", it.merch_enoughdeduct.toDouble())}"
        }else{
            merch_enough_money_lay.visibility = View.GONE
        }
        if(!it.member_discounts.isNullOrEmpty()&&it.member_discounts.toDouble()>0){
            member_discounts_lay.visibility = View.VISIBLE
            member_discounts.text = "-￥${String.format("%.2f", it.member_discounts.toDouble())}"
        }else{
            member_discounts_lay.visibility = View.GONE
        }
        if(!it.flash_sale_price.isNullOrEmpty()&&it.flash_sale_price.toDouble()>0){
            flash_sale_price_lau.visibility = View.VISIBLE
            flash_sale_price.text = "-￥${String.format("%.2f", it.flash_sale_price.toDouble())}"
        }else{
            flash_sale_price_lau.visibility = View.GONE
        }
        if(!it.merch_isdiscount_price.isNullOrEmpty()&&it.merch_isdiscount_price.toDouble()>0){
            merch_isdiscount_price_lay.visibility = View.VISIBLE
            merch_isdiscount_price.text = "-￥${String.format("%.2f", it.merch_isdiscount_price.toDouble())}"
        }else{
            merch_isdiscount_price_lay.visibility = View.GONE
        }
        // An integer greater than zero shows the ID card field, which btn_pay then requires to be
        // non-empty.
        if(!it.isidCard.isNullOrEmpty()&&it.isidCard.toInt()>0){
            id_card_lay.visibility = View.VISIBLE
        }else{
            id_card_lay.visibility = View.GONE
        }
        if(!it.dispatch_price.isNullOrEmpty()&&it.dispatch_price.toDouble()>0){
            dispatch_price_lay.visibility = View.VISIBLE
        }else{
            dispatch_price_lay.visibility = View.GONE
        }
        // Copies the coupons into couponList for the popup and shows their count. With no coupons
        // the whole coupon row is hidden.
        if(!it.coupon_list.isNullOrEmpty()){
            coupon_lay.visibility = View.VISIBLE
            coupon_num.visibility = View.VISIBLE
            couponList.clear()
            couponList.addAll(it.coupon_list)
            coupon_num.text = it.coupon_list.size.toString()
        }else{
            coupon_lay.visibility = View.GONE
            coupon_num.visibility = View.GONE
        }
        // A null credit value falls back to "0", so the row shows -￥0.00.
        credit.text = "-￥${String.format("%.2f", (it.realtotalsell_credit?:"0").toDouble())}"
        credit_num.text = it.realcredit1?:"0"
        dispatch_price.text = "￥${String.format("%.2f", it.dispatch_price.toDouble())}"
        try {
            tv_total_price.text = getPrice()
        } catch (e: Exception) {
            tv_total_price.text = getPrice()
        }
        refresh.finishRefresh()
        // Replaces the goods rather than appending, so repeated results do not duplicate items.
        data.clear()
        data.addAll(it.list)
        adapter.notifyDataSetChanged()

    }
    /**
     * Filled from the default address in setInfo or from the address picker result. While it is
     * empty, submission is blocked.
     */
    private var addressId = ""
    private var deducredit = "0"
    /**
     * Request code 11 is address selection, 22 is payment, and 1 is login. Only a failed login
     * finishes the screen on a non-OK result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 11&&resultCode == Activity.RESULT_OK){
            // A missing "address" extra leaves every field blank and addressId empty, which blocks
            // submission again.
            val item: AddressListData? = data?.getParcelableExtra( "address")
            tv_name.text = item?.realname?:""
            tv_phone.text = item?.mobile?:""
            tv_address.text = item?.address ?: ""
            tv_address_city.text = (item?.province ?: "") +
                    (item?.city ?: "") + (item?.area ?: "")
            addressId = item?.id?:""
        }else if (requestCode == 22&&resultCode == Activity.RESULT_OK){
            finish()
        }else if (requestCode == 1&&resultCode != Activity.RESULT_OK){
            finish()
        }

    }


}
