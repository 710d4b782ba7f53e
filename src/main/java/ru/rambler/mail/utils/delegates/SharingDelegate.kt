/*
 * Handles a share of one or several files by loading the Rambler mail web app in the Capacitor
 * bridge's WebView. When a page finishes loading for an authorized user, it reads each shared
 * content URI, encodes it as a base64 data URL, serializes the result with Gson and injects it
 * into window.compose through JavaScript. The public flags checkIntent and attachesReady are
 * shared state: an entry point sets checkIntent, and a failed preparation clears attachesReady.
 * Each entry point replaces the WebView client, so the last call decides how later page loads and
 * navigations are handled.
 */
package ru.rambler.mail.utils.delegates

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.util.Base64
import android.util.Base64OutputStream
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.documentfile.provider.DocumentFile
import com.getcapacitor.Bridge
import com.getcapacitor.BridgeWebViewClient
import com.google.gson.Gson
import java.io.ByteArrayOutputStream
import java.io.InputStream
import ru.rambler.mail.MainVewModel
import ru.rambler.mail.data.attaches.AttachConstant.ATTACHES_MAX_SIZES
import ru.rambler.mail.data.attaches.Attaches
import ru.rambler.mail.data.attaches.AttachesArrayResult

class SharingDelegate(
    private val bridge: Bridge,
    private val viewModel: MainVewModel,
    private val loggingDelegate: LoggingDelegate
) {
    /**
     * Becomes true as soon as either share entry point runs; nothing in this class sets it back to
     * false.
     */
    var checkIntent = false
    /**
     * Starts true and is cleared by an ERROR result or a serialization exception; this class never
     * sets it back to true.
     */
    var attachesReady = true

    /**
     * Unauthorized users get the start page so they can sign in, and authorized ones go straight
     * to compose. The client installed below reacts to every later page finish, so while the user
     * is authorized the attachment is prepared and injected again on each load, including the
     * reload after a session is saved.
     */
    fun successIntent(intent: Intent) {
        val webView: WebView = bridge.webView

        checkIntent = true

        if (viewModel.isNotAuthorized()) {
            webView.loadUrl("https://mail.rambler.ru")
        } else {
            webView.loadUrl("https://mail.rambler.ru/compose")
        }

        webView.webViewClient = object : BridgeWebViewClient(bridge) {

            override fun onPageFinished(view: WebView?, url: String?) {
                if (!viewModel.isNotAuthorized()) {
                    // onPageFinished runs on the main thread, so the file is read and encoded
                    // synchronously here.
                    when (val result = prepareOneAttach(bridge.context, intent)) {
                        is AttachesArrayResult.ERROR -> {
                            attachesReady = false
                        }
                        is AttachesArrayResult.SUCCESS -> {
                            sendOneFile(view, result.result)
                        }
                    }
                }
                // The bridge's own page-finished handling still runs after the attachment work.
                super.onPageFinished(view, url)
            }

            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                // Any exception while reading the host or query is logged and treated as no
                // session id, so navigation goes on as usual.
                val rsid: String? = try {
                    if (isRamblerHost(request.url)) request.url.getQueryParameter("rsid") else null
                } catch (e: Throwable) {
                    loggingDelegate.logError("initWebView", e)
                    null
                }

                // A session id in a Rambler URL is stored and the mail start page is reloaded
                if (rsid != null) {
                    viewModel.saveRamblerSession(rsid)
                    view.loadUrl("https://mail.rambler.ru")
                }

                // The bridge client's answer is returned even when a session was saved, so the
                // original navigation is not cancelled here.
                return super.shouldOverrideUrlLoading(view, request)
            }
        }
    }

    /**
     * Same flow as successIntent, but the intent carries a list of URIs and the page receives a
     * JSON array.
     */
    fun successIntentArray(intent: Intent) {
        val webView: WebView = bridge.webView

        checkIntent = true

        if (viewModel.isNotAuthorized()) {
            webView.loadUrl("https://mail.rambler.ru")
        } else {
            webView.loadUrl("https://mail.rambler.ru/compose")
        }

        webView.webViewClient = object : BridgeWebViewClient(bridge) {

            override fun onPageFinished(view: WebView?, url: String?) {
                if (!viewModel.isNotAuthorized()) {
                    when (val result = prepareAttachArrays(bridge.context, intent)) {
                        is AttachesArrayResult.ERROR -> {
                            attachesReady = false
                        }
                        is AttachesArrayResult.SUCCESS -> {
                            sendMultipleFiles(view, result.result)
                        }
                    }
                }
                super.onPageFinished(view, url)
            }

            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                val rsid: String? = try {
                    if (isRamblerHost(request.url)) request.url.getQueryParameter("rsid") else null
                } catch (e: Throwable) {
                    loggingDelegate.logError("initWebView", e)
                    null
                }

                // A session id in a Rambler URL is stored and the mail start page is reloaded
                if (rsid != null) {
                    viewModel.saveRamblerSession(rsid)
                    view.loadUrl("https://mail.rambler.ru")
                }

                return super.shouldOverrideUrlLoading(view, request)
            }
        }
    }

    /**
     * Builds one JSON object holding a file name and a data URL from the single EXTRA_STREAM URI.
     * A missing or non-Uri extra leaves attach null, which Gson writes as the text null and still
     * reports as SUCCESS.
     */
    private fun prepareOneAttach(context: Context, intent: Intent): AttachesArrayResult {
        val resolver = context.contentResolver
        val uri: Uri? =
            intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri

        val attach: Any? = uri?.let {
            // The name is null when no display name can be read for the URI.
            val fileName = DocumentFile.fromSingleUri(context, it)?.name
            val mime = resolver.getType(it)
            // The length may be unknown (null) when no descriptor is returned or opening fails. An
            // unknown length skips the size limit. The descriptor is closed once read.
            val length = try {
                resolver.openAssetFileDescriptor(it, "r")?.use { descriptor -> descriptor.length }
            } catch (e: Throwable) {
                loggingDelegate.logError("prepareOneAttach", e)
                null
            }
            // Files of 35 MB and more are rejected
            if (length != null && length >= ATTACHES_MAX_SIZES) {
                return AttachesArrayResult.ERROR("Large File")
            }
            // Encoding comes only after the size check, so an oversized file is never read into
            // memory.
            val data = convertUriToBase64(it, resolver) ?: return AttachesArrayResult.ERROR("Base64Error")
            try {
                // Kotlin string templates print a null mime type as the text null.
                val base64Data = "data:$mime;base64,$data"
                Attaches(fileName, base64Data.replace("\r\n", ""))
            } catch (e: Throwable) {
                loggingDelegate.logError("prepareOneAttach", e)
            }
        }

        // A serialization failure also clears attachesReady and returns ERROR carrying the
        // exception text.
        return try {
            val json = Gson().toJson(attach)
            AttachesArrayResult.SUCCESS(json)
        } catch (e: Throwable) {
            attachesReady = false
            loggingDelegate.logDebug("prepareAttachArrays", e.toString())
            loggingDelegate.logError("prepareAttachArrays", e)
            AttachesArrayResult.ERROR(e.toString())
        }
    }

    /**
     * Builds a JSON array with one name and data URL per URI. Each file is encoded before its size
     * is checked, and one over-limit or unreadable file ends the whole share through the return
     * from the map lambda.
     */
    private fun prepareAttachArrays(context: Context, intent: Intent): AttachesArrayResult {
        val resolver = context.contentResolver
        val uriList: ArrayList<Uri>? =
            intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM)

        // Running total of known lengths; a file of unknown length adds nothing. Example: with a
        // limit L, two files of 0.6 L each pass one by one, but their 1.2 L total is rejected
        // after the map.
        var fileSize = 0L

        // A null list gives a null arrayAttach, which Gson writes as the text null.
        val arrayAttach: List<Any>? = uriList?.map {
            val fileName = DocumentFile.fromSingleUri(context, it)?.name
            val mime = resolver.getType(it)
            val data = convertUriToBase64(it, resolver)
            val length = try {
                resolver.openAssetFileDescriptor(it, "r")?.use { descriptor -> descriptor.length }
            } catch (e: Throwable) {
                loggingDelegate.logError("prepareAttachArrays", e)
                null
            }
            // Each file and the total are limited to under 35 MB
            if (length != null && length >= ATTACHES_MAX_SIZES) {
                // Because map is inline, this return leaves prepareAttachArrays itself, not just
                // the lambda.
                return AttachesArrayResult.ERROR("Large File")
            }
            if (length != null) {
                fileSize += length
            }
            if (data == null) return AttachesArrayResult.ERROR("Base64Error")
            try {
                val base64Data = "data:$mime;base64,$data"
                Attaches(fileName, base64Data.replace("\r\n", ""))
            } catch (e: Throwable) {
                loggingDelegate.logError("prepareAttachArrays", e)
            }
        }

        return try {
            // The total is checked only after every file has been encoded.
            if (fileSize >= ATTACHES_MAX_SIZES)
                return AttachesArrayResult.ERROR("Large File")
            val json = Gson().toJson(arrayAttach)
            AttachesArrayResult.SUCCESS(json)
        } catch (e: Throwable) {
            attachesReady = false
            loggingDelegate.logDebug("prepareAttachArrays", e.toString())
            loggingDelegate.logError("prepareAttachArrays", e)
            AttachesArrayResult.ERROR(e.toString())
        }
    }

    /**
     * The JSON is placed into the script as a literal. The script creates window.compose if absent
     * and calls window.compose.callback when the page has set one, and the evaluation result is
     * ignored.
     */
    private fun sendOneFile(source: WebView?, resultAttach: String) {
        try {
            source?.evaluateJavascript("if (!window.compose) window.compose = {}; " +
                    "window.compose.attaches = $resultAttach; " +
                    "if (window.compose.callback) window.compose.callback();", null)
        } catch (e: Throwable) {
            loggingDelegate.logDebug("sharingDelegate", e.toString())
            loggingDelegate.logError("sharingDelegate", e)
        }
    }

    /**
     * Runs the same script as sendOneFile; here the payload is a JSON array instead of one object.
     */
    private fun sendMultipleFiles(source: WebView?, resultAttach: String) {
        try {
            source?.evaluateJavascript("if (!window.compose) window.compose = {}; " +
                    "window.compose.attaches = $resultAttach; " +
                    "if (window.compose.callback) window.compose.callback();", null)
        } catch (e: Throwable) {
            loggingDelegate.logDebug("sharingDelegate", e.toString())
            loggingDelegate.logError("sharingDelegate", e)
        }
    }

    /**
     * A failure to open the stream is logged and returns null before any encoding starts.
     */
    private fun convertUriToBase64(uri: Uri, resolver: ContentResolver): String? {
        val stream = try {
            resolver.openInputStream(uri)
        } catch (e: Throwable) {
            loggingDelegate.logError("convertUriToBase64", e)
            return null
        }
        // Base64OutputStream is closed before output.toString(). Closing writes the final padded
        // block, so reading earlier could drop the tail. Base64 output is ASCII, so the default
        // charset decodes it unchanged. A missing stream or a failed read is logged and gives null.
        return try {
            ByteArrayOutputStream().use { output ->
                Base64OutputStream(output, Base64.DEFAULT).use { bos64 ->
                    stream.use { input: InputStream? ->
                        input!!.copyTo(bos64)
                    }
                }
                output.toString()
            }
        } catch (e: Throwable) {
            loggingDelegate.logError("convertUriToBase64", e)
            null
        }
    }

    /**
     * Matches the bare domain and any subdomain, ignoring case. mail.rambler.ru and RAMBLER.RU
     * pass, while notrambler.ru fails because the leading dot is required.
     */
    private fun isRamblerHost(uri: Uri): Boolean {
        val host = uri.host ?: return false
        return host.equals("rambler.ru", ignoreCase = true) ||
                host.endsWith(".rambler.ru", ignoreCase = true)
    }

    /**
     * Dispatches a filesForAttachReady event on the page's window object through the bridge;
     * nothing in this class calls it.
     */
    fun triggerJsEvent() {
        bridge.triggerJSEvent("filesForAttachReady", "window")
    }
}
