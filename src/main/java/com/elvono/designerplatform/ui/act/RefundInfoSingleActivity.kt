/*
 * Shows one refund's progress and details. onCreate registers observers and requests the refund by
 * the injected id, and each infoResult emission redraws the three-step progress bar, the status
 * texts, the refund fields and the goods list. The cancel button opens a confirm popup that sends
 * orderCancelRefund for the orderId taken from the latest result. Each orderFinishResult emission
 * reloads the same refund, so the screen reflects the new status. Tapping a goods row opens a web
 * route with that goods id.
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
import androidx.lifecycle.Observer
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

class RefundInfoSingleActivity : BaseActivity() {

    @JvmField
    var id: String = ""

    private val model: RefundInfoViewModel by lazy {
        ViewModelProvider(this).get(RefundInfoViewModel::class.java)
    }

    internal val orderModel: OrderViewModel by lazy {
        ViewModelProvider(this).get(OrderViewModel::class.java)
    }

    /**
     * Shared by reference with GoodsRefundRecycler; the observer clears and refills this same list
     * instead of replacing it, so the adapter keeps seeing current rows.
     */
    private val data = ArrayList<RefundGoodsModel>()
    /**
     * Assigned further down in onCreate, after the first getSingleInfo call; the infoResult
     * observer calls notifyDataSetChanged on it, so it must be set before a result is delivered.
     */
    private lateinit var adapter: GoodsRefundRecycler
    /**
     * Empty until the first result arrives, so confirming a cancel before then sends an empty
     * order id.
     */
    var orderId = ""
    /**
     * Kept in a field so the confirm listener can dismiss the popup it belongs to; each tap on
     * cancel replaces it with a new popup.
     */
    var popupView: BasePopupView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refund_info)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // Adds top padding equal to the status bar height, which pushes the toolbar contents below
        // the status bar.
        toolbar.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0)
        findViewById<ImageView>(R.id.break_btn).setOnClickListener {
            finish()
        }

        // All three step icons start in the "un" drawable until a result sets them.
        findViewById<ImageView>(R.id.step_1).setBackgroundResource(R.drawable.refund_info_status_un)
        findViewById<ImageView>(R.id.step_2).setBackgroundResource(R.drawable.refund_info_status_un)
        findViewById<ImageView>(R.id.step_3).setBackgroundResource(R.drawable.refund_info_status_un)

        model.infoResult.observe(this, Observer {
            orderId = it.refund.orderid
            // Hidden on every result; only statuses "0" and "2" make it visible again. A status
            // string matching no branch leaves it hidden and leaves the step views and titles as
            // the previous result set them.
            findViewById<TextView>(R.id.cancel_refund).visibility = View.GONE
            // "0" marks step 1 done and step 2 in progress. "2" changes only texts and cancel
            // visibility. "1", "3", "4", "5", "-2" and "-1" all call statusFinish and differ only
            // in the texts they show.
            when (it.refund.status) {
                "0" -> {
                    findViewById<ImageView>(R.id.step_1).setBackgroundResource(R.drawable.refund_info_status_ed)
                    findViewById<TextView>(R.id.step_1_text).setTextColor(
                            resources.getColor(
                                    R.color.refund_info_status_ed_text
                            )
                    )
                    findViewById<ImageView>(R.id.step_2).setBackgroundResource(R.drawable.refund_info_status_ing)
                    findViewById<TextView>(R.id.step_2_text).setTextColor(
                            resources.getColor(
                                    R.color.refund_info_status_ing
                            )
                    )
                    findViewById<ImageView>(R.id.step_3).setBackgroundResource(R.drawable.refund_info_status_un)
                    findViewById<TextView>(R.id.step_3_text).setTextColor(
                            resources.getColor(
                                    R.color.refund_info_status_un
                            )
                    )
                    // The first connector takes the in-progress colour and the second stays in the
                    // not-yet colour, matching step 2 being current.
                    findViewById<View>(R.id.step_1_line).setBackgroundResource(R.color.refund_info_status_ing)
                    findViewById<View>(R.id.step_2_line).setBackgroundResource(R.color.refund_info_status_un)

                    findViewById<TextView>(R.id.step_3_text).text = "退款成功"
                    findViewById<TextView>(R.id.status_title).text = "请等待商家处理"
                    findViewById<TextView>(R.id.status_c_title).text = "您已成功发起退款申请，请耐心等待商家处理"
                    findViewById<TextView>(R.id.status_c_content).text = "商家同意或者超时未处理，系统将退款给您\n如果商家拒绝，您可以修改退款申请后再次发起，商家会重新处理"

                    findViewById<TextView>(R.id.cancel_refund).visibility = View.VISIBLE
                }
                "1" -> {
                    statusFinish()
                    findViewById<TextView>(R.id.step_3_text).text = "退款成功"
                    findViewById<TextView>(R.id.status_title).text = "退款完成"
                    findViewById<TextView>(R.id.status_c_title).text = "您的退款申请商家已经处理"
                    findViewById<TextView>(R.id.status_c_content).text = "您的退换货申请已处理完成，感谢使用星河优选"
                }
                "2" -> {
                    findViewById<TextView>(R.id.step_3_text).text = "退款成功"
                    // Only the title is cleared here; status_c_title and status_c_content keep
                    // whatever the layout or an earlier result left in them.
                    findViewById<TextView>(R.id.status_title).text = ""
                    findViewById<TextView>(R.id.cancel_refund).visibility = View.VISIBLE
                }
                "3" -> {
                    statusFinish()
                    findViewById<TextView>(R.id.step_3_text).text = "退款成功"
                    findViewById<TextView>(R.id.status_title).text = "退款完成"
                    findViewById<TextView>(R.id.status_c_title).text = "您的退款申请商家已经处理"
                    findViewById<TextView>(R.id.status_c_content).text = "您的退换货申请已处理完成，感谢使用星河优选"
                }
                "4" -> {
                    statusFinish()
                    findViewById<TextView>(R.id.step_3_text).text = "退款成功"
                    findViewById<TextView>(R.id.status_title).text = "退款完成"
                    findViewById<TextView>(R.id.status_c_title).text = "您的退款申请商家已经处理"
                    findViewById<TextView>(R.id.status_c_content).text = "您的退换货申请已处理完成，感谢使用星河优选"
                }
                "5" -> {
                    statusFinish()
                    findViewById<TextView>(R.id.step_3_text).text = "申请关闭"
                    findViewById<TextView>(R.id.status_title).text = "申请关闭"
                    findViewById<TextView>(R.id.status_c_title).text = "您的退款申请已经关闭"
                    findViewById<TextView>(R.id.status_c_content).text = "由于长时间未支付，该订单已经关闭，感谢使用星河优选"
                }
                "-2" -> {
                    statusFinish()
                    findViewById<TextView>(R.id.step_3_text).text = "申请取消"
                    findViewById<TextView>(R.id.status_title).text = "申请取消"
                    findViewById<TextView>(R.id.status_c_title).text = "您的退款申请已经取消"
                    findViewById<TextView>(R.id.status_c_content).text = "退换货申请已取消，感谢使用星河优选"
                }
                "-1" -> {
                    statusFinish()
                    findViewById<TextView>(R.id.step_3_text).text = "申请驳回"
                    findViewById<TextView>(R.id.status_title).text = "申请驳回"
                    // For "-1", the content line shows the merchant's reply text from the result
                    // instead of fixed wording.
                    findViewById<TextView>(R.id.status_c_content).text = it.refund.reply
                    findViewById<TextView>(R.id.status_c_title).text =
                            "您的退款申请商家予以驳回，原因如下"
                }
            }
            findViewById<TextView>(R.id.info_reason).text = it.refund.reason
            findViewById<TextView>(R.id.info_money).text = it.refund.applyprice
            findViewById<TextView>(R.id.info_time).text = it.refund.createtime
            findViewById<TextView>(R.id.info_sn).text = it.refund.refundno
            // The list is refilled in place and followed by a full change notification, so removed
            // or reordered goods are redrawn.
            data.clear()
            data.addAll(it.goods)
            adapter.notifyDataSetChanged()

        })
        // Each emission re-requests the same refund id, which sends a new infoResult and redraws
        // the whole status section.
        orderModel.orderFinishResult.observe(this, Observer {
            model.getSingleInfo(id)
        })

        // Initial load; if no "id" extra was injected, this requests with an empty id.
        model.getSingleInfo(id)

        // Copies whatever text info_sn currently shows, so tapping before the first result copies
        // an empty string.
        findViewById<TextView>(R.id.info_sn_copy).setOnClickListener {
            val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.setPrimaryClip(
                    ClipData.newPlainText(
                            "Label",
                            findViewById<TextView>(R.id.info_sn).text.toString()
                    )
            )
            Toast.makeText(this, "已复制到剪贴板", Toast.LENGTH_SHORT).show()
        }

        findViewById<RecyclerView>(R.id.shop_rv).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.shop_rv).layoutManager = LinearLayoutManager(this)
        adapter = GoodsRefundRecycler(this, data)
        adapter.setRecyclerCallback(object : RecyclerCallback<RefundGoodsModel> {
            // Despite its name, position is the clicked RefundGoodsModel. Its goodsid is passed as
            // "goodsId" to /base/path/WebAct, which is started for result with request code 1 and
            // LoginNavigationCallbackImpl as the navigation callback.
            override fun onItemClick(position: RefundGoodsModel) {
                ARouter.getInstance().build("/base/path/WebAct").withString(
                        "goodsId",
                        position.goodsid
                ).navigation(this@RefundInfoSingleActivity, 1, LoginNavigationCallbackImpl())
            }
        })
        findViewById<RecyclerView>(R.id.shop_rv).adapter = adapter

        findViewById<TextView>(R.id.cancel_refund).setOnClickListener {
            // A new confirm popup is built on every tap, with no content text and both buttons
            // shown. Only the confirm listener does work: it dismisses the popup and requests
            // cancellation for the current orderId.
            popupView = XPopup.Builder(this)
                    .hasNavigationBar(false)
                    .asConfirm("您确定要取消退换货么？", null, "返回", "确定取消", object :
                            OnConfirmListener {
                        override fun onConfirm() {
                            popupView?.dismiss()
                            orderModel.orderCancelRefund(orderId)
                        }
                    }, null, false)
            popupView?.show()
        }

    }

    /**
     * Marks steps 1 and 2 done, step 3 in progress, and both connectors in the in-progress colour.
     * Callers then set step 3's label and the status texts for their own status.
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
