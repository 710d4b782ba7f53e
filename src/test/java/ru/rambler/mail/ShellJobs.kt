package ru.rambler.mail

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.webkit.WebView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWebView
import ru.rambler.mail.data.BaseParams
import ru.rambler.mail.data.BaseUrls

/** Robolectric's WebView shadow that also keeps, in order, every URL loaded and script run. */
@Implements(WebView::class)
class RecordingWebView : ShadowWebView() {
    val loads = mutableListOf<String>()
    val scripts = mutableListOf<String>()

    @Implementation
    override fun loadUrl(url: String?, headers: MutableMap<String, String>?) {
        loads += url.toString()
        super.loadUrl(url, headers)
    }

    @Implementation
    override fun evaluateJavascript(script: String?, callback: ValueCallback<String>?) {
        scripts += script.toString()
        super.evaluateJavascript(script, callback)
    }
}

/** Steps of the share, download, update and bank button tests, taken as the system and the WebView take them. */
object ShellJobs {

    /** The page's WebView, where the test class registers [RecordingWebView]. */
    val MainActivity.page: RecordingWebView get() = Shadow.extract(bridge.webView)

    /** MainActivity started by [intent], e.g. a sharing app's. */
    fun startWith(intent: Intent): MainActivity {
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("android.support.customtabs.action.CustomTabsService")
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    /** A mail session, as a sign-in leaves it in the cookies. */
    fun signInAs(rsid: String) = CookieManager.getInstance().setCookie(BaseUrls.BASE_URL, BaseParams.getCookieValue(rsid))

    /** The WebView asks its client before following a link to [url]. */
    fun MainActivity.linkTapped(url: String) = bridge.webView.webViewClient.shouldOverrideUrlLoading(bridge.webView, request(url))
        .also { shadowOf(Looper.getMainLooper()).idle() }

    /** A GET of [url] after a tap, for the page itself unless [mainFrame] is false, as the WebView hands it to its client. */
    fun request(url: String, mainFrame: Boolean = true) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    fun MainActivity.pageVisited(url: String) = bridge.webView.webViewClient.doUpdateVisitedHistory(bridge.webView, url, false)

    fun MainActivity.pageFinished(url: String) = bridge.webView.webViewClient.onPageFinished(bridge.webView, url)

    /** Runs the main looper until [done] holds (the stand-ins answer off it), at most 10 s. */
    fun awaitMain(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (shadowOf(Looper.getMainLooper()).idle().let { !done() }) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            Thread.sleep(10)
        }
    }
}
