/*
 * Shows the detail of one refund request, looked up by the `id` extra. On create it asks
 * `RefundInfoViewModel` for the info, and the `infoResult` observer fills the three-step progress
 * bar, the status texts, the refund fields and the goods list. The observer refills the shared
 * `data` list, which `GoodsRefundRecycler` displays; tapping a goods item routes to a web page
 * with that item's goods id. The cancel button opens a confirm popup that calls
 * `OrderViewModel.orderCancelRefund` with the `orderId` kept from the latest info. Each time
 * `orderFinishResult` emits, the info is fetched again and the whole screen is redrawn.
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
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ym.com.network.model.RefundGoodsModel

import com.alibaba.android.arouter.launcher.ARouter
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.RecyclerCallback
import com.elvono.designerplatform.interceptor.LoginNavigationCallbackImpl
import com.elvono.designerplatform.ui.adapter.GoodsRefundRecycler
import com.elvono.designerplatform.utils.StatusBarUtil
import com.elvono.designerplatform.viewmodel.OrderViewModel
import com.elvono.designerplatform.viewmodel.RefundInfoViewModel

class RefundInfoActivity:BaseActivity() {

    private lateinit var adapter: GoodsRefundRecycler
    /**
     * Kept in a field so the confirm listener can dismiss the same dialog that was shown; each
     * cancel click replaces it with a new popup.
     */
    var popupView: BasePopupView? = null


    // Filled from the "id" intent extra by the ARouter syringe
    @JvmField
    var id: String = ""

    private val model: RefundInfoViewModel by lazy {
        ViewModelProvider(this).get(RefundInfoViewModel::class.java)
    }

    /**
     * Used for the cancel-refund call and for the `orderFinishResult` signal that triggers a
     * refresh.
     */
    val orderModel: OrderViewModel by lazy {
        ViewModelProvider(this).get(OrderViewModel::class.java)
    }

    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled in place
     * rather than reassigned.
     */
    private val data = ArrayList<RefundGoodsModel>()

    /**
     * Stays empty until the first info result arrives; afterwards it holds the order id sent with
     * a cancel request.
     */
    var orderId:String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refund_info)
        // Adds top padding equal to the status bar height, which pushes the toolbar contents below
        // the status bar.
        findViewById<Toolbar>(R.id.toolbar).setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0)

        findViewById<ImageView>(R.id.break_btn).setOnClickListener {
            finish()
        }

        // All three steps start in the "un" state until the first info result replaces them.
        findViewById<ImageView>(R.id.step_1).setBackgroundResource(R.drawable.refund_info_status_un)
        findViewById<ImageView>(R.id.step_2).setBackgroundResource(R.drawable.refund_info_status_un)
        findViewById<ImageView>(R.id.step_3).setBackgroundResource(R.drawable.refund_info_status_un)

        // LiveData delivers only to a started owner, so this observer first runs after `onCreate`
        // returns, by which point `adapter` has been assigned.
        model.infoResult.observe(this) { info ->

            orderId = info.refund.orderid

            // Hidden on every update; only status "0" and "2" show it again. A status not listed
            // below keeps it hidden and leaves the step visuals as they were.
            findViewById<TextView>(R.id.cancel_refund).visibility = View.GONE

            when (info.refund.status) {
                "0" -> {
                    findViewById<ImageView>(R.id.step_1).setBackgroundResource(R.drawable.refund_info_status_ed)
                    findViewById<TextView>(R.id.step_1_text).setTextColor(resources.getColor(R.color.refund_info_status_ed_text))

                    findViewById<ImageView>(R.id.step_2).setBackgroundResource(R.drawable.refund_info_status_ing)
                    findViewById<TextView>(R.id.step_2_text).setTextColor(resources.getColor(R.color.refund_info_status_ing))

                    findViewById<ImageView>(R.id.step_3).setBackgroundResource(R.drawable.refund_info_status_un)
                    findViewById<TextView>(R.id.step_3_text).setTextColor(resources.getColor(R.color.refund_info_status_un))

                    findViewById<View>(R.id.step_1_line).setBackgroundResource(R.color.refund_info_status_ing)
                    findViewById<View>(R.id.step_2_line).setBackgroundResource(R.color.refund_info_status_un)

                    findViewById<TextView>(R.id.step_3_text).text = "退款成功"

                    findViewById<TextView>(R.id.status_title).text = "请等待商家处理"
                    findViewById<TextView>(R.id.status_c_title).text = "您已成功发起退款申请，请耐心等待商家处理"
                    findViewById<TextView>(R.id.status_c_content).text = "商家同意或者超时未处理，系统将退款给您\n如果商家拒绝，您可以修改退款申请后再次发起，商家会重新处理"

                    findViewById<TextView>(R.id.cancel_refund).visibility = View.VISIBLE
                }
                "1" -> {
                    // Marks steps 1 and 2 done and step 3 current. The lines that follow set the
                    // texts for this final state.
                    statusFinish()

                    findViewById<TextView>(R.id.step_3_text).text = "退款成功"

                    findViewById<TextView>(R.id.status_title).text = "退款完成"
                    findViewById<TextView>(R.id.status_c_title).text = "您的退款申请商家已经处理"
                    findViewById<TextView>(R.id.status_c_content).text = "您的退换货申请已处理完成，感谢使用示例商城"
                }
                "2" -> {
                    // "2" changes no step visuals. It only sets the step 3 label, blanks the title
                    // and shows the cancel button, so the other texts keep their earlier values.
                    findViewById<TextView>(R.id.step_3_text).text = "退款成功"

                    findViewById<TextView>(R.id.status_title).text = ""
                    findViewById<TextView>(R.id.cancel_refund).visibility = View.VISIBLE
                }
                "3" -> {
                    statusFinish()

                    findViewById<TextView>(R.id.step_3_text).text = "退款成功"

                    findViewById<TextView>(R.id.status_title).text = "退款完成"
                    findViewById<TextView>(R.id.status_c_title).text = "您的退款申请商家已经处理"
                    findViewById<TextView>(R.id.status_c_content).text = "您的退换货申请已处理完成，感谢使用示例商城"
                }
                "4" -> {
                    statusFinish()

                    findViewById<TextView>(R.id.step_3_text).text = "退款成功"

                    findViewById<TextView>(R.id.status_title).text = "退款完成"
                    findViewById<TextView>(R.id.status_c_title).text = "您的退款申请商家已经处理"
                    findViewById<TextView>(R.id.status_c_content).text = "您的退换货申请已处理完成，感谢使用示例商城"

                }
                "5" -> {
                    statusFinish()

                    // "5", "-2" and "-1" reuse the finished layout but relabel step 3 with their
                    // own outcome.
                    findViewById<TextView>(R.id.step_3_text).text = "申请关闭"

                    findViewById<TextView>(R.id.status_title).text = "申请关闭"
                    findViewById<TextView>(R.id.status_c_title).text = "您的退款申请已经关闭"
                    findViewById<TextView>(R.id.status_c_content).text = "由于长时间未支付，该订单已经关闭，感谢使用示例商城"
                }
                "-2" -> {
                    statusFinish()

                    findViewById<TextView>(R.id.step_3_text).text = "申请取消"

                    findViewById<TextView>(R.id.status_title).text = "申请取消"

                    findViewById<TextView>(R.id.status_c_title).text = "您的退款申请已经取消"
                    findViewById<TextView>(R.id.status_c_content).text = "退换货申请已取消，感谢使用示例商城"
                }
                "-1" -> {
                    statusFinish()

                    findViewById<TextView>(R.id.step_3_text).text = "申请驳回"

                    findViewById<TextView>(R.id.status_title).text = "申请驳回"
                    // For "-1" the detail line shows the reply text from the server instead of a
                    // fixed message.
                    findViewById<TextView>(R.id.status_c_content).text = info.refund.reply
                    findViewById<TextView>(R.id.status_c_title).text = "您的退款申请商家予以驳回，原因如下"
                }
            }

            findViewById<TextView>(R.id.info_reason).text = info.refund.reason
            findViewById<TextView>(R.id.info_money).text = info.refund.applyprice
            findViewById<TextView>(R.id.info_time).text = info.refund.createtime
            findViewById<TextView>(R.id.info_sn).text = info.refund.refundno

            // The whole list is replaced on each result, so a full data-set change is signalled.
            data.clear()
            data.addAll(info.goods)
            adapter.notifyDataSetChanged()
        }
        
        orderModel.orderFinishResult.observe(this){
            // Requests the info again with the same `id`; the result arrives through `infoResult`,
            // which redraws everything.
            model.getInfo(id)
        }

        // Initial request; nothing on screen is filled until `infoResult` emits.
        model.getInfo(id)

        findViewById<TextView>(R.id.info_sn_copy).setOnClickListener {
            //获取剪贴板管理器：
            val cm: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

            // 创建普通字符型ClipData
            val mClipData = ClipData.newPlainText("Label", findViewById<TextView>(R.id.info_sn).text.toString())

            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData)

            Toast.makeText(this,"已复制到剪贴板",Toast.LENGTH_SHORT).show()
        }

        // Turns off nested scrolling for the list.
        findViewById<RecyclerView>(R.id.shop_rv).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.shop_rv).layoutManager = LinearLayoutManager(this)
        adapter = GoodsRefundRecycler(this, data)

        adapter.setRecyclerCallback(object : RecyclerCallback<RefundGoodsModel> {
            // Despite its name, `position` receives the tapped item model; its `goodsid` is passed
            // to the route. Navigation uses request code 1 and `LoginNavigationCallbackImpl` as
            // the callback.
            override fun onItemClick(position: RefundGoodsModel) {
                ARouter.getInstance().build("/base/path/WebAct")
                    .withString("goodsId",position.goodsid)
                    .navigation(this@RefundInfoActivity,1,LoginNavigationCallbackImpl())
            }
        })

        findViewById<RecyclerView>(R.id.shop_rv).adapter = adapter

        findViewById<TextView>(R.id.cancel_refund).setOnClickListener {
            // A new confirm popup is built on every click. The cancel listener is null, so "返回"
            // only closes the dialog.
            popupView = XPopup.Builder(this)
                .hasNavigationBar(false)
                .asConfirm("您确定要取消退换货么？", null,
                    "返回", "确定取消",
                    object :OnConfirmListener{
                        override fun onConfirm() {
                            popupView?.dismiss()
                            // Sends the `orderId` taken from the latest info result, not the
                            // refund `id`.
                            orderModel.orderCancelRefund(orderId)
                        }
                    }, null, false)

            popupView?.show()
        }
    }

    /**
     * Shared by the finished statuses; it only sets drawables and colours, and each caller sets
     * its own texts.
     */
    private fun statusFinish() {
        findViewById<ImageView>(R.id.step_1).setBackgroundResource(R.drawable.refund_info_status_ed)
        findViewById<TextView>(R.id.step_1_text).setTextColor(resources.getColor(R.color.refund_info_status_ed_text))

        findViewById<ImageView>(R.id.step_2).setBackgroundResource(R.drawable.refund_info_status_ed)
        findViewById<TextView>(R.id.step_2_text).setTextColor(resources.getColor(R.color.refund_info_status_ed_text))

        findViewById<ImageView>(R.id.step_3).setBackgroundResource(R.drawable.refund_info_status_ing)
        findViewById<TextView>(R.id.step_3_text).setTextColor(resources.getColor(R.color.refund_info_status_ing))

        findViewById<View>(R.id.step_1_line).setBackgroundResource(R.color.refund_info_status_ing)
        findViewById<View>(R.id.step_2_line).setBackgroundResource(R.color.refund_info_status_ing)
    }
}
