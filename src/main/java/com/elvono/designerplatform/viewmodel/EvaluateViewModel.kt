/*
 * Loads an order's details and submits reviews whose images are first compressed into new local
 * files and uploaded one by one. Each upload sends a multipart form, and the returned URL takes
 * the place of the local path before the review request is sent. Results go out through lazily
 * created LiveData fields, and failed review requests show a toast with the server's message.
 * encodeImg and qualityCompress do the compression that both submit methods run before each
 * upload.
 */
package com.elvono.designerplatform.viewmodel

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.widget.Toast

import androidx.lifecycle.MutableLiveData

import app.ym.com.network.model.DemoModel
import app.ym.com.network.model.HttpUploadResponse
import app.ym.com.network.model.OrderDetailModel
import app.ym.com.network.model.PostEvaluateMode
import app.ym.com.network.request.HttpRequest

import com.google.gson.Gson

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.Date

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class EvaluateViewModel(context: Application) : BaseViewModel(context) {

    val infoResult by lazy {
        MutableLiveData<OrderDetailModel>()
    }
    val requestResult by lazy {
        MutableLiveData<DemoModel>()
    }
    val uploadImgResult by lazy {
        MutableLiveData<HttpUploadResponse>()
    }

    /**
     * Only a status of "1" updates infoResult; any other status leaves observers without a new
     * value.
     */
    fun getInfo(id: String) {
        launchNoDialog({
            val data = HttpRequest.RetrofitClient(context).getRequest().getOrderDetail(id)
            if (data.status == "1") {
                infoResult.value = data.result
            }
        }, {})
    }

    /**
     * Changes the passed comments in place: entries equal to "plus" are removed, and each
     * remaining path becomes its uploaded URL, or "" if the file is missing or the upload fails.
     * The review is still sent when some entries are "", as Gson JSON of the whole list.
     */
    fun requestComment(
        map: HashMap<String, String>,
        comments: ArrayList<PostEvaluateMode>
    ) {
        launchNoDialog({
            comments.forEachIndexed { index, detail ->
                val imgUpload = detail.images.filter { it != "plus" }
                // Assigning the filtered list keeps images[i] aligned with imgUpload's indexes:
                // ["a","plus","b"] becomes ["a","b"], so i = 1 overwrites "b".
                detail.images = imgUpload.toMutableList()
                imgUpload.forEachIndexed { i, s ->
                    val file = File(s)
                    if (file.exists()) {
                        val imgFile = File(encodeImg(s))

                        val body = RequestBody.create(
                            MediaType.parse("application/otcet-stream"),
                            imgFile
                        )
                        val formBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                        formBody.addFormDataPart("file-avatar", imgFile.name, body)
                        formBody.addFormDataPart("file", "file-avatar")

                        val data =
                            HttpRequest.RetrofitClient(context).getRequest().upload(formBody.build().parts())
                        // Uploads count as successful on status "success", while the other calls
                        // check for "1".
                        if (data.status == "success") {
                            comments[index].images[i] = data.url
                        } else {
                            comments[index].images[i] = ""
                        }
                    } else {
                        comments[index].images[i] = ""
                    }
                }
            }
            val data = HttpRequest.RetrofitClient(context).getRequest().requestComment(
                map,
                Gson().toJson(comments)
            )
            // On failure the server's result message is shown as a toast, and requestResult is not
            // updated.
            if (data.status == "1") {
                requestResult.value = data.result
            } else {
                Toast.makeText(context, data.result.message, Toast.LENGTH_SHORT).show()
            }
        }, {})
    }

    /**
     * 压缩图片并保存到本地目录，返回新文件路径
     * */
    fun encodeImg(path: String): String {
        // Creates the designerplatform/files folder under external storage if needed, and names
        // each file after the current time in milliseconds.
        val sdCard = Environment.getExternalStorageDirectory()
        val dir = "${sdCard.absolutePath}/designerplatform/files${File.separator}"
        if (!File(dir).exists()) {
            File(dir).mkdirs()
        }
        val filePath = "${dir}ver_${Date().time}.png"

        val bitmap = BitmapFactory.decodeFile(path)
        qualityCompress(bitmap, File(filePath))
        return filePath
    }

    /**
     * 质量压缩图像
     */
    fun qualityCompress(bmp: Bitmap, file: File) {
        val baos = ByteArrayOutputStream()
        // Re-encodes the bitmap as JPEG at quality 30 of 100 in memory, then writes the bytes out.
        // A write error is only printed, so encodeImg still returns the path.
        bmp.compress(Bitmap.CompressFormat.JPEG, 30, baos)
        try {
            val fos = FileOutputStream(file)
            fos.write(baos.toByteArray())
            fos.flush()
            fos.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun uploadImg(path: List<String>, map: HashMap<String, String>) {
        // Unlike the other methods, this one runs through launch rather than launchNoDialog. URLs
        // are collected in the same order as path and sent as an array only if every image
        // uploaded.
        launch({
            val arr = ArrayList<String>()
            path.forEach {
                val file = File(it)
                if (file.exists()) {
                    val imgFile = File(encodeImg(it))

                    val body = RequestBody.create(
                        MediaType.parse("application/otcet-stream"),
                        imgFile
                    )
                    val formBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                    formBody.addFormDataPart("file-avatar", imgFile.name, body)
                    formBody.addFormDataPart("file", "file-avatar")

                    val data =
                        HttpRequest.RetrofitClient(context).getRequest().upload(formBody.build().parts())
                    if (data.status == "success") {
                        arr.add(data.url)
                    } else {
                        arr.add("")
                    }
                } else {
                    arr.add("")
                }
            }
            // Every path adds exactly one entry, "" for a missing file or a failed upload.
            if (arr.isEmpty() || arr.contains("")) {
                // Reached when path was empty or any image failed, so no review request is sent in
                // that case.
                Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show()
                return@launch
            }
            // Each URL's position in the array matches its position in path.
            val data = HttpRequest.RetrofitClient(context).getRequest().requestComment(
                map,
                arr.toTypedArray()
            )
            if (data.status == "1") {
                requestResult.value = data.result
            } else {
                Toast.makeText(context, data.result.message, Toast.LENGTH_SHORT).show()
            }
        }, {})
    }

}
