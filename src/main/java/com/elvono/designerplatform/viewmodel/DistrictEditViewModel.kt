/*
 * Uploads a list of local images and then submits them with a creation request, and also loads one
 * refund info record by id. Each call runs in a coroutine launched through the base class, and
 * results are published to LiveData fields that observers read. uploadImg re-encodes each existing
 * file into a fresh file, uploads it, collects the returned URLs and sends them as JSON in the
 * same map that circleSetCreate uses. Both paths write to requestResult, and server failures are
 * shown as toasts.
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
import app.ym.com.network.model.RefundInfoModel
import app.ym.com.network.request.HttpRequest

import com.google.gson.Gson

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.Date

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class DistrictEditViewModel(context: Application) : BaseViewModel(context) {

    /**
     * Set only when the response status is "1"; on any other status the value stays as it was and
     * nothing is shown.
     */
    val infoResult by lazy { MutableLiveData<RefundInfoModel>() }

    fun getInfo(id: String) {
        launchNoDialog({
            val result = HttpRequest.RetrofitClient(context).getRequest().getRefundInfo(id)
            if (result.status == "1") {
                infoResult.value = result.result
            }
        }, {})
    }

    /**
     * Shared by circleSetCreate and uploadImg, so an observer cannot tell which call produced the
     * value.
     */
    val requestResult by lazy { MutableLiveData<DemoModel>() }

    fun circleSetCreate(map: HashMap<String, String>) {
        launchNoDialog({
            val result = HttpRequest.RetrofitClient(context).getRequest().circleSetCreate(map)
            if (result.status == "1") {
                requestResult.value = result.result
            } else {
                Toast.makeText(context, result.result.message, Toast.LENGTH_SHORT)
                    .show()
            }
        }, {})
    }

    val uploadImgResult by lazy { MutableLiveData<HttpUploadResponse>() }

    /**
     * Uploads run one after another, in the order of the paths, before the final create request.
     */
    fun uploadImg(path: List<String>, map: HashMap<String, String>) {
        launch({
            val result = mutableListOf<String>()

            // Every path adds exactly one entry, so positions match the input. For example, paths
            // [a, missing, b] give [urlA, "", urlB].
            path.forEach {
                val file = File(it)
                if (file.exists()) {
                    val imgFile = File(encodeImg(it))
                    val requestFile = RequestBody.create(
                        MediaType.parse("application/otcet-stream"), imgFile
                    )

                    val builder = MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                    builder.addFormDataPart(
                        "file-avatar",
                        imgFile.name,
                        requestFile
                    )
                    builder.addFormDataPart("file", "file-avatar")

                    // Each image is sent as its own multipart request.
                    val response =
                        HttpRequest.RetrofitClient(context).getRequest()
                            .upload(builder.build().parts())
                    // Upload success is the string "success", unlike the "1" checked for the other
                    // calls.
                    if (response.status == "success") {
                        result.add(response.url)
                    } else {
                        result.add("")
                    }
                } else {
                    result.add("")
                }
            }

            // Since every path adds an entry, this holds only when the path list is empty.
            if (result.isEmpty()) {
                Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show()
                return@launch
            }

            // Replaces any "img" entry already in the caller's map, for example with
            // ["urlA","","urlB"].
            map["img"] = Gson().toJson(result)

            val res = HttpRequest.RetrofitClient(context).getRequest().circleSetCreate(map)
            if (res.status == "1") {
                requestResult.value = res.result
            } else {
                Toast.makeText(context, res.result.message, Toast.LENGTH_SHORT)
                    .show()
            }
        }, {})
    }

    /**
     * 图片转码
     */
    fun encodeImg(path: String): String {
        val filePath: String =
            Environment.getExternalStorageDirectory().absolutePath + "/designerplatform/files" + File.separator
        val file = File(filePath)
        if (!file.exists()) {
            file.mkdirs()
        }

        // The name is made unique only by the current time in milliseconds.
        val fileName: String = filePath + "ver_" + Date().time + ".png"

        val bitmap = BitmapFactory.decodeFile(path)
        qualityCompress(bitmap, File(fileName))
        return fileName
    }

    /**
     * 质量压缩，不会减少图片的像素
     */
    fun qualityCompress(bmp: Bitmap, file: File) {
        val baos = ByteArrayOutputStream()//字节数组输出流
        // Quality 30 on the 0 to 100 scale.
        bmp.compress(Bitmap.CompressFormat.JPEG, 30, baos)

        // Write errors are only printed, so encodeImg still returns the name of a file that may be
        // missing or partly written.
        try {
            val fos = FileOutputStream(file)
            fos.write(baos.toByteArray())
            fos.flush()
            fos.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
