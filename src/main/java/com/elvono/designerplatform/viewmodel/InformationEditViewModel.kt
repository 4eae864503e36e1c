/*
 * Loads a user's information or circle list, deletes single entries, and creates a circle-set
 * information record after uploading its images. Results reach observers through lazily created
 * LiveData fields: lists go to infoResult or elseResult, deletions to delResult and creations to
 * requestResult. Before upload, each local image is recompressed into a new file under external
 * storage by encodeImg and qualityCompress, then sent as a multipart form. The server returns a
 * URL for each upload, and those URLs are stored in the request map. circleSetCreate runs the
 * cover upload and the gallery upload at the same time and waits for both before it sends the
 * create request.
 */
package com.elvono.designerplatform.viewmodel

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import app.ym.com.network.model.DemoModel
import app.ym.com.network.model.DistrictListModel
import app.ym.com.network.model.HttpUploadResponse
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

class InformationEditViewModel(context: Application) : BaseViewModel(context) {

    /**
     * Both getInfo and getInfoDistrict write this list when status is "1", so an observer cannot
     * tell which call produced it.
     */
    val infoResult by lazy {
        MutableLiveData<ArrayList<DistrictListModel>>()
    }

    /**
     * Receives the server's message whenever a list request returns any status other than "1".
     */
    val elseResult by lazy {
        MutableLiveData<String>()
    }

    val requestResult by lazy {
        MutableLiveData<DemoModel>()
    }

    val delResult by lazy {
        MutableLiveData<DistrictListModel>()
    }

    val uploadImgResult by lazy {
        MutableLiveData<HttpUploadResponse>()
    }

    /**
     * Reads the list through getMyInformation. The second block passed to launchNoDialog is empty,
     * so this method adds no handling of its own for errors.
     */
    fun getInfo(id: String) {
        launchNoDialog({
            val response = HttpRequest.RetrofitClient(context).request.getMyInformation(id)

            if (response.status == "1") {
                infoResult.value = response.result.list
            } else {
                elseResult.value = response.result.message
            }
        }, {
        })
    }

    /**
     * Same flow as getInfo but calls getMyCircle, and it fills the same LiveData fields.
     */
    fun getInfoDistrict(id: String) {
        launchNoDialog({
            val response = HttpRequest.RetrofitClient(context).request.getMyCircle(id)

            if (response.status == "1") {
                infoResult.value = response.result.list
            } else {
                elseResult.value = response.result.message
            }
        }, {
        })
    }

    // Uploads the local image stored under the given key; returns "" for missing or absent files, a remote one as it is
    private suspend fun uploadMapImg(map: HashMap<String, String>, key: String): String {
        // The key is looked up again on each branch. A value starting with "http" counts as an
        // already remote image and is returned without uploading.
        return if (map[key] == null) {
            ""
        } else if (map[key]!!.startsWith("http")) {
            map[key]!!
        } else {
            val file = File(map[key]!!)

            // The compressed copy from encodeImg is uploaded, not the original file. Unlike
            // uploadImg, this returns response.url without checking the response status.
            if (file.exists()) {
                val imgFile = File(encodeImg(map[key]!!))
                val body = RequestBody.create(MediaType.parse("application/otcet-stream"), imgFile)
                val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                builder.addFormDataPart("file-avatar", imgFile.name, body)

                // A second form field "file" carries the name of the part that holds the image.
                builder.addFormDataPart("file", "file-avatar")

                val response = HttpRequest.RetrofitClient(context).request.upload(builder.build().parts())
                response.url
            } else {
                ""
            }
        }
    }

    /**
     * Returns a JSON array with one entry per input path, in the same order. For example, one http
     * path and one missing local file give a two-entry array: the URL, then an empty string.
     */
    private suspend fun uploadImg(path: List<String>): String {
        val list = arrayListOf<String>()

        path.forEach {
            if (it.startsWith("http")) {
                //仅为网络图片
                list.add(it)
            } else {
                val file = File(it)
                if (file.exists()) {
                    val imgFile = File(encodeImg(it))
                    val body = RequestBody.create(MediaType.parse("application/otcet-stream"), imgFile)
                    val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                    builder.addFormDataPart("file-avatar", imgFile.name, body)

                    builder.addFormDataPart("file", "file-avatar")

                    val response = HttpRequest.RetrofitClient(context).request.upload(builder.build().parts())
                    // Uploads here count as successful when the status is "success", while the
                    // other requests here use "1".
                    if (response.status == "success") {
                        list.add(response.url)
                    } else {
                        list.add("")
                    }
                } else {
                    list.add("")
                }
            }
        }

        return Gson().toJson(list)
    }

