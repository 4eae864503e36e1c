/*
 * Wraps server calls for news-style items, their categories, ads, likes, comments and comment
 * deletion, and exposes each outcome through LiveData fields that a screen observes. Every method
 * builds a fresh Retrofit client from the application context, awaits one request inside a launch
 * block, and routes the response by its status string. A status of "1" publishes the payload, "0"
 * usually goes to failedResult, and other values go to elseResult. Several methods share output
 * fields, so an observer sees whichever call finished last and cannot tell the source without
 * extra data such as cId.
 */
package com.elvono.designerplatform.viewmodel

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import app.ym.com.network.model.DistrictListModel
import app.ym.com.network.model.InformationTypeModel
import app.ym.com.network.model.MemberAdvModel
import app.ym.com.network.model.SimpleCommentUserModel
import app.ym.com.network.request.HttpRequest
import java.util.ArrayList

class InformationViewModel(context: Application) : BaseViewModel(context) {

    /**
     * Created on first access, like every result field here; holds the item list from getList.
     */
    val categoryResult by lazy {
        MutableLiveData<ArrayList<DistrictListModel>>()
    }

    /**
     * Shared by getList, setCircleLike and both comment methods whenever the status is "0".
     */
    val failedResult by lazy {
        MutableLiveData<String>()
    }

    /**
     * Receives messages for statuses other than "1" and "0"; getInformationInfo and getAdv also
     * send "0" here because they have no separate branch for it.
     */
    val elseResult by lazy {
        MutableLiveData<String>()
    }

    val typeResult by lazy {
        MutableLiveData<ArrayList<InformationTypeModel>>()
    }
    val likeResult by lazy {
        MutableLiveData<String>()
    }
    /**
     * Shared by circle comments and news comments; cId tells the observer which item the new
     * comment belongs to.
     */
    val commentResult by lazy {
        MutableLiveData<SimpleCommentUserModel>()
    }
    val infoResult by lazy {
        MutableLiveData<DistrictListModel>()
    }
    val advResult by lazy {
        MutableLiveData<ArrayList<MemberAdvModel>>()
    }
    /**
     * Emits the caller's own model rather than server data, so the observer can remove that exact
     * entry.
     */
    val delResult by lazy {
        MutableLiveData<SimpleCommentUserModel>()
    }

    /**
     * 资讯列表
     */
    fun getList(page: Int, id: String) {
        launchNoDialog({
            // The page number is sent as text, e.g. page 2 becomes "2".
            val response = HttpRequest.RetrofitClient(context).request.getInformationList(id, page.toString())
            when {
                response.status == "1" -> categoryResult.value = response.result.list
                response.status == "0" -> failedResult.value = response.result.message
                else -> elseResult.value = response.result.message
            }
        }, {

        })
    }


    /**
     * 资讯分类列表
     */
    fun getType() {
        launchNoDialog({
            val response = HttpRequest.RetrofitClient(context).request.getInformationType()
            when {
                // Any status other than "1" is dropped silently, leaving typeResult unchanged.
                response.status == "1" -> typeResult.value = response.result.list
            }
        }, {
        })
    }

    /**
     * 朋友圈点赞
     */
    fun setCircleLike(circle_id: String) {
        launchNoDialog({
            val response = HttpRequest.RetrofitClient(context).request.circleSetLike(circle_id)
            when {
                response.status == "1" -> likeResult.value = response.result.message
                response.status == "0" -> failedResult.value = response.result.message
                else -> elseResult.value = response.result.message
            }
        }, {

        })
    }

    /**
     * 朋友圈生成评论
     */

    fun setCircleComment(circle_id: String, centent: String) {
        launch({
            val response = HttpRequest.RetrofitClient(context).request.circleSetComment(circle_id, centent)
            when {
                // apply stamps cId on the returned comment before publishing, e.g. a comment on
                // circle "15" arrives with cId "15".
                response.status == "1" -> commentResult.value = response.result.data.apply {
                    this.cId = circle_id
                }
                response.status == "0" -> failedResult.value = response.result.message
                else -> elseResult.value = response.result.message
            }
        }, {

        })
    }

    /*资讯评论*/
    fun setInformationComment(news_id: String, centent: String) {
        launch({
            // Same flow as setCircleComment against the news endpoint; cId carries news_id
            // instead.
            val response = HttpRequest.RetrofitClient(context).request.setInformationComment(news_id, centent)
            when {
                response.status == "1" -> commentResult.value = response.result.data.apply {
                    this.cId = news_id
                }
                response.status == "0" -> failedResult.value = response.result.message
                else -> elseResult.value = response.result.message
            }
        }, {

        })
    }

    /*资讯详情*/
    fun getInformationInfo(id: String) {
        launch({
            val response = HttpRequest.RetrofitClient(context).request.getInformationInfo(id)
            when {
                // The whole result object is published as the detail, not a nested list.
                response.status == "1" -> infoResult.value = response.result
                else -> elseResult.value = response.result.message
            }
        }, {

        })
    }

    /*获取广告*/
    fun getAdv(type: String) {
        launchNoDialog({
            val response = HttpRequest.RetrofitClient(context).request.getMemberAdv(type)
            when {
                response.status == "1" -> advResult.value = response.result.list
                else -> elseResult.value = response.result.message
            }
        }, {

        })
    }

    /*删除资讯评论*/
    fun delInformation(model: SimpleCommentUserModel) {
        launchNoDialog({
            val response = HttpRequest.RetrofitClient(context).request.delInformationComment(model.id)
            // Only the id of the passed model is sent; on success the same instance is posted, and
            // on any other status a short toast shows the message instead of using failedResult or
            // elseResult.
            when {
                response.status == "1" -> delResult.value = model
                else -> Toast.makeText(context, response.result.message, Toast.LENGTH_SHORT).show()
            }
        }, {

        })
    }

    /*删除朋友圈评论*/
    fun delDistrict(model: SimpleCommentUserModel) {
        launchNoDialog({
            // Same flow as delInformation against the circle comment endpoint; both publish into
            // delResult.
            val response = HttpRequest.RetrofitClient(context).request.delDistrictComment(model.id)
            when {
                response.status == "1" -> delResult.value = model
                else -> Toast.makeText(context, response.result.message, Toast.LENGTH_SHORT).show()
            }
        }, {

        })
    }
}
