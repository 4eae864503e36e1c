/*
 * Loads circle pages, likes, comments, company details and member ads, and pushes each result into
 * its own LiveData field for observers. Each method makes one request through
 * HttpRequest.RetrofitClient(context) inside a BaseViewModel launch block and branches on the
 * string status. On "1" the payload goes to the method's own field; other statuses put the
 * response message into a field shared by all methods.
 */
package com.elvono.designerplatform.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.ym.com.network.model.DistrictListModel
import app.ym.com.network.model.MemberAdvModel
import app.ym.com.network.model.SimpleCommentUserModel
import app.ym.com.network.model.SimpleCompanyModel
import app.ym.com.network.request.HttpRequest
import java.util.ArrayList

class DistrictViewModel(context: Application) : BaseViewModel(context) {
    /**
     * Each successful page replaces the whole list rather than appending to it, so an observer has
     * to accumulate pages itself.
     */
    val categoryResult: MutableLiveData<ArrayList<DistrictListModel>> by lazy {
        MutableLiveData<ArrayList<DistrictListModel>>()
    }
    /**
     * Only getCircleList sets this, and only when the status is "0".
     */
    val failedResult by lazy { MutableLiveData<String>() }
    val titleResult by lazy { MutableLiveData<String>() }
    /**
     * Shared by every method, so an observer can't tell from it alone which request failed.
     */
    val elseResult by lazy { MutableLiveData<String>() }
    val likeResult by lazy {
        MutableLiveData<DistrictListModel>()
    }
    val commentResult by lazy {
        MutableLiveData<SimpleCommentUserModel>()
    }
    val companyResult by lazy {
        MutableLiveData<SimpleCompanyModel>()
    }
    val advResult by lazy {
        MutableLiveData<ArrayList<MemberAdvModel>>()
    }

    /**
     * 获取圈子列表
     */
    fun getCircleList(page: Int) {
        launchNoDialog({
            // The page number is sent as text: page 2 becomes "2".
            val response = HttpRequest.RetrofitClient(context).request.getCircleList(page.toString())
            if (response.status == "1") {
                categoryResult.value = response.result.list
                // The title is set after the list, so observers see the new list before the new
                // title.
                titleResult.value = response.result.title
            } else if (response.status == "0") {
                // The result is read as a DistrictModel on every branch, so failure responses are
                // expected to carry that type too.
                failedResult.value = response.result.message
            } else {
                elseResult.value = response.result.message
            }
        }, {})
    }

    /**
     * 圈子点赞
     * @param circle 圈子
     */
    fun setCircleLike(circle: DistrictListModel) {
        launchNoDialog({
            val response = HttpRequest.RetrofitClient(context).request.circleSetLike(circle.id)
            if (response.status == "1") {
                // Posts the circle that was passed in rather than any response data, so observers
                // get back the same object they sent.
                likeResult.value = circle
            } else {
                elseResult.value =
                    response.result.message
            }
        }, {})
    }

    /**
     * 圈子评论
     * @param circle_id 圈子ID
     */
    fun setCircleComment(circle_id: String, centent: String) {
        // Unlike the other methods, this one uses launch instead of launchNoDialog.
        launch({
            val response = HttpRequest.RetrofitClient(context).request.circleSetComment(circle_id, centent)
            if (response.status == "1") {
                val data = response.result.data
                // Copies the circle id into the returned comment so observers can match it to its
                // circle.
                data.cId = circle_id
                commentResult.value = data
            } else {
                elseResult.value =
                    response.result.message
            }
        }, {})
    }

    /**
     * 圈子查看所属公司信息
     * @param openid 圈子ID
     */
    fun getCompany(openid: String) {
        launchNoDialog({
            val response = HttpRequest.RetrofitClient(context).request.circleCompany(openid)
            if (response.status == "1") {
                companyResult.value =
                    response.result
            } else {
                elseResult.value =
                    response.result.message
            }
        }, {})
    }

    /**
     * 获取会员广告
     */
    fun getAdv(type: String) {
        launchNoDialog({
            val response = HttpRequest.RetrofitClient(context).request.getMemberAdv(type)
            if (response.status == "1") {
                advResult.value = response.result.list
            } else {
                elseResult.value =
                    response.result.message
            }
        }, {})
    }
}