    /**
     * Changes the caller's map: the "cover" and "img" keys are overwritten with the upload
     * results. Inside coroutineScope, if either async upload throws, the other is cancelled and
     * the create request is never sent.
     */
    fun circleSetCreate(path: List<String>, map: HashMap<String, String>) {

        launch({
            coroutineScope {
                val coverPath =
                    async {
                        uploadMapImg(map, "cover")
                    }

                val imgPath =
                    async {
                        uploadImg(path)
                    }
                // The cover becomes an empty string when its key is absent or the local file is
                // missing.
                map.put("cover", coverPath.await())
                map.put("img", imgPath.await())

                val response = HttpRequest.RetrofitClient(context).request.circleSetInformationCreate(map)

                if (response.status == "1") {
                    requestResult.value = response.result
                } else {
                    // On failure only a toast is shown, and requestResult is left unchanged.
                    Toast.makeText(context, response.result.message, Toast.LENGTH_SHORT).show()
                }
            }
        }, {
        })
    }

    /**
     * On success the same model object is posted, so an observer can find it and remove it from
     * its displayed list.
     */
    fun deleteInformation(model: DistrictListModel) {
        launch({
            val response = HttpRequest.RetrofitClient(context).request.delMyInformation(model.id)

            if (response.status == "1") {
                delResult.value = model
            } else {
                Toast.makeText(context, response.result.message, Toast.LENGTH_SHORT).show()
            }
        }, {
        })
    }

    /**
     * Shares delResult with deleteInformation, so the observer's reaction is the same for both
     * kinds of entry.
     */
    fun deleteDistrict(model: DistrictListModel) {
        launch({
            val response = HttpRequest.RetrofitClient(context).request.delMyDistrict(model.id)

            if (response.status == "1") {
                delResult.value = model
            } else {
                Toast.makeText(context, response.result.message, Toast.LENGTH_SHORT).show()
            }
        }, {
        })
    }

    /**
     * Unlike the private overload, every path is treated as a local file. An "http" path fails the
     * exists check, becomes an empty string and aborts the whole creation.
     */
    fun uploadImg(path: List<String>, map: HashMap<String, String>) {
        launch({
            val list = arrayListOf<String>()
            path.forEach {
                val file = File(it)
                if (file.exists()) {
                    val imgFile = File(encodeImg(it))
                    val body = RequestBody.create(MediaType.parse("application/otcet-stream"), imgFile)
                    val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                    builder.addFormDataPart("file-avatar", imgFile.name, body)

                    builder.addFormDataPart("file", "file-avatar")

                    val response = HttpRequest.RetrofitClient(context).request.upload(builder.build().parts())
                    if (response.status == "success") {
                        list.add(response.url)
                    } else {
                        list.add("")
                    }
                } else {
                    list.add("")
                }
            }

            // Every path adds one entry, "" for a missing file or a failed upload.
            if (list.isEmpty() || list.contains("")) {
                Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show()
                return@launch
            }

            // The "img" value is a JSON array string of the uploaded URLs.
            map.put("img", Gson().toJson(list))

            val response = HttpRequest.RetrofitClient(context).request.circleSetInformationCreate(map)

            if (response.status == "1") {
                requestResult.value = response.result
            } else {
                Toast.makeText(context, response.result.message, Toast.LENGTH_SHORT).show()
            }
        }, {
        })
    }

    /**
     * Leaves the source image unchanged and returns the path of a new compressed file. The target
     * directory is created on first use.
     */
    fun encodeImg(path: String): String {
        var dir = Environment.getExternalStorageDirectory().absolutePath + "/designerplatform/files" + File.separator
        if (!File(dir).exists()) {
            File(dir).mkdirs()
        }
        // The file name comes from the current time in milliseconds since the epoch, giving for
        // example ver_ followed by a 13-digit number and ".png".
        val file = dir + "ver_" + Date().time + ".png"

        val bitmap = BitmapFactory.decodeFile(path)

        qualityCompress(bitmap, File(file))

        return file
    }

    /**
     * Compresses the whole bitmap in memory, then writes the bytes in one call. Write errors are
     * printed and swallowed, so encodeImg still returns the path whether or not the file was
     * written.
     */
    fun qualityCompress(bmp: Bitmap, file: File) {
        val baos = ByteArrayOutputStream()
        //把压缩后的数据存放到baos中  质量压缩 30%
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
