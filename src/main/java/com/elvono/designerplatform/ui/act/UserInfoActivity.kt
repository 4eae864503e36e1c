/*
 * Shows the signed-in member's avatar, nickname and mobile number, and lets the user change the
 * avatar, edit the nickname or log out. The UserViewModel loads the member with getMember, and
 * memberResult fills the views. An avatar tap checks storage and camera permissions, then opens
 * the Matisse picker. Request code 111 is used both for the permission request and for the picker
 * result, so onPermissionsGranted and onActivityResult continue the same flow. A nickname edit
 * goes through an input popup to modifyInfo.
 */
package com.elvono.designerplatform.ui.act

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.elvono.designerplatform.MyApplication
import com.elvono.designerplatform.R
import com.elvono.designerplatform.utils.GifSizeFilter
import com.elvono.designerplatform.utils.Glide4Engine
import com.elvono.designerplatform.utils.StatusBarUtil
import com.elvono.designerplatform.viewmodel.UserViewModel
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.CaptureStrategy
import kotlinx.android.synthetic.main.activity_user_info.*
import pub.devrel.easypermissions.EasyPermissions

class UserInfoActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {

    /**
     * Scoped to this activity and created on first access, which is the observe call in onCreate.
     */
    private val model by lazy {
        ViewModelProvider(this).get(UserViewModel::class.java) }

    /**
     * Kept as a field so the confirm lambda of the input popup can dismiss the popup that contains
     * it.
     */
    var popup: BasePopupView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info)

        // Pushes the toolbar content down by the status bar height so it is not drawn under the
        // status bar.
        toolbar.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0)

        break_btn.setOnClickListener { finish() }

        model.memberResult.observe(this, Observer {
            // Falls back to def_a when the avatar URL fails to load.
            Glide.with(this).load(it.avatar).error(R.mipmap.def_a).into(avatar)
            nickname_edit.text = it.nickname
            mobile_edit.text = it.mobile
        })

        model.modifyResult.observe(this, Observer{})

        model.getMember()

        avatar.setOnClickListener {
            val perms = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
            // If both permissions are already granted, the picker opens at once. Otherwise the
            // request uses the same code 111, which onPermissionsGranted later passes to open.
            if (EasyPermissions.hasPermissions(this@UserInfoActivity, *perms)) {
                open(111)
            } else {
                EasyPermissions.requestPermissions(this@UserInfoActivity, getString(R.string.CAMERA_WRITE_EXTERNAL_STORAGE),
                        111, *perms)
            }
        }

        logout_btn.setOnClickListener {
            XPopup.Builder(this)
                .setPopupCallback(object : SimpleCallback() {
                    // Returning true tells XPopup that the back press is handled.
                    override fun onBackPressed(popupView: BasePopupView): Boolean {
                        return true
                    }
                })
                .asConfirm("", "确定要退出么？", "取消", "确定", {
                    MyApplication.logout()
                }, null, false).apply {
                    // The popup is styled before show so the question text appears in red.
                    contentTextView.setTextColor(Color.RED)
                    show()
                }
        }

        nickname_lay.setOnClickListener {
            // Because the popup is destroyed on dismiss, each tap builds a new one and replaces
            // the stored reference.
            popup = XPopup.Builder(this@UserInfoActivity)
                .isDestroyOnDismiss(true)
                .autoOpenSoftInput(true)
                // The field starts with the current nickname, so confirming untouched keeps it.
                .asInputConfirm("修改昵称", null, nickname_edit.text.toString(),
                    if (nickname_edit.text.toString().isEmpty()) {
                        "请输入昵称"
                    } else {
                        // This is the hint argument: a placeholder prompt when the nickname is
                        // empty, otherwise the current nickname.
                        nickname_edit.text.toString()
                    }, {
                        val map = hashMapOf<String, String>()
                        // The entered text is sent under the form key memberdata[nickname] as
                        // typed, even if it is empty.
                        map["memberdata[nickname]"] = it
                        model.modifyInfo(map)
                        popup?.dismiss()
                    }
                ).show()
        }

    }



    /**
     * req comes back as requestCode in onActivityResult, which handles only 111.
     */
    private fun open(req: Int) {
        //启动Matisse
        Matisse
            .from(this)
            .choose(MimeType.ofImage()) // 选择类型
            .showSingleMediaType(true)//只显示一种
            .countable(true)// 有序选择图片
            .capture(true)// 使用相机，和 captureStrategy 一起使用
            .captureStrategy(CaptureStrategy(true, "com.elvono.designerplatform.fileprovider"))// 参数1 true表示拍照存储在共有目录，false
            // 表示存储在私有目录；参数2与 AndroidManifest中authorities值相同，用于适配7.0系统 必须设置
            .maxSelectable(1) // 图片选择的最多数量
            .addFilter(GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .thumbnailScale(0.85f)// 缩略图的比例
            .imageEngine(Glide4Engine())    // 使用的图片加载引擎
            .theme(R.style.Matisse_Dracula) // 主题  暗色主题 R.style.Matisse_Dracula
            .forResult(req) // 设置作为标记的请求码
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker returns another result code, so the avatar stays unchanged.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                111 -> {
                    // With maxSelectable(1), list[0] is the single chosen path. It is shown
                    // locally right away and then uploaded.
                    val list = Matisse.obtainPathResult(data)
                    Glide.with(this).load(list[0]).into(avatar)
                    model.uploadImgOnly(list[0])
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 将结果转发到EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // This callback can fire when only some of the requested permissions were granted, so both
        // are checked again before opening.
        if (EasyPermissions.hasPermissions(this@UserInfoActivity, *arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA))) {
            open(requestCode)
        }
    }

    /**
     * On denial nothing happens, and the next avatar tap requests the permissions again.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {

    }


}
