/*
 * Starts file downloads through the system DownloadManager and reports the outcome with snackbars
 * or a toast. downloadFileToUrl builds a request carrying the WebView cookies and derives a file
 * name from the URL. It then enqueues the request into the public Downloads folder and stores the
 * returned id in the default shared preferences. The broadcast receiver works between
 * registerReceiver and unregisterReceiver. On each download-complete broadcast it reads that
 * stored id, queries its status, and shows either a snackbar with an optional open button or an
 * error toast. Only one id is stored, so each new download replaces the one the receiver checks.
 */
package ru.rambler.mail.utils.delegates

import android.Manifest
import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.webkit.CookieManager
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.isVisible
import androidx.preference.PreferenceManager

import com.google.android.material.snackbar.Snackbar

import java.io.File
import java.net.URLDecoder

import ru.rambler.mail.R

/**
 * The callbacks pass control back to the host. openRequestStoragePermission runs when write
 * permission is missing, and openFile receives the view intent when the open button is tapped.
 */
class DownloadDelegate(
    private val downloadManager: DownloadManager,
    private val context: Context,
    private val layoutInflater: LayoutInflater,
    private val webViewParent: View,
    private val openRequestStoragePermission: () -> Unit,
    private val openFile: (file: Intent) -> Unit,
    private val loggingDelegate: LoggingDelegate
) {
    private val preferenceManager by lazy {
        PreferenceManager.getDefaultSharedPreferences(context)
    }

    private val downloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val query = DownloadManager.Query()
            // Every broadcast is checked against the id saved by the latest downloadFileToUrl
            // call, not against the id carried in the intent.
            val downloadId = preferenceManager.getLong(DOWNLOAD_ID_TAG, 0)
            query.setFilterById(downloadId)
            val cursor: Cursor = downloadManager.query(query)

            // With no matching row, the code goes straight to closing the cursor. Statuses other
            // than success or failure, such as running or paused, are ignored.
            if (cursor.moveToFirst()) {
                when (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                    DownloadManager.STATUS_SUCCESSFUL -> {
                        // Opening and closing the downloaded file first makes a missing or
                        // unreadable file throw, so the catch shows the error toast instead of the
                        // success snackbar.
                        fun showDownloadFinishSnackbar() {
                            val fileName =
                                cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE))
                            downloadManager.openDownloadedFile(downloadId).close()
                            showLoadedFileFinishSnackbar(fileName)
                        }
                        try {
                            showDownloadFinishSnackbar()
                        } catch (ex: Throwable) {
                            loggingDelegate.logError(functionName = "downloadReceive", throwable = ex)
                            showDownloadError()
                        }
                    }
                    DownloadManager.STATUS_FAILED -> showDownloadError()
                }
            }
            cursor.close()
        }
    }

    fun registerReceiver() {
        val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        context.registerReceiver(downloadReceiver, filter)
    }

    fun unregisterReceiver() {
        context.unregisterReceiver(downloadReceiver)
    }

    /**
     * Returns true in every case that reaches the end, whether the download was enqueued,
     * permission was requested, or an error toast was shown.
     */
    fun downloadFileToUrl(uri: Uri?): Boolean {
        val url = uri.toString()
        val request = DownloadManager.Request(uri).apply {
            addRequestHeader(
                "cookie", CookieManager.getInstance().getCookie(url)
            )
        }
        // перед декодированием удаляем "/utf-8/1/"
        var fileName = url.replace("/utf-8/1/", "")
        // On any exception, the name as sliced or escaped so far is kept.
        var contentDisposition = try {
            // берем имя файла после последнего слеша
            fileName = fileName.substring(fileName.lastIndexOf('/') + 1)
            // Escaping each % as %25 makes the decode turn it back into a literal %, so percent
            // sequences stay as written and only + becomes a space.
            fileName = if (fileName.contains("%")) {
                fileName.replace("%", "%25")
            } else {
                fileName
            }
            URLDecoder.decode(fileName, "UTF-8")
        } catch (ex: Throwable) {
            loggingDelegate.logError(functionName = "downloadFileToUrl", throwable = ex)
            fileName
        }
        // Example: for .../files/my.report.pdf?cache_id=5 the name becomes
        // my.report.pdf?cache_id=5, then myreport.pdf?cache_id=5, and finally myreport.pdf after
        // the cut below.
        if (contentDisposition.contains(".")) {
            // обрезаем имя файла до части, затем удалем все точки, затем добавляем расширение файла
            val nameStart = contentDisposition.substring(startIndex = 0, endIndex = contentDisposition.lastIndexOf('.'))
            val nameEnd = nameStart.replace(".", "")
            val formatStart = contentDisposition.substring(contentDisposition.lastIndexOf('.'))
            contentDisposition = nameEnd + formatStart
        }
        if (contentDisposition.contains("?cache_id=")) {
            contentDisposition = contentDisposition.substringBefore("?cache_id=")
        }

        try {
            // Without write permission nothing is enqueued and no id is saved. The URL is not
            // kept, so the download needs another call after permission is granted.
            if (checkStoragePermission()) {
                // Only the notification title shows %25 as %. The destination file name keeps the
                // %25 form.
                if (contentDisposition.contains("%25")) {
                    // задаем TITLE файла, заменяя %25 на %
                    request.setTitle(contentDisposition.replace("%25", "%"))
                } else {
                    request.setTitle(contentDisposition)
                }
                request.apply {
                    // сделать файл видимым в медиаплеере
                    allowScanningByMediaScanner()
                    // скачиваем файл в DIRECTORY_DOWNLOADS
                    setDestinationInExternalPublicDir(
                        Environment.DIRECTORY_DOWNLOADS,
                        contentDisposition
                    )
                    // показывать уведомление во время загрузки и после её завершения
                    setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                }
                // запускаем загрузку файла и запоминаем его айди
                val downloadId = downloadManager.enqueue(request)
                // Overwrites the previous id, so the receiver follows only this newest download.
                saveDownloadId(downloadId)
                showLoadingFileSnackbar()
            } else {
                openRequestStoragePermission()
            }
        } catch (ex: Throwable) {
            // Any failure to build or enqueue the request is logged and shown as an error toast
            // instead of being thrown to the caller.
            loggingDelegate.logError(functionName = "downloadFileToUrl", throwable = ex)
            showDownloadError()
        }
        return true
    }

    private fun saveDownloadId(downloadId: Long) {
        preferenceManager.edit().putLong(DOWNLOAD_ID_TAG, downloadId).apply()
    }

    private fun checkStoragePermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Rebuilds the path in Downloads from the title reported by DownloadManager, which finds the
     * file only when that title equals the name on disk. A content URI with a read grant is
     * returned only if some app can handle ACTION_VIEW. Otherwise, or on any exception, the result
     * is null.
     */
    @SuppressLint("QueryPermissionsNeeded")
    private fun getOpenFileIntent(fileName: String): Intent? {
        return try {
            val file = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                fileName
            )
            val uri = FileProvider.getUriForFile(
                context,
                "ru.rambler.mail.fileprovider",
                file
            )
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            val pm = context.packageManager
            if (intent.resolveActivity(pm) != null) {
                intent
            } else {
                null
            }
        } catch (ex: Throwable) {
            loggingDelegate.logError(functionName = "getOpenFileIntent", throwable = ex)
            null
        }
    }

    private fun showLoadingFileSnackbar() {
        val view = layoutInflater.inflate(R.layout.view_loading_file, null)
        createCustomSnackbar(view).show()
    }

    private fun showLoadedFileFinishSnackbar(fileName: String) {
        val view = layoutInflater.inflate(R.layout.view_loaded_file_finish, null)
        val snackbar = createCustomSnackbar(view)
        val openFileIntent = getOpenFileIntent(fileName)
        val openFileButton = view.findViewById<View>(R.id.openFileBt)
        // The open button is shown only when an intent exists, so a tap always has an intent to
        // hand to openFile.
        openFileButton.isVisible = openFileIntent != null
        openFileIntent?.let { intent ->
            openFileButton.setOnClickListener {
                openFile(intent)
                snackbar.dismiss()
            }
        }
        snackbar.show()
    }

    /**
     * Shared error path for failed downloads, failed enqueues and failed checks of a finished
     * file.
     */
    fun showDownloadError() {
        Toast.makeText(
            context,
            R.string.DOWNLOAD_ERROR_TEXT,
            Toast.LENGTH_LONG
        ).show()
    }

    /**
     * Wraps the inflated view in a transparent snackbar anchored to webViewParent. It stays for
     * 10000 ms and is dismissed by a tap anywhere on it.
     */
    private fun createCustomSnackbar(view: View): Snackbar {
        val snackbar = Snackbar.make(
            webViewParent,
            "",
            10000
        )
        snackbar.view.setBackgroundColor(Color.TRANSPARENT)
        snackbar.view.setOnClickListener { snackbar.dismiss() }
        // The custom view is added to the snackbar's own layout after its built-in text and action
        // views.
        val snackbarLayout = snackbar.view as Snackbar.SnackbarLayout
        snackbarLayout.addView(view)
        return snackbar
    }

    companion object {
        /**
         * Shared preferences key for the id of the latest enqueued download.
         */
        private const val DOWNLOAD_ID_TAG = "DOWNLOAD_ID"
    }
}
