/*
 * Edits a merchant profile made of a name, a description, a cover image, a logo and up to nine
 * content images. onCreate observes the view model's infoResult, which fills the form, and
 * requestResult, which shows a toast and finishes; it then asks for the saved info. Every image
 * pick goes through requestImg: it checks permissions, then open launches Matisse with a request
 * code, and onActivityResult uses that same code to decide whether the chosen paths go to
 * coverPath, logoPath or contentImgData. Server data and picks both write to these three fields,
 * and save sends whatever they hold at that moment.
 */
package com.elvono.designerplatform.ui.act

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ym.com.network.model.DemoModel
import app.ym.com.network.model.SimpleCompanyModel

import com.bumptech.glide.Glide
import com.elvono.designerplatform.Account
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.RecyclerCallback
import com.elvono.designerplatform.ui.adapter.ShowImageListRecycler2
import com.elvono.designerplatform.ui.widget.MyImageView
import com.elvono.designerplatform.utils.GifSizeFilter
import com.elvono.designerplatform.utils.Glide4Engine
import com.elvono.designerplatform.utils.StatusBarUtil
import com.elvono.designerplatform.viewmodel.InformationCompanyViewModel
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.util.ArrayList
import java.util.HashMap

import pub.devrel.easypermissions.EasyPermissions

class InformationCompanyActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {
    /**
     * Assigned in onCreate; setInfo and onActivityResult notify it after changing contentImgData.
     */
    private lateinit var imgAdapter: ShowImageListRecycler2
    /**
     * Created on first use, which is the observe call in onCreate; scoped to this activity.
     */
    private val model by lazy{
        ViewModelProvider(this)[InformationCompanyViewModel::class.java]
    }

