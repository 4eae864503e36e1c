/*
 * Loads user, membership and about-us data through the Retrofit client and publishes each result
 * through its own LiveData; other statuses are ignored or shown in a toast. Editing member info
 * triggers a fresh membership fetch on success, so memberResult is the signal that a change took
 * effect. Uploading an avatar chains three steps: compress the picked image into a timestamped
 * file on external storage, upload it as multipart, then pass the returned URL to modifyInfo. Each
 * step runs only when the one before it succeeds.
 */
package com.elvono.designerplatform.viewmodel

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.widget.Toast

import androidx.lifecycle.MutableLiveData

import app.ym.com.network.model.HttpUploadResponse
import app.ym.com.network.model.UserInfoModel
import app.ym.com.network.request.HttpRequest

import com.elvono.designerplatform.Account

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.Date

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class UserViewModel(context: Application) :BaseViewModel(context) {

    /**
     * Set only when getUser reports status "1", and then holds the result's user_base part.
     */
    val infoResult:MutableLiveData<UserInfoModel> by lazy { MutableLiveData<UserInfoModel>() }

    /**
     * Receives the raw status string, which getInfo only ever sets to "4".
     */
    val loginFail:MutableLiveData<String> by lazy {MutableLiveData<String>()}

    val memberResult:MutableLiveData<UserInfoModel> by lazy { MutableLiveData<UserInfoModel>() }

    val aboutUsResult:MutableLiveData<String> by lazy { MutableLiveData<String>() }

    val modifyResult:MutableLiveData<String> by lazy { MutableLiveData<String>() }

    val uploadImgResult:MutableLiveData<HttpUploadResponse> by lazy { MutableLiveData<HttpUploadResponse>() }

    fun getInfo(){
        launchNoDialog({
            var response = HttpRequest.RetrofitClient(context).request.getUser()
            // Any status other than "1" or "4" leaves both LiveData values unchanged.
            if (response.status == "1"){
                infoResult.value = response.result.user_base
            }else if (response.status == "4"){
                loginFail.value = response.status
            }
        },{})
    }

    fun getMember(){
        launchNoDialog({
            // Queries by Account.userId, so that value must be set before this runs.
            val response = HttpRequest.RetrofitClient(context).request.getUserMember(Account.userId)
            if (response.status == "1"){
                memberResult.value = response.result
            }
        },{})
    }

    fun getAboutUs(){
        launchNoDialog({
            val response = HttpRequest.RetrofitClient(context).request.aboutUs()
            if (response.status == "1"){
                aboutUsResult.value = response.result.message
            }
        },{})
    }

    //修改会员信息
    fun modifyInfo(map:HashMap<String,String>){
        // Posts nothing itself on success; it refetches membership, so observers learn of the
        // change through memberResult.
        launch({
            val response = HttpRequest.RetrofitClient(context).request.modifyInfo(map)
            if (response.status == "1"){
                getMember()
            }else{
                Toast.makeText(context,response.result.message,Toast.LENGTH_SHORT).show()
            }
        },{})
    }

    //上传图片
    fun uploadImgOnly(path:String){
        launch({
            // Compression runs inside the launched block, before the request is built.
            val file = File(encodeImg(path))
            val requestFile = RequestBody.create(MediaType.parse("application/otcet-stream"),file)
            val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            builder.addFormDataPart("file-avatar",file.name,requestFile)
            // Adds a second, plain form field named "file" with the value "file-avatar" beside the
            // binary part.
            builder.addFormDataPart("file","file-avatar");
            val response = HttpRequest.RetrofitClient(context).request.upload(builder.build().parts())
            // The upload endpoint signals success with "success", not the "1" used by the other
            // calls.
            if (response.status == "success"){
                val map = HashMap<String, String>()
                // The returned URL becomes the avatar field, so modifyInfo and then getMember
                // follow.
                map.put("memberdata[avatar]", response.url)
                modifyInfo(map)
            }else{
                Toast.makeText(context,response.message,Toast.LENGTH_SHORT).show()
            }

        },{})
    }

    ///////////////////////////////////////////////////////////////////////////
    // 图像压缩方法
    ///////////////////////////////////////////////////////////////////////////
    /**
     * 压缩图片
     * @param path 图片路径
     */
    fun encodeImg(path:String): String {
        val sdcardPath = Environment.getExternalStorageDirectory().absolutePath
        val fileDir = sdcardPath + "/designerplatform/files" + File.separator
        if (!File(fileDir).exists()) {
            File(fileDir).mkdirs()
        }

        val fileUrl = "${fileDir}ver_${Date().time}.png"
        // qualityCompress takes a non-null Bitmap, so a path that cannot be decoded fails here.
        val bm = BitmapFactory.decodeFile(path)
        qualityCompress(bm,File(fileUrl))
        return fileUrl
    }

    /**
     * 质量压缩方法
     * @param bmp 要压缩的图片bitmap
     * @param file 压缩后保存的文件
     */
    fun qualityCompress(bmp: Bitmap, file: File) {

        val baos = ByteArrayOutputStream()
        // JPEG at quality 30 is encoded fully in memory before anything is written to disk.
        bmp.compress(Bitmap.CompressFormat.JPEG, 30, baos)
        try {
            //存储图片
            val fos = FileOutputStream(file)
            fos.write(baos.toByteArray())
            fos.flush()
            fos.close()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
}
