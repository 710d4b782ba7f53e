/*
 * Drives a mail download under Robolectric. A link tapped in the WebView goes through linkTapped
 * into MainActivity, which queues a DownloadManager request and shows a snackbar. An
 * ACTION_DOWNLOAD_COMPLETE broadcast then ends the flow with either a snackbar that opens the file
 * or an error toast. Before each test, external storage is pointed at a temp folder and the
 * Downloads provider is registered under the downloads authority, so the file is read from the
 * request's destination. Checks go through Robolectric shadows: DownloadManager requests by index,
 * toasts, started activities and permission requests.
 */
package ru.rambler.mail

import android.Manifest
import android.app.DownloadManager
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.view.View
import android.view.ViewGroup
import androidx.core.content.FileProvider
import androidx.core.view.children
import com.google.android.material.snackbar.Snackbar
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import ru.rambler.mail.ShellJobs.linkTapped
import ru.rambler.mail.ShellJobs.signInAs

/** M6: a mail download link → DownloadPlugin → MainActivity → DownloadDelegate, DownloadManager and snackbars. */
@RunWith(RobolectricTestRunner::class)
class DownloadTest {

    /** The system's download provider as openDownloadedFile reads it: the file at the request's destination. */
    class Downloads : ContentProvider() {
        override fun onCreate() = true
        /**
         * The request id is parsed from the content uri, and the file is opened read-only from the
         * destination path stored on that request.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(request(ContentUris.parseId(uri)).destination.path!!), ParcelFileDescriptor.MODE_READ_ONLY)
        /**
         * Only openFile is used; the other operations return null or 0.
         */
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) = null
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun setUpClass() = startStandIns()

        /**
         * The encoded last segment of this link decodes to the title asserted in the tests.
         */
        const val LINK = "https://mail.rambler.ru/r/download/INBOX/42/2/%D0%9E%D1%82%D1%87%D1%91%D1%82%202024.pdf"
        private val app get() = RuntimeEnvironment.getApplication()
        private val downloads get() = shadowOf(app.getSystemService(DownloadManager::class.java))

        /**
         * Ids are indexes into the shadow's list of requests, so the first link tapped in a test
         * is id 0.
         */
        fun request(id: Long) = shadowOf(downloads.getRequest(id))
    }

    @Before
    fun setUp() {
        // As on a device, the public Downloads folder lies in the external storage the FileProvider serves.
        val storage = RuntimeEnvironment.getTempDirectory().create("storage")
        ShadowEnvironment.setExternalStorageDirectory(storage)
        // Plain and public external storage are the same folder, so the download's destination
        // lies where the FileProvider serves files.
        ShadowEnvironment.setExternalStoragePublicDirectory(storage)
        Robolectric.setupContentProvider(Downloads::class.java, "downloads")
    }

    private fun started(permitted: Boolean = true): MainActivity {
        // The permission is granted before launch. Without it, tapping a link only leads to a
        // permission request.
        if (permitted) shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return launchMainActivity().get()
    }

    /** DownloadManager announces that the last download ended with [status]. */
    private fun MainActivity.downloadEnds(status: Int) {
        // Picks the most recent request, for example id 0 after a single link.
        val id = downloads.requestCount - 1L
        request(id).status = status
        sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        // Idling two seconds of the main looper lets the completion receiver run and the snackbar
        // or toast it posts appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    /**
     * Snackbars are looked up among the children of the WebView's parent.
     */
    private fun MainActivity.snackbars() =
        (bridge.webView.parent as ViewGroup).children.filterIsInstance<Snackbar.SnackbarLayout>().toList()

    @Test
    fun `a download link is fetched with the session and opened from the finished snackbar`() {
        signInAs("s-42")
        val activity = started()
        assertTrue(activity.linkTapped(LINK))
        val request = request(0)
        assertEquals("Отчёт 2024.pdf", request.title)
        // The session id set by signInAs travels as an rsid cookie header on the request.
        assertTrue(android.util.Pair("cookie", "rsid=s-42") in request.requestHeaders)
        // While the download runs, there is one snackbar, and it has no open button.
        assertEquals(listOf(null), activity.snackbars().map { it.findViewById<View>(R.id.openFileBt) })

        val file = File(request.destination.path!!).apply { writeText("report") }
        // The expected view intent carries the FileProvider uri. A matching viewer is registered
        // so that the open button has an activity to start.
        val view = Intent(Intent.ACTION_VIEW, FileProvider.getUriForFile(activity, "ru.rambler.mail.fileprovider", file))
        shadowOf(app.packageManager).addResolveInfoForIntent(view, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "org.example.viewer"; name = "org.example.viewer.Viewer" }
        })
        activity.downloadEnds(DownloadManager.STATUS_SUCCESSFUL)
        activity.snackbars().single().findViewById<View>(R.id.openFileBt).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(view.data, opened.data)
        // The viewer must also be granted read access to that uri.
        assertTrue(opened.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun `without the storage permission the link asks for it and fetches nothing`() {
        val activity = started(permitted = false)
        assertTrue(activity.linkTapped(LINK))
        // No request is queued while the permission is missing.
        assertEquals(0, downloads.requestCount)
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
    }

    @Test
    fun `a failed download, or a finished one with no file, shows the error text`() {
        val activity = started()
        // STATUS_SUCCESSFUL is sent here with no file written at the destination, and it ends with
        // the same toast as STATUS_FAILED.
        for (status in listOf(DownloadManager.STATUS_FAILED, DownloadManager.STATUS_SUCCESSFUL)) {
            // Resetting first means the text checked comes from this iteration's toast.
            ShadowToast.reset()
            activity.linkTapped(LINK)
            activity.downloadEnds(status)
            assertEquals("The file could not be downloaded", ShadowToast.getTextOfLatestToast())
        }
    }

    @Test
    fun `the file name is the link's last segment, decoded, with one dot and no cache query`() {
        val activity = started()
        val query = "https://mail.rambler.ru/m/7/a+b.pdf?cache_id=5&key=x%2By%26z"
        val names = mapOf(
            LINK to "Отчёт 2024.pdf",
            "https://mail.rambler.ru/m/7/report.v2.final.pdf" to "reportv2final.pdf",
            "https://mail.rambler.ru/m/7/photo.jpg?cache_id=5" to "photo.jpg",
            "https://mail.rambler.ru/m/7/100%25.txt" to "100%.txt",
            query to "a b.pdf"
        )
        (names.keys + "https://mail.rambler.ru/folder/INBOX").forEach { activity.linkTapped(it) }
        // The folder link is not a download and adds no request, so the five requests match the
        // map's entries in insertion order. Dots other than the extension's are dropped, cache_id
        // is cut off, %25 decodes to %, and + becomes a space.
        assertEquals(names.values.toList(), List(downloads.requestCount) { request(it.toLong()).title })
        // The link itself is fetched with its query as written.
        assertEquals(query, request(4).uri.toString())
    }
}
