/*
 * Backs a refund screen: it loads refund info into infoResult and submits refund requests. For
 * requests with photos, it compresses each chosen image to a new file, uploads it, and only then
 * sends the refund with the returned URLs. Results reach observers through lazily created
 * LiveData, and failures show as Toasts. Each call builds a new RetrofitClient from the context.
 * Refund calls count status "1" as success, but uploads count "success". The plain and Single
 * variants run the same steps against different endpoints and share infoResult and requestResult,
 * so observers cannot tell which variant produced a value.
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

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.Date

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class RefundViewModel(context: Application) : BaseViewModel(context) {

    /**
     * This is only set on status "1", so a failed fetch leaves the previous value in place.
     */
    val infoResult by lazy { MutableLiveData<RefundInfoModel>() }
    val requestResult by lazy { MutableLiveData<DemoModel?>() }

    /**
     * Assigning .value is LiveData's setValue, which must run on the main thread, so the launch
     * block has to run there.
     */
    fun getInfo(id: String) = launchNoDialog ({
        val response = HttpRequest.RetrofitClient(context).request.getRefundInfo(id)
        if (response.status == "1") {
            infoResult.value = response.result
        }
    }) {

    }

    /**
     * This follows the same flow as getInfo against the single-item endpoint and writes into the
     * same infoResult.
     */
    fun getSingleInfo(id: String) = launchNoDialog ({
        val response = HttpRequest.RetrofitClient(context).request.getRefundSingleInfo(id)
        if (response.status == "1") {
            infoResult.value = response.result
        }
    }) {

    }

    /**
     * The map is sent as given. On any status other than "1", the server's message is shown and
     * requestResult keeps its old value.
     */
    fun requestRefund(map: HashMap<String, String>) = launchNoDialog ({
        val response = HttpRequest.RetrofitClient(context).request.requestRefund(map)
        if (response.status == "1") {
            Toast.makeText(context, "申请退货退款成功", Toast.LENGTH_SHORT).show()
            requestResult.value = response.result
        } else {
            Toast.makeText(context, response.result.message, Toast.LENGTH_SHORT).show()
        }
    }) {

    }

    /**
     * This mirrors requestRefund through the single-item endpoint and shares its success message
     * and requestResult.
     */
    fun requestRefundSingle(map: HashMap<String, String>) = launchNoDialog ({
        val response = HttpRequest.RetrofitClient(context).request.requestSingleRefund(map)
        if (response.status == "1") {
            Toast.makeText(context, "申请退货退款成功", Toast.LENGTH_SHORT).show()
            requestResult.value = response.result
        } else {
            Toast.makeText(context, response.result.message, Toast.LENGTH_SHORT).show()
        }
    }) {

    }

    val uploadImgResult by lazy { MutableLiveData<HttpUploadResponse?>() }

    /**
     * Each path yields exactly one URL slot, so slots line up with the input order. For example,
     * paths [a, b] where b is missing give ["urlA", ""], and that blocks the refund request.
     */
    fun uploadImg(path: List<String>, map: HashMap<String, String>) = launch({
        val listUrl = ArrayList<String>()
        for (p in path) {
            val file = File(p)
            if (file.exists()) {
                // The compressed copy is uploaded, not the original, which is only read.
                val imgFile = File(encodeImg(p))
                val body: RequestBody = RequestBody.create(MediaType.parse("application/otcet-stream"), imgFile)
                val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                builder.addFormDataPart("file-avatar", imgFile.name, body)
                builder.addFormDataPart("file", "file-avatar")

                val response = HttpRequest.RetrofitClient(context).request.upload(builder.build().parts())
                // Upload success is the string "success", unlike the "1" used by the refund
                // endpoints.
                if (response.status == "success") {
                    listUrl.add(response.url)
                } else {
                    listUrl.add("")
                }
            } else {
                listUrl.add("")
            }
        }

        // Any "" placeholder, from a missing file or a failed upload, stops the refund request.
        if (listUrl.isEmpty() || listUrl.contains("")) {
            Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show()
        } else {
            // The URLs go out as an array in the same order as path.
            val response = HttpRequest.RetrofitClient(context).request.requestRefund(map, listUrl.toTypedArray())
            if (response.status == "1") {
                requestResult.value = response.result
            } else {
                Toast.makeText(context, response.result.message, Toast.LENGTH_SHORT).show()
            }
        }
    }) {

    }

    /**
     * This is the same as uploadImg but submits through requestRefundSingle.
     */
    fun uploadImgSingle(path: List<String>, map: HashMap<String, String>) = launch({
        val listUrl = ArrayList<String>()
        for (p in path) {
            val file = File(p)
            if (file.exists()) {
                val imgFile = File(encodeImg(p))
                val body: RequestBody = RequestBody.create(MediaType.parse("application/otcet-stream"), imgFile)
                val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                builder.addFormDataPart("file-avatar", imgFile.name, body)
                builder.addFormDataPart("file", "file-avatar")

                val response = HttpRequest.RetrofitClient(context).request.upload(builder.build().parts())
                if (response.status == "success") {
                    listUrl.add(response.url)
                } else {
                    listUrl.add("")
                }
            } else {
                listUrl.add("")
            }
        }

        // An empty path list also counts as failure, so no refund is sent without at least one
        // uploaded image.
        if (listUrl.isEmpty() || listUrl.contains("")) {
            Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show()
        } else {
            val response = HttpRequest.RetrofitClient(context).request.requestRefundSingle(map, listUrl.toTypedArray())
            if (response.status == "1") {
                requestResult.value = response.result
            } else {
                Toast.makeText(context, response.result.message, Toast.LENGTH_SHORT).show()
            }
        }
    }) {

    }

    // Writes a compressed copy of the image to external storage and returns its path
    fun encodeImg(path: String): String {
        // Copies go to a fixed folder under external storage, created on first use. Every call
        // adds a new file, and nothing here deletes them.
        val filePathRoot = Environment.getExternalStorageDirectory().absolutePath +
                "/designerplatform/files" + File.separator
        if (!File(filePathRoot).exists()) {
            File(filePathRoot).mkdirs()
        }
        // The name comes from the current time in milliseconds.
        val name = "ver_" + Date().time + ".png"
        val filePath = "${filePathRoot}${name}"
        val bitmap = BitmapFactory.decodeFile(path)
        qualityCompress(bitmap, File(filePath))
        return filePath
    }

    fun qualityCompress(bmp: Bitmap, file: File) {
        val stream = ByteArrayOutputStream()
        // Quality 30 out of 100 gives a smaller upload at the cost of detail. The whole encoded
        // image is held in memory before it is written.
        bmp.compress(Bitmap.CompressFormat.JPEG, 30, stream)
        try {
            val fos = FileOutputStream(file)
            fos.write(stream.toByteArray())
            fos.flush()
            fos.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
