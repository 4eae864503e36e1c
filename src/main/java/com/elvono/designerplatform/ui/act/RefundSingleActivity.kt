/*
 * Builds a refund request for one item: it loads the refundable price for the routed id, lets the
 * user choose a handling type and a reason from bottom lists, collects up to nine photos and
 * submits. img8Data is shared by the photo grid adapter, the picker and submit, and while it holds
 * fewer than nine entries its last element is the plus marker. Tapping add goes through the
 * permission check to the Matisse picker, whose paths come back in onActivityResult under request
 * code 10008. Submit either uploads the photos together with the form or sends the form alone, and
 * the screen closes once RefundViewModel reports a result.
 */
package com.elvono.designerplatform.ui.act

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.helper.widget.Layer
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.RecyclerCallback
import com.elvono.designerplatform.ui.adapter.ReleaseImageRecycler
import com.elvono.designerplatform.utils.GifSizeFilter
import com.elvono.designerplatform.utils.Glide4Engine
import com.elvono.designerplatform.viewmodel.RefundViewModel
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.CaptureStrategy

import pub.devrel.easypermissions.EasyPermissions

class RefundSingleActivity: BaseActivity(), EasyPermissions.PermissionCallbacks {

    @Autowired(name = "id")
    @JvmField
    var id: String = ""

