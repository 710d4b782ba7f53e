/*
 * Tests sharing files into mail. A content provider registered in setUp serves files written to
 * the cache dir, and share intents built from their URIs either start MainActivity or reach the
 * running activity through onNewIntent. RecordingWebView records every load and script, so the
 * tests can see compose being opened and, after pageFinished, the script that assigns the files to
 * window.compose.attaches, which is decoded back to "name type content". The sharing plugin's
 * status calls, the size cap and the pass code gate are driven through callPlugin and the activity
 * result path.
 */
package ru.rambler.mail

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.net.URLConnection
import java.util.Base64
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import ru.rambler.mail.ShellJobs.page
import ru.rambler.mail.ShellJobs.pageFinished
import ru.rambler.mail.ShellJobs.signInAs
import ru.rambler.mail.ShellJobs.startWith
import ru.rambler.mail.data.BaseUrls

/** M5: files shared into mail, at start or to the running app; the 35 MB cap; the pass code gate. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWebView::class])
class SharingTest {

    /** The sharing app's files (in the cache dir): content URIs with a name, a type and a length. */
    class Files : ContentProvider() {
        /**
         * Returning true marks the provider as loaded.
         */
        override fun onCreate() = true
        /**
         * Every query returns one row holding only the display name, which is the URI's last path
         * segment; projection and selection are ignored.
         */
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf(uri.lastPathSegment)) }
        /**
         * The MIME type is guessed from the name's extension, so notes.txt gives text/plain and
         * photo.png gives image/png.
         */
        override fun getType(uri: Uri): String? = URLConnection.guessContentTypeFromName(uri.lastPathSegment)
        /**
         * Opens the file of the same name in the cache dir as read-only, so file() must have
         * written it first.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(context!!.cacheDir, uri.lastPathSegment!!), ParcelFileDescriptor.MODE_READ_ONLY)
        /**
         * No write is supported: insert yields null, and update and delete report 0 rows.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun setUpClass() = startStandIns()

        const val COMPOSE = "https://mail.rambler.ru/compose"
        /**
         * One mebibyte, so 35 * MB is 36,700,160 bytes.
         */
        const val MB = 1024 * 1024L
        /**
         * The expected handover of the notes file, in composeFinished's "name type content" form.
         */
        const val NOTES = "notes.txt text/plain Meeting at 10"
    }

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Registered before each test under the authority that file() and unreadable() put in
        // their URIs.
        Robolectric.setupContentProvider(Files::class.java, "org.example.files")
    }

    /** A file of the sharing app holding [text], or [size] bytes. */
    private fun file(name: String, text: String = "", size: Long = 0): Uri {
        val file = File(app.cacheDir, name)
        // Writes the text and, for a positive size, sets the file length to exactly that size; for
        // example, size = 20 * MB yields a 20,971,520-byte file.
        RandomAccessFile(file, "rw").use { it.write(text.toByteArray()); if (size > 0) it.setLength(size) }
        // The URI names the file only by its bare name, which the provider resolves against the
        // cache dir.
        return Uri.parse("content://org.example.files/$name")
    }

    /** A file of the sharing app whose read fails partway, as when its permission is revoked. */
    private fun unreadable(name: String): Uri = Uri.parse("content://org.example.files/$name").also {
        // The resolver is given a stream for this URI whose every read throws IOException.
        shadowOf(app.contentResolver).registerInputStreamSupplier(it) {
            object : InputStream() { override fun read(): Int = throw IOException("permission revoked") }
        }
    }

    /**
     * A single-file share that carries the URI in EXTRA_STREAM.
     */
    private fun send(uri: Uri) = Intent(Intent.ACTION_SEND).setType("*/*").putExtra(Intent.EXTRA_STREAM, uri)

    /**
     * A multi-file share that carries the URIs as a parcelable list under the same extra.
     */
    private fun sendAll(vararg uris: Uri) =
        Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayListOf(*uris))

    /** The running app is left for the sharing app, which shares into mail. */
    private fun ActivityController<MainActivity>.shared(intent: Intent) = pause().stop().newIntent(intent).restart().resume()

    /**
     * The scripts that hand files to the page, recognized by the attaches assignment they contain.
     */
    private fun MainActivity.handedOver() = page.scripts.filter { "window.compose.attaches" in it }

    /** The compose page finishes; returns the files its script hands over, as "name type content". */
    private fun MainActivity.composeFinished(): List<String> {
        // Reporting that compose has finished is what makes the app run the handover script.
        pageFinished(COMPOSE)
        // single() fails unless exactly one handover script ran. The JSON sits between "attaches =
        // " and the following "; if (".
        val json = handedOver().single().substringAfter("attaches = ").substringBefore("; if (")
        // A single file arrives as a bare object and several arrive as an array; both become an
        // array here.
        val files = if (json.startsWith("[")) JSONArray(json) else JSONArray().put(JSONObject(json))
        return List(files.length()) { files.getJSONObject(it) }.map {
            // Each file is a data URL of the form data:type;base64,payload, and the payload is
            // MIME-decoded back to text.
            val (type, data) = it.getString("file").removePrefix("data:").split(";base64,")
            "${it.getString("name")} $type ${String(Base64.getMimeDecoder().decode(data))}"
        }
    }

    /**
     * Tells the plugin whether the page can take attachments and returns the plugin's reply
     * unchanged.
     */
    private fun MainActivity.frontReady(ready: Boolean) =
        callPlugin("SharingFilesPlugin", "getFrontSharingStatus", JSONObject().put("FrontReady", ready))

    /**
     * Asks the plugin whether a share is pending for the page.
     */
    private fun MainActivity.isSharing() =
        callPlugin("SharingFilesPlugin", "setAndroidSharingStatus").getJSONObject("data").getBoolean("itIsSharing")

    @Test
    fun `a file shared at start opens compose and is handed to the page when it finishes`() {
        // A session must exist before launch; without one the share leads to the start page, as
        // the signed-out test shows.
        signInAs("s-1")
        val activity = startWith(send(file("notes.txt", "Meeting at 10")))
        assertEquals(COMPOSE, activity.page.lastLoadedUrl)
        assertEquals(listOf(NOTES), activity.composeFinished())
    }

    @Test
    fun `files shared to the running app go to compose and the page hears when they are ready`() {
        signInAs("s-1")
        val controller = launchMainActivity()
        val activity = controller.get()
        // Nothing is pending before anything has been shared.
        assertEquals(false, activity.isSharing())
        // Two files in one multi-file share, delivered to the activity that is already running.
        controller.shared(sendAll(file("notes.txt", "Meeting at 10"), file("photo.png", "PNG bytes")))
        assertEquals(COMPOSE, activity.page.lastLoadedUrl)
        assertEquals(listOf(NOTES, "photo.png image/png PNG bytes"), activity.composeFinished())

        // After the handover, the plugin reports a share in progress.
        assertEquals(true, activity.isSharing())
        // A front end that is not ready gets the AttachNotReady error, and the pending flag drops.
        assertEquals("AttachNotReady", activity.frontReady(false).getJSONObject("error").getString("message"))
        assertEquals(false, activity.isSharing())
        assertEquals(true, activity.frontReady(true).getBoolean("success"))
        // Once the front end is ready the call succeeds, and the page gets the filesForAttachReady
        // event exactly once.
        assertEquals(1, activity.page.scripts.count { it == "window.Capacitor.triggerEvent(\"filesForAttachReady\", \"window\")" })
    }

    @Test
    fun `a share while signed out opens the start page and hands nothing over`() {
        // There is no signInAs here, so no session cookie exists.
        val activity = startWith(send(file("notes.txt", "Meeting at 10")))
        activity.pageFinished(BaseUrls.BASE_URL)
        assertEquals(BaseUrls.BASE_URL, activity.page.loads.last())
        // The start page finishes and the base URL is loaded, yet no handover script runs.
        assertEquals(listOf<String>(), activity.handedOver())
    }

    @Test
    fun `files of 35 MB or more in all, or unreadable, are refused and the page is told so once`() {
        signInAs("s-1")
        val controller = launchMainActivity()
        val activity = controller.get()
        // Three refused cases: one file of exactly 35 MB, two files totalling 35 MB (20 + 15), and
        // a file whose read fails. The limit is therefore reached at 35 MB itself.
        for (share in listOf(send(file("film.mp4", size = 35 * MB)), sendAll(file("a.bin", size = 20 * MB), file("b.bin", size = 15 * MB)),
                send(unreadable("lost.txt")))) {
            controller.shared(share)
            // For a refused share, finishing compose hands nothing over.
            activity.pageFinished(COMPOSE)
            assertEquals(listOf<String>(), activity.handedOver())
            // The first ready call reports the refusal and the second succeeds, so the error is
            // given once for each share.
            assertEquals("Attaches to large", activity.frontReady(true).getJSONObject("error").getString("message"))
            assertEquals(true, activity.frontReady(true).getBoolean("success"))
        }
    }

    @Test
    fun `with a pass code a share waits for the enter screen's OK, kept across recreation`() {
        signInAs("s-1")
        // A stored pass code makes the share wait for the enter screen.
        app.getSharedPreferences("mailSharedPreferences", Context.MODE_PRIVATE).edit().putString("actual_pass_code", "1234").commit()
        val controller = launchMainActivity()
        controller.shared(send(file("notes.txt", "Meeting at 10")))
        // The enter screen started for its result (the one shown at start asks for none).
        val enter = generateSequence { shadowOf(controller.get()).nextStartedActivityForResult }.first { it.requestCode != -1 }
        // Until the OK arrives, only the base URL has loaded, not compose.
        assertEquals(listOf(BaseUrls.BASE_URL), controller.get().page.loads)

        // Recreation replaces the activity, and the pending share must survive it for the result
        // below to open compose.
        controller.recreate()
        // The OK goes to the new activity under the request code captured from the old one.
        shadowOf(controller.get()).callOnActivityResult(enter.requestCode, Activity.RESULT_OK, null)
        assertEquals(listOf(NOTES), controller.get().composeFinished())
    }
}
