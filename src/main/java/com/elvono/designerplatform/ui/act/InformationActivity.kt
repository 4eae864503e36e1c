/*
 * Shows one information item: its title, rich-text body, image list, comments, review status and
 * an advert banner. Data arrives through four LiveData results from InformationViewModel, which
 * update view lists shared with the adapters. Observers are registered first, then the requests go
 * out, so every reply is handled. LiveData only delivers once the activity is started, so the
 * lateinit adapters, assigned later in onCreate, exist by the first callback. Comment add and
 * delete go through popups, and the local comment count is adjusted so the label stays in step
 * without reloading.
 */
package com.elvono.designerplatform.ui.act

import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import app.ym.com.network.model.SimpleCommentUserModel

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.elvono.designerplatform.R
import com.elvono.designerplatform.callback.MultipleRecyclerCallback
import com.elvono.designerplatform.callback.RecyclerCallback
import com.elvono.designerplatform.ui.adapter.BannerOnlyImage2Adapter
import com.elvono.designerplatform.ui.adapter.CommentDistrictRecycler
import com.elvono.designerplatform.ui.adapter.ShowImageListRecycler
import com.elvono.designerplatform.ui.widget.CustomEditTextBottomPopup
import com.elvono.designerplatform.utils.StatusBarUtil
import com.elvono.designerplatform.viewmodel.InformationViewModel
import com.youth.banner.indicator.CircleIndicator
import com.zzhoujay.richtext.RichText
import kotlinx.android.synthetic.main.activity_information_info.*

class InformationActivity :BaseActivity() {
    // Filled from the route's "id" parameter; @JvmField exposes it as a plain field so the router
    // can write to it directly. It is sent with the detail request and with each new comment.
    @Autowired(name = "id")
    @JvmField
    var informationId: String = ""

    internal val informationModel by lazy {
        ViewModelProvider(this).get(InformationViewModel::class.java)
    }
    private val imgData = arrayListOf<String>()
    private lateinit var imgAdapter :ShowImageListRecycler

    private val commentData = arrayListOf<SimpleCommentUserModel>()
    private lateinit var commentAdapter: CommentDistrictRecycler

