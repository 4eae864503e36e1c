/*
 * Loads a company's profile for display and saves edits to it. getInfo fetches the profile and
 * posts it to infoResult. saveInfo first replaces local image paths in the form map with uploaded
 * URLs, then submits the map. Before upload, each local image is re-encoded by encodeImg and
 * qualityCompress into a new file on external storage, while values starting with "http" pass
 * through as they are. No code here writes to uploadImgResult.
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
import app.ym.com.network.model.SimpleCompanyModel
import app.ym.com.network.request.HttpRequest

import com.google.gson.Gson

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.Date

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class InformationCompanyViewModel(context: Application) : BaseViewModel(context) {

    /**
     * Observers get the profile only when the server reports status "1". Any other response leaves
     * the value unchanged.
     */
    val infoResult: MutableLiveData<SimpleCompanyModel> by lazy { MutableLiveData<SimpleCompanyModel>() }
    val requestResult: MutableLiveData<DemoModel> by lazy { MutableLiveData<DemoModel>() }
    val uploadImgResult: MutableLiveData<HttpUploadResponse> by lazy { MutableLiveData<HttpUploadResponse>() }

    fun getInfo(id: String) {
        launchNoDialog({
            val response = HttpRequest.RetrofitClient(context).request.circleCompany(id)
            if (response.status == "1") {
                infoResult.value = response.result
            }
        }, {})
    }

    fun saveInfo(path: List<String>, map: HashMap<String, String>) {
        // The three uploads run as children of one coroutineScope. If any of them fails, the
        // others are cancelled and the map is never submitted.
        launchNoDialog({ coroutineScope {
            val coverPath = async { uploadMapImg(map, "cover") }
            val logoPath = async { uploadMapImg(map, "logo") }
            val imgPath = async { uploadImg(path) }
            // The cover and logo entries are overwritten in the caller's own map, so afterwards
            // they hold URLs or "" instead of local paths. The img entry holds a JSON array
            // string.
            map.put("cover", coverPath.await())
            map.put("logo", logoPath.await())
            map.put("img", imgPath.await())

            val response = HttpRequest.RetrofitClient(context).request.setCircleSetCreate(map)
            if (response.status == "1") {
                requestResult.value = response.result
            } else {
                // On failure the server's message is shown and requestResult is not updated.
                Toast.makeText(context, response.result.message, Toast.LENGTH_SHORT).show()
            }
        } }, {})
    }

    /**
     * Returns "" when the key is absent or names a missing file, and a value that already starts
     * with "http" as it is. saveInfo then stores the result under the key.
     */
    private suspend fun uploadMapImg(map: HashMap<String, String>, key: String): String {
        if (map[key] == null) return ""
        if (map[key]!!.startsWith("http")) return map[key]!!
        val sourceFile = File(map[key]!!)
        if (!sourceFile.exists()) return ""
        val file = File(encodeImg(map[key]!!))
        val requestBody = RequestBody.create(MediaType.parse("application/otcet-stream"), file)
        val multipartBodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        // The image goes in a part named "file-avatar", and a second text part named "file"
        // carries that part name as its value.
        multipartBodyBuilder.addFormDataPart("file-avatar", file.name, requestBody)
        multipartBodyBuilder.addFormDataPart("file", "file-avatar")
        val response = HttpRequest.RetrofitClient(context).request.upload(multipartBodyBuilder.build().parts())
        return response.url
    }

    private suspend fun uploadImg(path: List<String>): String {
        val list: ArrayList<String> = ArrayList()
        path.forEach {
            if (it.startsWith("http")) {
                list.add(it)
            } else {
                val sourceFile = File(it)
                if (sourceFile.exists()) {
                    val file = File(encodeImg(it))
                    val requestBody = RequestBody.create(MediaType.parse("application/otcet-stream"), file)
                    val multipartBodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
                    multipartBodyBuilder.addFormDataPart("file-avatar", file.name, requestBody)
                    multipartBodyBuilder.addFormDataPart("file", "file-avatar")
                    val response = HttpRequest.RetrofitClient(context).request.upload(multipartBodyBuilder.build().parts())
                    if (response.status == "success") {
                        list.add(response.url)
                    } else {
                        // A failed upload or a missing file still adds "", so the array keeps one
                        // entry per input path, in the same order. For example, a remote URL
                        // followed by a missing file gives a two-element array whose second entry
                        // is "".
                        list.add("")
                    }
                } else {
                    list.add("")
                }
            }
        }
        return Gson().toJson(list)
    }

    fun encodeImg(path: String): String {
        // The folder is created on first use. Each file name comes from the current time in
        // milliseconds, and nothing here deletes the files.
        val dirpath = Environment.getExternalStorageDirectory().absolutePath + "/designerplatform/files" + File.separator
        if (File(dirpath).exists().not()) {
            File(dirpath).mkdirs()
        }
        val fullFilename = dirpath + "ver_" + Date().time + ".png"
        // BitmapFactory.decodeFile returns null for an unreadable image, and passing that null to
        // qualityCompress's non-null parameter throws.
        val bitmap = BitmapFactory.decodeFile(path)
        qualityCompress(bitmap, File(fullFilename))
        return fullFilename
    }

    fun qualityCompress(bmp: Bitmap, file: File) {
        val baos = ByteArrayOutputStream()
        // The bitmap is compressed as JPEG at quality 30, entirely in memory, before the output
        // file is opened.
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
}
