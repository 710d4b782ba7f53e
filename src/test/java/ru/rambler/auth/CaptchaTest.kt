/*
 * Robolectric test of the captcha dialog. After sdk.captcha.request(), a CaptchaAlert fragment
 * shows a WebView loaded with the configured site key and base URL. solve then calls the page's
 * AndroidBridge.onSuccess from a worker thread, as the page would. The flow runs twice, once on
 * the activity's fragment manager and once on a child fragment's. Both tokens must reach the
 * recorder, with the receiver called on the main looper.
 */
package ru.rambler.auth

import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import ru.rambler.auth.ui.custom.CaptchaAlert

/** A5: the captcha dialog shows the SDK's page; the token the page hands over arrives and the dialog closes. */
class CaptchaTest : ProviderTestBase() {

    /** Solves the captcha shown in [fragments] as the page does: AndroidBridge.onSuccess(token). */
    private fun solve(fragments: FragmentManager, captchaToken: String) {
        // Runs posted work so the dialog fragment is attached and its dialog shown.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = fragments.fragments.filterIsInstance<CaptchaAlert>().single().requireDialog()
        assertTrue(dialog.isShowing)
        val webView = dialog.findViewById<WebView>(R.id.web_view)
        val page = shadowOf(webView).lastLoadDataWithBaseURL
        // The base URL and site key checked here are the ones set in ProviderTestBase's
        // captchaConfig.
        assertEquals("https://id.example.org/", page.baseUrl)
        assertTrue(page.data.contains("data-sitekey=\"site-key-7\""))
        assertTrue(page.data.contains("AndroidBridge.onSuccess(token)"))
        val bridge = shadowOf(webView).getJavascriptInterface("AndroidBridge")
        // The method is found by name, as the page finds it. It is then checked for
        // @JavascriptInterface, without which the WebView exposes no method to the page.
        val onSuccess = bridge.javaClass.getMethod("onSuccess", String::class.java).apply { isAccessible = true }
        assertTrue(onSuccess.isAnnotationPresent(JavascriptInterface::class.java))
        // The page calls it on the WebView's own thread, not the main one.
        thread { onSuccess.invoke(bridge, captchaToken) }.join()
        // Runs what the bridge call posted to the main looper, which delivers the token and
        // dismisses the dialog.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(!dialog.isShowing && fragments.fragments.none { it is CaptchaAlert })
    }

    @Test
    fun `the captcha token reaches the receivers on the main thread and the dialog closes`() {
        val onMain = mutableListOf<Boolean>()
        RamblerAuthSdk.subscribeToResult(object : RamblerIdReceiver {
            override fun onSuccessCaptcha(captchaToken: String) {
                onMain += Looper.myLooper() == Looper.getMainLooper()
            }
        })
        sdk.captcha.request()
        solve(host.supportFragmentManager, "captcha-token-1")

        val fragment = Fragment()
        host.supportFragmentManager.beginTransaction().add(fragment, "screen").commitNow()
        // With a fragment passed, the dialog is expected in that fragment's childFragmentManager,
        // which is where solve looks for it.
        sdk.captcha.request(fragment)
        solve(fragment.childFragmentManager, "captcha-token-2")

        assertEquals(listOf("captcha captcha-token-1", "captcha captcha-token-2"), events)
        assertEquals(listOf(true, true), onMain)
    }
}
