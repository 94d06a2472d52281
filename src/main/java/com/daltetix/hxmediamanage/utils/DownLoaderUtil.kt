/*
 * Fetches a URL with HttpURLConnection on the calling thread and streams the body into a file,
 * reporting progress and one final result through OnDownloadListener. Once the connection is
 * opened, finally disconnects it on every path, and success is reported only after the copy
 * finishes without an exception.
 */
package com.daltetix.hxmediamanage.utils

import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads a file over HTTP on the calling thread, reporting whole percents while it runs.
 */
object DownLoaderUtil {
    private const val TIMEOUT_MS = 15_000

    /**
     * @param url the file to fetch
     * @param savePath where it is written; an existing file there is replaced
     * @param listener gets onDownLoading calls, then exactly one onDownLoadSuccess or onDownLoadFailed
     */
    @JvmStatic
    fun request(url: String?, savePath: String?, listener: OnDownloadListener?) {
        // Blank input fails at once, before any connection is opened.
        if (url.isNullOrEmpty() || savePath.isNullOrEmpty()) {
            listener?.onDownLoadFailed("url or save path is empty")
            return
        }
        var connection: HttpURLConnection? = null
        try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            // Reading responseCode sends the request. Any code but 200, including other 2xx codes,
            // is reported as a failure.
            val code = connection.responseCode
            if (code != HttpURLConnection.HTTP_OK) {
                listener?.onDownLoadFailed("http code $code")
                return
            }
            // This is -1 when the server sends no length; then total > 0 is false and no progress
            // is reported.
            val total = connection.contentLengthLong
            val file = File(savePath)
            file.parentFile?.mkdirs()
            connection.inputStream.use { input ->
                FileOutputStream(file).use { output ->
                    val buffer = ByteArray(8 * 1024)
                    var read: Int
                    var done = 0L
                    var lastPercent = -1
                    while (input.read(buffer).also { read = it } != -1) {
                        output.write(buffer, 0, read)
                        done += read
                        if (total > 0) {
                            // Long math keeps done * 100 from overflowing. For example, 8192 of
                            // 20000 bytes gives 40, not 41.
                            val percent = (done * 100 / total).toInt()
                            if (percent != lastPercent) {
                                lastPercent = percent
                                listener?.onDownLoading(percent)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Exceptions from connecting, reading, writing or onDownLoading all end here.
            listener?.onDownLoadFailed(e.toString())
            return
        } finally {
            connection?.disconnect()
        }
        // This is reached only when the try block finished without returning or throwing.
        listener?.onDownLoadSuccess()
    }

    interface OnDownloadListener {
        fun onDownLoading(precent: Int)

        fun onDownLoadFailed(errorMessage: String?)

        fun onDownLoadSuccess()
    }
}
