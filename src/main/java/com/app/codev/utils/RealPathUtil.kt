package com.app.codev.utils

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import java.io.File

/**
 * The file path of a picked file. A file: Uri (or a bare path) gives its path. A content: Uri gives
 * the provider's _data column when that names an existing file; otherwise the content is copied to
 * a file in cacheDir under its display name and that path is returned. Null when it can't be read.
 */
object RealPathUtil {

    @JvmStatic
    fun getRealPath(context: Context, uri: Uri): String? {
        if (uri.scheme == null || uri.scheme == "file") return uri.path
        if (uri.scheme != "content") return null
        val data = queryColumn(context, uri, MediaStore.MediaColumns.DATA)
        if (!data.isNullOrEmpty() && File(data).exists()) return data
        return try {
            // Only the last segment of the name is kept, so the copy stays inside cacheDir.
            val name = File(queryColumn(context, uri, OpenableColumns.DISPLAY_NAME) ?: uri.lastPathSegment ?: "picked_file").name
            val file = File(context.cacheDir, name)
            val input = context.contentResolver.openInputStream(uri) ?: return null
            input.use { i -> file.outputStream().use { i.copyTo(it) } }
            file.absolutePath
        } catch (e: Exception) {
            null
        }
    }

    private fun queryColumn(context: Context, uri: Uri, column: String): String? {
        return try {
            context.contentResolver.query(uri, arrayOf(column), null, null, null)?.use { c ->
                val index = c.getColumnIndex(column)
                if (index >= 0 && c.moveToFirst()) c.getString(index) else null
            }
        } catch (e: Exception) {
            null
        }
    }
}