    /**
     * Both permissions must be held before the picker opens; onPermissionsGranted checks this
     * whole set again.
     */
    private val perms = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    private val plus = "plus"
    /**
     * An empty string means no cover yet, and setImg then skips loading it; the value is either
     * the server's cover from setInfo or a local path from the picker.
     */
    private var coverPath = ""
    private var logoPath = ""
    /**
     * Handed to the adapter and changed in place, with each change followed by a notify call; at
     * most nine entries, enforced by the add button and by maxSelectable.
     */
    private val contentImgData = ArrayList<String>()
    /**
     * Each code serves both as the Matisse result code and as the permission request code, so
     * either callback knows which image target the user asked for.
     */
    private val CONTENT_IMG_LIST_CODE = 2221
    private val COVER_IMG_CODE = 2222
    private val LOGO_IMG_CODE = 2223

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_information_company)

        findViewById<Toolbar>(R.id.toolbar).setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0)


        model.infoResult.observe(this, object : Observer<SimpleCompanyModel> {
            override fun onChanged(info: SimpleCompanyModel?) {
                setInfo(info!!)
            }
        })

        // Any posted value counts as success: the screen shows "saved" and closes.
        model.requestResult.observe(this, object : Observer<DemoModel> {
            override fun onChanged(t: DemoModel?) {
                Toast.makeText(this@InformationCompanyActivity, "保存成功", Toast.LENGTH_SHORT).show()
                finish()
            }
        })


        findViewById<RecyclerView>(R.id.desc_recycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.desc_recycler).isNestedScrollingEnabled = false
        imgAdapter = ShowImageListRecycler2(this, contentImgData)
        imgAdapter.setRecyclerCloseCallback(object : RecyclerCallback<Int> {
            // Called with the tapped item's position when the user closes it.
            override fun onItemClick(position: Int) {
                contentImgData.removeAt(position)
                imgAdapter.notifyItemRemoved(position)
                // Rebinds the rows after the removed one so their stored positions shift down;
                // removing index 1 from three images notifies the range (1, 2).
                imgAdapter.notifyItemRangeChanged(position, contentImgData.size)
            }
        })
        findViewById<RecyclerView>(R.id.desc_recycler).adapter = imgAdapter

        findViewById<TextView>(R.id.save_btn).setOnClickListener {
            // logo and cover are sent as they stand, so they may be empty, a server value or a
            // local file path.
            val map = HashMap<String, String>().apply {
                put("merchname", findViewById<EditText>(R.id.name_edit).text.toString())
                put("desc", findViewById<EditText>(R.id.desc_edit).text.toString())
                put("logo", logoPath)
                put("cover", coverPath)
                put("shop_id", Account.merch_id)
            }
            model.saveInfo(contentImgData, map)
        }
        
        findViewById<ImageView>(R.id.break_btn).setOnClickListener { finish() }
        findViewById<MyImageView>(R.id.top_img).setOnClickListener {
            requestImg(COVER_IMG_CODE)
        }
        findViewById<TextView>(R.id.top_img_text).setOnClickListener {
            requestImg(COVER_IMG_CODE)
        }

        findViewById<ImageView>(R.id.logo_img).setOnClickListener {
            requestImg(LOGO_IMG_CODE)
        }
        findViewById<TextView>(R.id.add_img_btn).setOnClickListener {
            // With nine images already present, the tap does nothing.
            if(contentImgData.size < 9) requestImg(CONTENT_IMG_LIST_CODE)
        }

        model.getInfo(Account.openid)
    }

    /**
     * Replaces the cover, logo, text and content list with the server's values; using the current
     * drawable as placeholder keeps the old image on screen until the new one loads.
     */
    private fun setInfo(info: SimpleCompanyModel){
        coverPath = info.cover
        logoPath = info.logo
        findViewById<TextView>(R.id.top_img_text).visibility = View.GONE
        Glide.with(this)
                .load(info.cover)
                .placeholder(findViewById<MyImageView>(R.id.top_img).drawable)
                .into(findViewById<MyImageView>(R.id.top_img))

        Glide.with(this)
                .load(info.logo)
                .placeholder(findViewById<ImageView>(R.id.logo_img).drawable)
                .into(findViewById<ImageView>(R.id.logo_img))

        findViewById<EditText>(R.id.name_edit).setText(info.merchname)
        findViewById<EditText>(R.id.desc_edit).setText(info.desc)

        contentImgData.clear()
        try {
            // If this throws, the exception is swallowed and the list stays empty after the clear
            // above.
            contentImgData.addAll(info.img)
        }catch (e: Exception){

        }
        imgAdapter.notifyDataSetChanged()
    }


    /**
     * With both permissions held, the picker opens at once; otherwise the request code travels
     * with the permission prompt and returns in onPermissionsGranted.
     */
    private fun requestImg(request: Int) {
        if (EasyPermissions.hasPermissions(this, *perms)) {
            open(request)
        } else {
            //未授权时申请权限，request 作为请求码，授权后在回调中用它打开对应的选择
            EasyPermissions.requestPermissions(this, getString(R.string.CAMERA_WRITE_EXTERNAL_STORAGE), request, *perms)
        }
    }

    private fun open(request: Int) {
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .showSingleMediaType(true) //显示单种媒体
                .countable(true)//true:选中后显示数字;false:选中后显示对号
                .capture(true)//选择照片时，是否显示拍照
                .captureStrategy(CaptureStrategy(true, "com.elvono.designerplatform.fileprovider"))
                .maxSelectable(if (request == CONTENT_IMG_LIST_CODE) 9 - contentImgData.size else if (request == COVER_IMG_CODE) {
                    1
                } else if (request == LOGO_IMG_CODE) {
                    1
                } else {
                    1
                })
                .addFilter(GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))//图片显示表格的大小
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//图像选择和预览活动所需的方向
                .thumbnailScale(0.85f)//缩放比例
                .imageEngine(Glide4Engine())// 加载图片使用Glide4Engine
                .theme(R.style.Matisse_Dracula)//设置主题
                .forResult(request)//请求码，回调在onActivityResult中
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Nothing changes on cancel or on an empty selection.
        if(resultCode == Activity.RESULT_OK){
            if(Matisse.obtainPathResult(data).size > 0){
                //内容图片 requestCode：CONTENT_IMG_LIST_CODE
                //上面图片 requestCode：COVER_IMG_CODE
                //logo图片 requestCode：LOGO_IMG_CODE
                if(requestCode == CONTENT_IMG_LIST_CODE){
                    for(p in Matisse.obtainPathResult(data)) contentImgData.add(p)
                    imgAdapter.notifyDataSetChanged()

                }else if(requestCode == COVER_IMG_CODE){
                    // The cover and logo take only the first path; a single pick is all the picker
                    // allows for them.
                    coverPath = Matisse.obtainPathResult(data).get(0)
                }else if(requestCode == LOGO_IMG_CODE){
                    logoPath = Matisse.obtainPathResult(data).get(0)
                }

                // Reloads both previews, even after a content-image pick, since setImg does not
                // know which code arrived.
                setImg()
            }
        }
    }
    /**
     * Shows the cover and logo previews; a field left empty keeps whatever the view already shows.
     */
    private fun setImg(){
        if(coverPath.length > 0){
            findViewById<TextView>(R.id.top_img_text).visibility = View.GONE
            Glide.with(this)
                    .load(coverPath)
                    .placeholder(findViewById<MyImageView>(R.id.top_img).drawable)
                    .into(findViewById<MyImageView>(R.id.top_img))
        }

        if(logoPath.length > 0){
            Glide.with(this)
                    .load(logoPath)
                    .placeholder(findViewById<ImageView>(R.id.logo_img).drawable)
                    .into(findViewById<ImageView>(R.id.logo_img))
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions turns the system result into a call to onPermissionsGranted or
        // onPermissionsDenied, passing this request code along.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms2: MutableList<String>) {
        // requestCode is the image code given in requestImg; the full set is checked again because
        // this callback can run when only some permissions were granted.
        if (EasyPermissions.hasPermissions(this, *perms)) open(requestCode)
    }



    /**
     * On denial no picker opens and no message is shown.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    }
}
