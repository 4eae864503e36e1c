/*
 * Lets a user rate, describe and attach photos to each product of one order, then submits the
 * evaluations. The order is loaded through the view model, and its goods fill a list shared with
 * the adapter. A parallel list of evaluation entries, one per good, holds what the user enters.
 * Tapping an item's image cell checks permissions, opens a photo picker keyed by the item's
 * position and merges the picked paths back into that entry, while submitting strips the
 * placeholder cell, rejects an untouched form and posts the rest with the order id.
 */
package com.elvono.designerplatform.ui.act

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import app.ym.com.network.model.EvaluateItemModel
import app.ym.com.network.model.OrderDetailGoodsModel
import app.ym.com.network.model.PostEvaluateMode

import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import com.elvono.designerplatform.callback.RecyclerCallback
import com.elvono.designerplatform.ui.adapter.EvaluateOrderGoodsRecycler
import com.elvono.designerplatform.utils.GifSizeFilter
import com.elvono.designerplatform.utils.Glide4Engine
import com.elvono.designerplatform.viewmodel.EvaluateViewModel
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.CaptureStrategy

import kotlinx.android.synthetic.main.activity_evaluate.*

import pub.devrel.easypermissions.EasyPermissions

class EvaluateActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {

    /**
     * Both permissions are checked and requested together, and the picker opens only when all of
     * them are held.
     */
    private val perms=arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA)

    private lateinit var adapter: EvaluateOrderGoodsRecycler

    private val model:EvaluateViewModel by lazy { ViewModelProvider(this).get(
        EvaluateViewModel::class.java) }

    /**
     * A plain field, so the generated injector can write the "id" extra into it directly.
     */
    @JvmField
    var orderId:String=""

    /**
     * Passed to the adapter when it is built, so refilling this list changes what the adapter
     * shows.
     */
    val goods= ArrayList<OrderDetailGoodsModel>()

    // Placeholder entry in an item's image list that shows the "add image" cell
    private var plus="plus"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_evaluate)

        break_btn.setOnClickListener {
            finish()
        }

        model.requestResult.observe(this, Observer {
            Toast.makeText(this,"评价完成",Toast.LENGTH_SHORT).show()
            finish()
        })

        // Rebuilds both lists together so that entry i of itemData belongs to goods[i]; an adapter
        // position then indexes both lists.
        model.infoResult.observe(this, Observer {
            shop_title.text=it.shopname

            goods.clear()
            goods.addAll(it.goods)
            adapter.itemData.clear()
            it.goods.forEach { _ ->
                adapter.itemData.add(EvaluateItemModel())
            }
            addPlus()
            adapter.notifyDataSetChanged()
        })

        if(orderId.length>0) model.getInfo(orderId)
        shop_title.text=""

        shop_goods_recycler.layoutManager= LinearLayoutManager(this)
        shop_goods_recycler.isNestedScrollingEnabled=false
        // The image callback reports the tapped item's position, which becomes the request code
        // for both the permission request and the picker.
        adapter=EvaluateOrderGoodsRecycler(this,goods).apply {
            setRecyclerCallback(object :MultipleRecyclerCallback<OrderDetailGoodsModel>{
                override fun onItemClick(type: Int, data: OrderDetailGoodsModel) {
                }
            })
            setRecyclerImgCallback(object :RecyclerCallback<Int>{
                override fun onItemClick(position: Int) {
                    requestImg(position)
                }
            })
        }
        shop_goods_recycler.adapter=adapter
        shop_goods_recycler.visibility=View.VISIBLE

        submit.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                val evaluations=ArrayList<PostEvaluateMode>()
                var isEmpty=true
                for(item in adapter.itemData){
                    val imgs=item.images.filter { it!=plus }.toMutableList()

                    evaluations.add(PostEvaluateMode(item.id,item.rating,item.content,imgs))
                    // An item counts as evaluated once it has a rating, text or an image besides the placeholder
                    if(isEmpty && (
                            item.rating!="0.0" ||
                                    item.content.isNotEmpty() ||
                                    item.images.size!=1
                            )
                    ) isEmpty=false
                }

                if(isEmpty){
                    Toast.makeText(this@EvaluateActivity,"请先评价商品",Toast.LENGTH_SHORT).show()
                    return
                }

                val map=HashMap<String,String>()
                map["orderid"]=orderId

                // The outcome arrives through requestResult, whose observer shows a toast and
                // closes the screen.
                model.requestComment(map,evaluations)
            }
        })

        addPlus()
    }

    /**
     * request is the item position; using it as the permission request code lets
     * onPermissionsGranted open the picker for the same item.
     */
    private fun requestImg(request:Int){
        if (EasyPermissions.hasPermissions(this, *perms)) {
            open(request)
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.CAMERA_WRITE_EXTERNAL_STORAGE),
                request, *perms)
        }
    }

    private fun open(request:Int){
        // Selection is capped at 9 minus the item's real images: for ["a","b",plus] the size is 3,
        // the placeholder is excluded, and 9-2=7 more may be picked. The result comes back to
        // onActivityResult under the item position.
        Matisse.from(this)
            .choose(MimeType.ofImage())
            .showSingleMediaType(true)
            .countable(true)
            .capture(true)
            .captureStrategy(
                CaptureStrategy(true, "com.elvono.designerplatform.fileprovider")
            )
            .maxSelectable(9-if(adapter.itemData[request].images.contains(plus)) adapter.itemData[request].images.size-1 else adapter.itemData[request].images.size)
            .addFilter(GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .thumbnailScale(0.85f)
            .imageEngine(Glide4Engine())
            .theme(R.style.Matisse_Dracula)
            .forResult(request)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode==Activity.RESULT_OK){
            val urls=ArrayList<String>().apply { addAll(Matisse.obtainPathResult(data)) }
            // A cancelled or empty pick leaves the entry unchanged.
            if(urls.size>0){
                // Drops the last entry, the placeholder cell, before appending the new paths, and
                // addPlus then restores it; for example, ["a",plus] with two picks becomes
                // ["a","x","y",plus].
                adapter.itemData[requestCode].images.removeAt(adapter.itemData[requestCode].images.size-1)
                urls.forEach {
                    adapter.itemData[requestCode].images.add(it)
                }
                addPlus()
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun addPlus(){
        adapter.itemData.forEach { node ->
            if (node.images.size < 9  && !node.images.contains(plus)) {
                node.images.add(plus)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms2: MutableList<String>) {
        // The granted callback can report only part of the set, so every permission is checked
        // again before the picker opens.
        if(EasyPermissions.hasPermissions(this,*perms)){
            open(requestCode)
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    }

}
