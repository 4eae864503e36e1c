/*
 * Writes a bitmap as a full-quality PNG under the app's private files directory. A same-named file
 * is overwritten, and use closes the stream even if compress throws.
 */
package com.elvono.designerplatform.utils

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

/**
 * Keeps downloaded images in the app's files folder.
 */
object SaveImg {
    fun getPath(context: Context): String = context.filesDir.absolutePath + "/"

    fun saveImg(bitmap: Bitmap, name: String, context: Context) {
        FileOutputStream(File(getPath(context), name)).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
