/*
 * Lets the user enter a title and attach up to nine images in a three-column grid, then submits
 * through DistrictEditViewModel. If any images are attached, it uploads them together with the
 * title. Otherwise it creates with the title alone. The list data holds the image paths plus a
 * "plus" sentinel that is appended at the end whenever fewer than nine entries exist and none is
 * present. Tapping an item checks storage and camera permissions, opens the Matisse picker, and
 * merges the picked paths back into the list. When requestResult emits, a toast shows its message
 * and the activity closes with RESULT_OK.
 */
package com.elvono.designerplatform.ui.act

import android.Manifest.permission.CAMERA
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager

import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.RecyclerCallback
import com.elvono.designerplatform.ui.adapter.ReleaseImageRecycler
import com.elvono.designerplatform.utils.GifSizeFilter
import com.elvono.designerplatform.utils.Glide4Engine
import com.elvono.designerplatform.utils.StatusBarUtil
import com.elvono.designerplatform.viewmodel.DistrictEditViewModel
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

import kotlinx.android.synthetic.main.activity_district_edit.*

import pub.devrel.easypermissions.EasyPermissions

class DistrictEditActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {

    /**
     * Holds image paths plus the sentinel, and the same list is given to the adapter. Every change
     * here is followed by an adapter notify call.
     */
    private val data = arrayListOf<String>()
    private lateinit var img8Adapter: ReleaseImageRecycler
    private val perms = arrayOf(
        WRITE_EXTERNAL_STORAGE,
        CAMERA
    )
    // Placeholder entry shown as the "add image" cell in the grid
    private var plus = "plus"
    private val model:DistrictEditViewModel by lazy {
        ViewModelProvider(this).get(DistrictEditViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_district_edit)
        title_text.setPadding(
            0,
            StatusBarUtil.getStatusBarHeight(this),
            0,
            0
        )

        // Every emission is handled the same way: toast, RESULT_OK, finish.
        model.requestResult.observe(this, Observer {
            Toast.makeText(this,it.message,Toast.LENGTH_SHORT).show()
            setResult(Activity.RESULT_OK)
            finish()
        })
        close_btn.setOnClickListener {
            finish()
        }
        btn_finish.setOnClickListener {
            val map = HashMap<String, String>()
            map["title"] = content_edit.text.toString()
            // The sentinel counts toward the size, so a size above one means at least one real
            // path. For example, one image plus the sentinel gives a size of two and takes the
            // upload branch, while the sentinel alone gives a size of one.
            if (data.size > 1) {
                model.uploadImg(data.filter { it != plus }, map)
            } else {
                model.circleSetCreate(map)
            }
        }
        addPlus()
        release_recycler.layoutManager = GridLayoutManager(this, 3)
        img8Adapter = ReleaseImageRecycler(this, data)
        img8Adapter.setRecyclerCloseCallback(object : RecyclerCallback<Int> {
            override fun onItemClick(index: Int) {
                // Example: with nine images and no sentinel, removing index 3 leaves eight
                // entries, so the sentinel is appended at index 8.
                data.removeAt(index)
                img8Adapter.notifyItemRemoved(index)
                img8Adapter.notifyItemRangeChanged(index, data.size)
                // A full grid had no "add" cell, so one comes back once there is room again.
                if (!hasPlus()) {
                    addPlus()
                    img8Adapter.notifyItemInserted(data.size - 1)
                }
            }
        })
        img8Adapter.setRecyclerCallback(object : RecyclerCallback<String> {
            override fun onItemClick(index: String) {
                // The code 10000 is used for both the permission request and the picker launch.
                // onActivityResult does not check it.
                requestImg(10000)
            }
        })
        release_recycler.adapter = img8Adapter
    }

    private fun requestImg(request: Int) {
        if (EasyPermissions.hasPermissions(this, * perms))
            open(request)
        else
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.CAMERA_WRITE_EXTERNAL_STORAGE),
                request,
                * perms
            )
    }

    private fun open(request: Int) {
        // The picker limit is the number of free slots. For example, three images plus the
        // sentinel give a size of four, so 9 - 3 = 6 more can be picked.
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
            .maxSelectable(9 - if (data.contains(plus)) data.size - 1 else data.size)
            .addFilter(GifSizeFilter(320, 320, 5 * 1024 * 1024))
            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .thumbnailScale(0.85f)
            .imageEngine(Glide4Engine())
            .theme(R.style.Matisse_Dracula)
            .forResult(request)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val list = Matisse.obtainPathResult(data)
            if (list.size > 0) {
                // Drops the last entry before appending the picked paths, on the expectation that
                // the last entry is the sentinel. Example: three images plus the sentinel, then
                // six picked, gives nine paths, so addPlus adds no sentinel.
                this.data.removeAt(this.data.size - 1)
                list.forEach {
                    this.data.add(it)
                }
                addPlus()
                img8Adapter.notifyDataSetChanged()
            }
        }
    }

    private fun addPlus() {
        // Caps the list at nine entries and never adds a second sentinel.
        if (data.size < 9 && !hasPlus())
            data.add(plus)
    }

    /**
     * Scans the whole list rather than only the last entry.
     */
    private fun hasPlus(): Boolean {
        var has = false
        data.forEach {
            if (it == plus)
                has = true
        }
        return has
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Rechecks the full set, so the picker opens only when both permissions are held, even if
        // just one was granted in this request.
        if (EasyPermissions.hasPermissions(this, *this.perms))
            open(requestCode)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    }
}
