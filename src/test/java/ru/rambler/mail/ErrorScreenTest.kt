/*
 * Checks how MainActivity reacts when its bridge reports a failed page load. It starts
 * ErrorActivity for a result, with the exception mapped to an ExceptionType. Pressing repeat on
 * that screen returns RESULT_OK, which makes the WebView load BaseUrls.BASE_URL. openedErrorScreen
 * takes the next activity started for a result from the shadow, checks its class and request code,
 * and reads the type from the ERROR_ACTIVITY_KEY extra. A null result means nothing was started
 * since the last call.
 */
package ru.rambler.mail

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.rambler.mail.data.BaseUrls
import ru.rambler.mail.data.enums.ExceptionType

/** M4: a failed load reported by the bridge opens the error screen; its repeat button reloads mail. */
@RunWith(RobolectricTestRunner::class)
class ErrorScreenTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun setUpClass() = startStandIns()
    }

    /** The error screen started for a result since the last call, with the error type it was given. */
    private fun MainActivity.openedErrorScreen(): Pair<Intent, ExceptionType>? {
        // Each call consumes the started activity, so a later call sees only newer starts.
        val started = shadowOf(this).nextStartedActivityForResult ?: return null
        assertEquals(ErrorActivity::class.java.name, started.intent.component?.className)
        assertEquals(3, started.requestCode)
        return started.intent to started.intent.getSerializableExtra("ERROR_ACTIVITY_KEY") as ExceptionType
    }

    @Test
    fun failedLoadOpensTheErrorScreenAndRepeatReloadsMail() {
        val controller = launchMainActivity()
        val activity = controller.get()
        activity.bridge.webView.loadUrl("https://mail.rambler.ru/folder/INBOX")

        activity.bridge.handleAppUrlLoadError(SocketTimeoutException("read timed out"))
        val (intent, type) = activity.openedErrorScreen()!!
        assertEquals(ExceptionType.SOCKET_TIMEOUT_EXC, type)

        val errorScreen = Robolectric.buildActivity(ErrorActivity::class.java, intent).setup().get()
        val text = errorScreen.findViewById<TextView>(R.id.error_text_view).text
        assertEquals(errorScreen.getString(R.string.SERVER_ERROR_TEXT), text.toString())
        errorScreen.findViewById<TextView>(R.id.repeat_button).performClick()
        val result = shadowOf(errorScreen)
        assertEquals(listOf(true, Activity.RESULT_OK), listOf(errorScreen.isFinishing, result.resultCode))
        // The result is passed back by hand, because the two activities are not linked in this
        // test.
        shadowOf(activity).receiveResult(intent, result.resultCode, result.resultIntent)

        assertEquals(BaseUrls.BASE_URL, shadowOf(activity.bridge.webView).lastLoadedUrl)
        // After the error has been answered, a new intent opens no further screen.
        controller.newIntent(Intent(Intent.ACTION_MAIN))
        assertNull(activity.openedErrorScreen())
        activity.bridge.handleAppUrlLoadError(UnknownHostException("mail.rambler.ru"))
        assertEquals(ExceptionType.UNKNOWN_HOST_EXC, activity.openedErrorScreen()?.second)
    }

    @Test
    fun aRecordedErrorReopensTheScreenOnTheNextNewIntent() {
        val controller = launchMainActivity()
        val activity = controller.get()
        activity.bridge.handleAppUrlLoadError(ConnectException("connection refused"))
        // This call consumes the first screen, so the one found below comes from the new intent.
        activity.openedErrorScreen()

        controller.newIntent(Intent(Intent.ACTION_MAIN))

        // The recorded error opens the screen again with the same type when a new intent arrives.
        assertEquals(ExceptionType.INTERNET_CONNECTION_EXC, activity.openedErrorScreen()?.second)
    }

    @Test
    fun errorTypeMapping() {
        val activity = launchMainActivity().get()
        val cases = listOf(
            SocketTimeoutException() to ExceptionType.SOCKET_TIMEOUT_EXC,
            ConnectException() to ExceptionType.INTERNET_CONNECTION_EXC,
            UnknownHostException() to ExceptionType.UNKNOWN_HOST_EXC,
            IOException("stream closed") to ExceptionType.UNKNOWN,
            IllegalStateException("proxy") to ExceptionType.UNKNOWN,
            SSLHandshakeException("bad certificate") to null
        )
        // Timeouts, refused connections and unknown hosts each have their own type, other
        // exceptions map to UNKNOWN, and an SSL handshake failure opens no screen. Because each
        // check consumes its start, a null can't come from a leftover.
        for ((exception, expected) in cases) {
            activity.bridge.handleAppUrlLoadError(exception)
            assertEquals(exception.toString(), expected, activity.openedErrorScreen()?.second)
        }
    }
}