    private val advList = arrayListOf<String>()
    private lateinit var advAdapter: BannerOnlyImage2Adapter
    // Running comment count: seeded from the server's total, then incremented on each add and
    // decremented on each delete.
    private var comment_total = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_information_info)
        // Pads the top bar by the status bar height so its content sits below the status bar.
        top_ay.setPadding(0,StatusBarUtil.getStatusBarHeight(this),0,0)
        close_btn.setOnClickListener {
            finish()
        }

        informationModel.infoResult.observe(this, {
            title_text.text = it.title
            comment_total = it.comment_total.toInt()
            comment_check_all.text = "查看全部（${comment_total}条）"
            RichText.fromHtml(it.content)
                    .autoPlay(true)
                    .into(content_text)

            // The lists are cleared and refilled in place because the adapters hold these same
            // list instances.
            imgData.clear()
            // If copying throws, the exception is swallowed and the image list stays empty, but
            // the adapter is still notified.
            try {
                imgData.addAll(it.img)
            }catch (e:Exception){}
            imgAdapter.notifyDataSetChanged()

            commentData.clear()
            try {
                commentData.addAll(it.comment)
            }catch (e:Exception){}
            commentAdapter.notifyDataSetChanged()

            // Status "0" shows the review marker. Status "2" shows the reject panel with the
            // remask text. "1" and any other value hide both markers.
            when(it.status) {
                "0" -> {
                    review_text.visibility = View.VISIBLE
                    reject_text.visibility = View.GONE
                }
                "1" -> {
                    review_text.visibility = View.GONE
                    reject_text.visibility = View.GONE
                }
                "2" -> {
                    review_text.visibility = View.GONE
                    reject_text.visibility = View.VISIBLE
                    mShadowLayout2.visibility = View.VISIBLE
                    reject_text_content.text = it.remask
                }
                else -> {
                    review_text.visibility = View.GONE
                    reject_text.visibility = View.GONE
                }
            }
        })
        informationModel.commentResult.observe(this,{
            // Appends the posted comment at the end. With 3 comments it lands at index 3, which is
            // lastIndex, so only that row is inserted.
            commentData.add(it)
            commentAdapter.notifyItemInserted(commentData.lastIndex)
            comment_total++
            comment_check_all.text = "查看全部（${comment_total}条）"
        })
        informationModel.advResult.observe(this,{
            advList.clear()
            advList.addAll(it.map { it.thumb })
            advAdapter.notifyDataSetChanged()
        })
        informationModel.delResult.observe(this,{
            // The deleted comment is found by equality in the current list, so the delivered
            // object must equal the one shown.
            val index = commentData.indexOf(it)
            commentData.removeAt(index)
            commentAdapter.notifyItemRemoved(index)
            // Rebinds the rows from the removed position onward so their positions stay current
            // after the shift.
            commentAdapter.notifyItemRangeChanged(index,commentData.size)
            comment_total--
            comment_check_all.text = "查看全部（${comment_total}条）"
        })
        // Requests the adverts for position "2". The result fills advList for the banner.
        informationModel.getAdv("2")


        // Opens a bottom input popup; the text it returns is posted as a comment on this
        // information item, and the reply comes back through commentResult.
        content_edit_text.setOnClickListener {
            XPopup.Builder(this)
                    .autoOpenSoftInput(true)
                    .asCustom(CustomEditTextBottomPopup(this,object : RecyclerCallback<String>{
                        override fun onItemClick(comment: String) {
                            informationModel.setInformationComment(informationId,comment)
                        }

                    }))
                    .show()
        }
        // Nested scrolling is turned off on both lists so they don't handle nested scrolling
        // themselves.
        comment_recycler.isNestedScrollingEnabled = false
        img_recycler.isNestedScrollingEnabled = false
        comment_recycler.layoutManager = LinearLayoutManager(this)
        img_recycler.layoutManager = LinearLayoutManager(this)
        imgAdapter = ShowImageListRecycler(this,imgData)
        img_recycler.adapter = imgAdapter
        commentAdapter = CommentDistrictRecycler(this,commentData).apply {
            setRecyclerCallback(object : MultipleRecyclerCallback<SimpleCommentUserModel>{
                override fun onItemClick(type: Int, comment: SimpleCommentUserModel) {
                    // Asks for confirmation before deleting. Only onConfirm passes the comment to
                    // delInformation, whose reply arrives through delResult.
                    XPopup.Builder(this@InformationActivity)
                            .hasNavigationBar(false)
                            .asConfirm("您确认删除么？", null,
                                    "取消", "确定",
                                    object : OnConfirmListener {
                                        override fun onConfirm() {
                                            informationModel.delInformation(comment)
                                        }
                                    }, null, false)
                            .show()
                }

            })
        }
        comment_recycler.adapter = commentAdapter
        // Requested after both list adapters are attached, so the info observer can notify them.
        informationModel.getInformationInfo(informationId)
        banner.setIndicator(CircleIndicator(this))
        // Auto-loops every 4000 ms with a 300 ms page animation.
        banner.setLoopTime(4000)
        banner.setScrollTime(300)
        banner.setIntercept(false)
        banner.isAutoLoop(true)
        // The adapter wraps advList, which the advert observer refills and then notifies.
        advAdapter = BannerOnlyImage2Adapter(this,advList)
        (banner as com.youth.banner.Banner<String, BannerOnlyImage2Adapter>).setAdapter(advAdapter)
    }

    override fun onResume() {
        super.onResume()
        // Looping starts on resume and stops in onStop, so the banner only advances while the
        // screen can be seen.
        banner.start()
    }

    override fun onStop() {
        super.onStop()
        banner.stop()
    }
}
