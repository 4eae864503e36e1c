/*
 * Collects a title, body text, one cover image and up to nine content images, then hands them to
 * the view model for submission. Content images live in `data`, a list of paths shared with the
 * grid adapter, which ends with the "plus" marker (the add tile) while there is room for more.
 * Picking an image goes requestImg, then a permission check, then open (the Matisse picker), then
 * onActivityResult, which uses the request code to decide whether the result fills the content
 * list or the cover. Any emission from requestResult shows a dialog whose click returns RESULT_OK
 * and closes the screen.
 */
package com.elvono.designerplatform.ui.act

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lxj.xpopup.XPopup
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.RecyclerCallback
import com.elvono.designerplatform.ui.adapter.ReleaseImageRecycler
import com.elvono.designerplatform.ui.widget.CircleDialogPopup
import com.elvono.designerplatform.ui.widget.MyImageView
import com.elvono.designerplatform.utils.GifSizeFilter
import com.elvono.designerplatform.utils.Glide4Engine
import com.elvono.designerplatform.utils.StatusBarUtil
import com.elvono.designerplatform.viewmodel.InformationEditViewModel
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.CaptureStrategy
import pub.devrel.easypermissions.EasyPermissions

class InformationEditActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {

    private lateinit var img8Adapter: ReleaseImageRecycler
    /**
     * The adapter is given this same list instance, so every change made here must be followed by
     * a notify call on img8Adapter.
     */
    private var data = arrayListOf<String>()

    private val perms = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )

    /**
     * Marker value for the add tile; any entry equal to it is treated as the tile, not as an image
     * path.
     */
    private var plus = "plus"

    /**
     * Stays empty until a cover is picked; it is still sent as "cover" when empty, and setImg
     * skips loading while it is empty.
     */
    private var coverPath = ""

    private val model : InformationEditViewModel by lazy {
        ViewModelProvider(this).get(InformationEditViewModel::class.java)
    }

    /**
     * These codes also serve as permission request codes, so onPermissionsGranted can pass the
     * same value straight to open.
     */
    private val CONTENT_IMG_LIST_CODE = 0X8AD
    private val COVER_IMG_CODE = 0X8AE
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_information_edit)
        findViewById<TextView>(R.id.title_text).setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0)

        // The emitted value is ignored; each emission builds a new popup, destroyed on dismiss.
        model.requestResult.observe(this, Observer {
            XPopup.Builder(this)
                .moveUpToKeyboard(false)
                .hasShadowBg(false)
                .dismissOnTouchOutside(false)
                .isDestroyOnDismiss(true)
                .asCustom(CircleDialogPopup(this, object : RecyclerCallback<String>{
                    override fun onItemClick(position: String) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                })).show()
        })

        findViewById<TextView>(R.id.close_btn).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.btn_finish).setOnClickListener {
            val map = hashMapOf<String, String>()
            map["title"] = findViewById<EditText>(R.id.title_edit).text.toString()
            map["content"] = findViewById<EditText>(R.id.content_edit).text.toString()
            map["cate_id"] = "968"
            map["cover"] = coverPath
            // The marker is filtered out so only real image paths reach circleSetCreate.
            model.circleSetCreate(data.filterNot { it == plus }, map)
        }

        // Runs before the adapter is created, so the grid starts as ["plus"], a single add tile.
        addPlus()
        findViewById<RecyclerView>(R.id.release_recycler).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.release_recycler).isNestedScrollingEnabled = false
        img8Adapter = ReleaseImageRecycler(this, data)
        img8Adapter.setRecyclerCloseCallback(object : RecyclerCallback<Int> {
            override fun onItemClick(position: Int) {
                // Example: [a, b, plus] with index 0 removed becomes [b, plus]; the range change
                // refreshes positions after the removed index.
                data.removeAt(position)
                img8Adapter.notifyItemRemoved(position)
                img8Adapter.notifyItemRangeChanged(position,data.size)
                // A full grid had no add tile, so it comes back once there is room again.
                if(!hasPlus()){
                    addPlus()
                    // addPlus appends, so the new tile sits at the last index.
                    img8Adapter.notifyItemInserted(data.size - 1)
                }
            }
        })
        img8Adapter.setRecyclerCallback(object : RecyclerCallback<String>{
            override fun onItemClick(index: String) {
                requestImg(CONTENT_IMG_LIST_CODE)
            }
        })
        findViewById<RecyclerView>(R.id.release_recycler).adapter = img8Adapter
        findViewById<MyImageView>(R.id.top_img).setOnClickListener {
            requestImg(COVER_IMG_CODE)
        }
        findViewById<TextView>(R.id.top_img_text).setOnClickListener {
            requestImg(COVER_IMG_CODE)
        }
    }

    private fun requestImg(request : Int){
        if (EasyPermissions.hasPermissions(this, *perms)) {
            open(request)
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.CAMERA_WRITE_EXTERNAL_STORAGE), request, *perms)
        }
    }

    private fun open(request : Int){
        // The content limit is nine minus the real images already chosen: [a, b, c, plus] has size
        // 4 with the marker, so 9 - 3 = 6 may be picked; the cover always allows 1.
        Matisse.from(this)
            .choose(MimeType.ofImage())
            .showSingleMediaType(true)
            .countable(true)
            .capture(true)
            .captureStrategy(CaptureStrategy(true, "com.elvono.designerplatform.fileprovider"))
            .maxSelectable(if(request == CONTENT_IMG_LIST_CODE) 9 - (if(data.contains(plus)) data.size - 1 else data.size) else if(request == COVER_IMG_CODE) 1 else 1)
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
        if (resultCode == Activity.RESULT_OK) {
            val selected = Matisse.obtainPathResult(data)
            if(selected.size > 0){
                if(requestCode == CONTENT_IMG_LIST_CODE){
                    // Drops the last entry, which is the add tile when one is present. Example:
                    // [a, plus] plus picks [b, c] gives [a, b, c], then addPlus makes [a, b, c,
                    // plus].
                    this.data.removeAt(this.data.size - 1)
                    selected.forEach {
                        this.data.add(it)
                    }
                    addPlus()
                    img8Adapter.notifyDataSetChanged()
                }else if(requestCode == COVER_IMG_CODE){
                    // Only the first path is used; the picker allows one image for the cover.
                    coverPath = Matisse.obtainPathResult(data)[0]
                }
                // Runs after either branch but only changes the view once coverPath is non-empty.
                setImg()
            }
        }
    }

    private fun setImg(){
        if(coverPath.length > 0){
            findViewById<TextView>(R.id.top_img_text).visibility = View.GONE
            Glide.with(this)
                .load(coverPath)
                .placeholder(findViewById<MyImageView>(R.id.top_img).drawable)
                .into(findViewById<MyImageView>(R.id.top_img))
        }
    }

    private fun addPlus(){
        // The marker is added only below nine entries: eight images give nine entries with the
        // tile, while nine images leave no tile.
        if(data.size < 9 && !hasPlus()){
            data.add(plus)
        }
    }

    /**
     * Scans the whole list; the result is true when at least one entry equals the marker.
     */
    private fun hasPlus() : Boolean{
        var ret = false
        data.forEach {
            if(it == plus){
                ret = true
            }
        }
        return ret
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied here.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms2: MutableList<String>) {
        // Checks the full set again, since the granted list may hold only part of it; requestCode
        // is the picker code passed in requestImg.
        if (EasyPermissions.hasPermissions(this, *this.perms)) {
            open(requestCode)
        }
    }

    /**
     * A denial leaves the picker closed and changes no state.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    }
}