    /**
     * Picked image paths in selection order, followed by the plus marker whenever there are fewer
     * than nine entries; maxSelectable in open keeps the total at nine or below.
     */
    private var img8Data = ArrayList<String>()
    private lateinit var img8Adapter: ReleaseImageRecycler
    var reasonType: Int = 0
    /**
     * Index into typeList of the chosen handling type; it is sent as rtype and stays 0 until the
     * user picks.
     */
    var selectType: Int = 0
    val typeList = arrayOf("退款(仅退款不退货)", "退货退款", "换货")
    val reasonList = arrayOf("不想要了", "卖家缺货", "拍错了/订单信息错误", "其他")
    /**
     * Sentinel entry in img8Data, matched by value in hasPlus and filtered out before upload.
     */
    private var plus = "plus"
    private val model by lazy{ViewModelProvider(this).get(RefundViewModel::class.java)}
    /**
     * Refundable amount taken from infoResult; it stays empty until that result arrives, and
     * submit sends whatever it holds at that moment.
     */
    private var price = ""
    private val perms = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refund)
        model.infoResult.observe(this, Observer {
            price = it.show_price
            findViewById<TextView>(R.id.price_text).text = "￥${price}"
            findViewById<TextView>(R.id.tips_text).text =
                "提示:您可退款的最大金额为￥${price}"
        })
        // Any value from the refund or upload request closes the screen, because the value itself
        // is never inspected.
        model.requestResult.observe(this, Observer {
            finish()
        })
        model.getSingleInfo(id)
        setView()
    }

    private fun setView() {
        findViewById<ImageView>(R.id.break_btn).setOnClickListener {
            finish()
        }
        findViewById<Layer>(R.id.type_lay).setOnClickListener {
            XPopup.Builder(this@RefundSingleActivity)
                .isDestroyOnDismiss(true)
                .asBottomList("请选择处理方式", typeList,
                    OnSelectListener { position, text ->
                        selectType = position
                        findViewById<TextView>(R.id.type_text).text = text
                    }).show()
        }

        findViewById<Layer>(R.id.reason_lay).setOnClickListener {
            XPopup.Builder(this@RefundSingleActivity)
                .isDestroyOnDismiss(true)
                .asBottomList("请选择退款原因", reasonList,
                    OnSelectListener { position, text ->
                        reasonType = position
                        findViewById<TextView>(R.id.reason_text).text = text
                    }).show()
        }

        findViewById<TextView>(R.id.refund_submit).setOnClickListener {
            val params = HashMap<String, String>()
            params["id"] = id
            // Sends the position in typeList (for example 1 for the second option), while reason
            // below sends the displayed text rather than an index.
            params["rtype"] = "$selectType"
            params["reason"] = findViewById<TextView>(R.id.reason_text).text.toString()
            params["content"] = findViewById<EditText>(R.id.content_text).text.toString()
            params["price"] = price
            // More than one entry means at least one real photo: one photo gives [path, plus] with
            // size 2, no photo gives [plus] with size 1, and a full list of nine has no marker and
            // also uploads.
            if (img8Data.size>1){
                model.uploadImgSingle(img8Data.filter { it != plus }, params)
            }else{
                model.requestRefundSingle(params)
            }

        }

        findViewById<TextView>(R.id.refund_cancel).setOnClickListener {
            finish()
        }
        // The marker is added before the adapter is created, so the empty grid starts with that
        // single entry.
        addPlus()
        findViewById<RecyclerView>(R.id.img_recycler).layoutManager = GridLayoutManager(this, 3)
        img8Adapter = ReleaseImageRecycler(this, img8Data)
        img8Adapter.setRecyclerCloseCallback(object : RecyclerCallback<Int>{
            override fun onItemClick(position: Int) {
                img8Data.removeAt(position)
                img8Adapter.notifyItemRemoved(position)
                // Nine images had no marker; with one gone it comes back so more can be added.
                if (!hasPlus()) {
                    addPlus()
                    img8Adapter.notifyItemInserted(img8Data.size - 1)
                }
                // Refreshes from the removed position onward so later items rebind with their
                // shifted positions.
                img8Adapter.notifyItemRangeChanged(position, img8Data.size)

            }

        })
        img8Adapter.setRecyclerCallback(object : RecyclerCallback<String> {
            override fun onItemClick(position: String) {
                // 10008 is the code that onActivityResult checks, and it also travels through the
                // permission request to onPermissionsGranted.
                requestImg(10008)
            }
        })
        findViewById<RecyclerView>(R.id.img_recycler).adapter = img8Adapter
    }
    /**
     * permissions: Manifest.permission.WRITE_EXTERNAL_STORAGE
    Manifest.permission.CAMERA
     */
    private fun requestImg(request: Int) {
        // Opens the picker at once only when both permissions are held; otherwise the same request
        // code goes into the permission request so the grant callback can reuse it.
        if (EasyPermissions.hasPermissions(this, *perms)){
            open(request)
        }else{
            EasyPermissions.requestPermissions(this, getString(R.string.CAMERA_WRITE_EXTERNAL_STORAGE),
                request, *perms)

        }
    }

    private fun open(request: Int){
        Matisse.from(this)
            .choose(MimeType.ofImage())
            .showSingleMediaType(true)
            .countable(true)
            .capture(true)
            .captureStrategy(
                CaptureStrategy(true, "com.elvono.designerplatform.fileprovider")
            )
            .maxSelectable(9 - if (hasPlus()) img8Data.size - 1 else img8Data.size)
            .addFilter(GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
            .gridExpectedSize(
                resources.getDimensionPixelSize(R.dimen.grid_expected_size)
            )
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .thumbnailScale(0.85f)
            .imageEngine(Glide4Engine())
            .theme(R.style.Matisse_Dracula)
            .forResult(request)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10008 && resultCode == RESULT_OK){
            val list = Matisse.obtainPathResult(data)
            if (list.size>0){
                // Drops the marker before appending so that the new paths stay ahead of it; [a, b,
                // plus] with two picks becomes [a, b, c, d, plus].
                img8Data.removeAt(img8Data.size - 1)
                for (item in list){
                    img8Data.add(item)
                }
                // The marker comes back only while fewer than nine entries remain, so a full grid
                // of nine ends without it.
                addPlus()
                img8Adapter.notifyDataSetChanged()
            }
        }
    }


    /**
     * 添加加号
     */
    private fun addPlus() {
        // Appends only when there is room and no marker yet, so repeated calls never add a second
        // one.
        if (img8Data.size < 9 && !hasPlus()) {
            img8Data.add(plus)
        }
    }

    /**
     * 判断是否已有加号
     */
    private fun hasPlus(): Boolean {
        // Scans the whole list without stopping early and is true if any entry equals the marker.
        var hasPlus = false
        for (item in img8Data) {
            if (item == plus) {
                hasPlus = true
            }
        }
        return hasPlus
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result so that EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Checks every permission again because this callback can fire when only some of them were
        // granted; the picker opens only when all of them are held.
        if (EasyPermissions.hasPermissions(this, *this.perms)){
            open(requestCode)
        }
    }

    /**
     * Nothing happens on denial, so the picker simply stays closed.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    }
}
