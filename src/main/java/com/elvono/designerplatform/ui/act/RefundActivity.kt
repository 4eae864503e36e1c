/*
 * Runs a refund request screen for the order whose id is in id: it loads the refundable amount,
 * lets the user pick a handling type and a reason from bottom lists, attach up to 9 images and
 * submit. onCreate registers observers on infoResult and requestResult, then calls getInfo(id) and
 * setView. img8Data is shared by the grid adapter, the picker and submit, and holds image paths
 * followed by the "plus" placeholder while there are fewer than 9 entries. Picking runs
 * requestImg, then a permission check, then open (Matisse), and ends in onActivityResult under
 * request code 10008.
 */
package com.elvono.designerplatform.ui.act

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.helper.widget.Layer
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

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

class RefundActivity : BaseActivity(),EasyPermissions.PermissionCallbacks {
    private val model by lazy { ViewModelProvider(this)[RefundViewModel::class.java] }
    private lateinit var img8Adapter: ReleaseImageRecycler
    private val perms: Array<String> = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )
    @JvmField var id = ""
    /**
     * Position picked in reasonList; it is kept here, but submit sends the label text instead.
     */
    var reasonType = 0
    /**
     * Position picked in typeList, sent as rtype; it is 0 until the user picks.
     */
    var selectType = 0
    val typeList = arrayOf("退款(仅退款不退货)","退货退款","换货")
    val reasonList = arrayOf("不想要了","卖家缺货","拍错了/订单信息错误","其他")
    /**
     * Placeholder value stored in img8Data that marks the add-image cell, not a real path.
     */
    private var plus = "plus"
    private var img8Data = ArrayList<String>()
    /**
     * Refundable amount from show_price; it stays empty until infoResult arrives and is sent as-is
     * on submit.
     */
    private var price = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refund)

        model.infoResult.observe(this, Observer {
            // A null show_price becomes an empty string, so the labels show only the currency
            // sign.
            price = it.show_price ?: ""
            findViewById<TextView>(R.id.price_text).text = "￥${price}"
            findViewById<TextView>(R.id.tips_text).text = "提示:您可退款的最大金额为￥${price}"
        })

        // Any request result closes the screen, whatever its content.
        model.requestResult.observe(this, Observer {
            finish()
        })

        model.getInfo(id)

        setView()
    }

    private fun setView(){
        findViewById<ImageView>(R.id.break_btn).setOnClickListener {
            finish()
        }
        findViewById<Layer>(R.id.type_lay).setOnClickListener {
            XPopup.Builder(this).isDestroyOnDismiss(true)
                .asBottomList("请选择处理方式", typeList,object : OnSelectListener {
                    override fun onSelect(position: Int, text: String) {
                        selectType = position
                        findViewById<TextView>(R.id.type_text).text = text
                    }
                }).show();
        }
        findViewById<Layer>(R.id.reason_lay).setOnClickListener {
            XPopup.Builder(this).isDestroyOnDismiss(true)
                .asBottomList("请选择退款原因", reasonList,object : OnSelectListener {
                    override fun onSelect(position: Int, text: String) {
                        reasonType = position
                        findViewById<TextView>(R.id.reason_text).text = text
                    }
                }).show();
        }
        findViewById<TextView>(R.id.refund_submit).setOnClickListener {
            var map = HashMap<String,String>()
            map["id"] = id
            map["rtype"] = "$selectType"
            // Sends whatever text reason_text holds, so with no pick it is the layout's default
            // text.
            map["reason"] = findViewById<TextView>(R.id.reason_text).text.toString()
            map["content"] = findViewById<EditText>(R.id.content_text).text.toString()
            map["price"] = price
            // The placeholder is present whenever there are fewer than 9 entries, so a size above
            // 1 means at least one real image. Only the placeholder gives size 1 and shows the
            // toast.
            if (img8Data.size > 1) {
                model.uploadImg(img8Data.filter { it != plus } as ArrayList<String>,map)
            }else{
                Toast.makeText(this, "请上传图片", Toast.LENGTH_SHORT).show()
            }
        }
        findViewById<TextView>(R.id.refund_cancel).setOnClickListener {
            finish()
        }
        // The placeholder has to be in img8Data before the adapter is built, so the first cell is
        // the add button.
        addPlus()
        findViewById<RecyclerView>(R.id.img_recycler).layoutManager = GridLayoutManager(this,3)
        img8Adapter = ReleaseImageRecycler(this, img8Data)
        img8Adapter.setRecyclerCloseCallback(object : RecyclerCallback<Int> {
            override fun onItemClick(position: Int) {
                img8Data.removeAt(position)
                img8Adapter.notifyItemRemoved(position)
                // Rebinds the items after the removed one so their positions match img8Data again.
                img8Adapter.notifyItemRangeChanged(position, img8Data.size)
                // A full list of 9 had no "plus" entry, so it comes back once there is room again.
                if (!hasPlus()) {
                    addPlus()
                    img8Adapter.notifyItemInserted(img8Data.size - 1)
                }
            }
        })

        img8Adapter.setRecyclerCallback(object : RecyclerCallback<String> {
            override fun onItemClick(position: String) {
                // The clicked item's value is ignored; any click on it opens the picker with code
                // 10008.
                requestImg(10008)
            }
        })

        findViewById<RecyclerView>(R.id.img_recycler).adapter = img8Adapter
    }

    private fun requestImg(request:Int) {
        if (!EasyPermissions.hasPermissions(this, *perms)) {
            EasyPermissions.requestPermissions(
                this, getString(R.string.CAMERA_WRITE_EXTERNAL_STORAGE),
                request, *perms
            )
        } else {
            open(request)
        }
    }

    private fun open(request :Int) {
        val maxSelectable: Int
        // Slots left exclude the placeholder, e.g. 3 images plus "plus" gives size 4 and 9 - 3 =
        // 6.
        if (hasPlus()) {
            maxSelectable = 9 - (img8Data!!.size - 1)
        } else {
            maxSelectable = 9 - (img8Data!!.size)
        }
        Matisse.from(this)
            .choose(MimeType.ofImage())
            .showSingleMediaType(true)
            .countable(true)
            .capture(true)
            .captureStrategy(
                CaptureStrategy(
                    true,
                    "com.elvono.designerplatform.fileprovider"
                )
            )
            .maxSelectable(maxSelectable)
            .addFilter(GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .thumbnailScale(0.85f)
            .imageEngine(Glide4Engine())
            .theme(R.style.Matisse_Dracula).forResult(request)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            10008 ->
                if (resultCode == Activity.RESULT_OK) {
                    val list = Matisse.obtainPathResult(data)
                    // An empty result leaves the list unchanged, placeholder included.
                    if (list.size > 0){
                        // Drop the trailing "plus" entry before appending the picked images
                        img8Data?.removeAt((img8Data?.size ?: 0) - 1)
                        list.forEach {
                            img8Data?.add(it)
                        }
                        // If the pick brought the total to 9, no placeholder is added back, which
                        // hides the add cell.
                        addPlus()
                        img8Adapter.notifyDataSetChanged()
                    }
            }
        }
    }


    private fun addPlus(){
        // Adds the placeholder only below 9 entries and never twice.
        if (img8Data?.size!! < 9 && !hasPlus()) {
            img8Data?.add(plus)
        }
    }


    private fun hasPlus():Boolean{
        var has = false
        // Checks every entry rather than only the last one, so it finds the placeholder at any
        // position.
        img8Data?.forEach {
            if (it == plus) {
                has = true
            }
        }
        return has
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }
    override fun onPermissionsGranted(requestCode: Int, perms: List<String?>) {
        // Returns unless every permission in perms is held, so a partial grant does not open the
        // picker.
        if (!EasyPermissions.hasPermissions(this, *this.perms)) {
            return
        }
        open(requestCode)
    }

    /**
     * On denial nothing happens, and the picker simply stays closed.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String?>) {
    }
}
