package ru.rambler.auth

import android.webkit.WebResourceError
import androidx.fragment.app.FragmentActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.rambler.auth.configs.AuthType
import ru.rambler.auth.configs.MainConfig
import ru.rambler.auth.exceptions.RamblerIdErrorType
import ru.rambler.auth.exceptions.RamblerIdException
import ru.rambler.auth.stub.IdServiceStub
import ru.rambler.auth.ui.activity.InnerRamblerAuthActivity
import ru.rambler.auth.ui.custom.AuthWebView
import ru.rambler.mail.ShellJobs.request

/**
 * Shared steps of the auth SDK tests: the SDK initialised against a fresh stand-in id and avatar
 * service, a receiver recording what the SDK reports, and the web screen driven as the system does.
 */
internal object AuthSdkStandIn {

    val mainConfig = MainConfig(theme = "mail", rName = "mail", ramblerIdScheme = "rambler-mail")

    /** The bank and OK providers; Google, VK and Facebook are left out, so no job may need them. */
    val bankAndOk: AuthConfigDsl.() -> Unit = {
        okProvider(appId = "ok-app", appKey = "ok-key", provider = "odnoklassniki")
        sberProvider.oidc2app("client", "nonce", "state", "mailsber://auth", "mailsber://tab/", "sberbank_v2")
    }

    /**
     * Starts a seeded stand-in, points the SDK at it (plus [path]) and runs RamblerAuthSdk.init
     * with [build]. Each test calls it, so none depends on another's init.
     */
    fun start(path: String = "", build: AuthConfigDsl.() -> Unit = bankAndOk): IdServiceStub {
        val stub = IdServiceStub(File(IdServiceStub.DEFAULT_SEED_PATH)).start()
        System.setProperty(IdServiceStub.BASE_URL_PROPERTY, stub.useAsAuthSdkBaseUrl() + path)
        RamblerAuthSdk.init(RuntimeEnvironment.getApplication(), mainConfig, build)
        return stub
    }

    /** Fails unless [block] throws the API error the stand-in answers with [errno]. */
    inline fun assertApiError(errno: String, block: () -> Unit) {
        try {
            block()
        } catch (e: RamblerIdException) {
            assertEquals(RamblerIdErrorType.API_ERROR, e.errorType)
            assertEquals(errno, e.originalCode)
            return
        }
        fail("no API error $errno")
    }

    class Recorder : RamblerIdReceiver {
        val events = mutableListOf<String>()

        override fun onSuccessAuth(ramblerSessionId: String, authType: AuthType, isNative: Boolean) {
            events += "success $ramblerSessionId $authType $isNative"
        }

        override fun onFailure(ex: RamblerIdException, isNative: Boolean) {
            events += "failure ${ex.errorType} ${ex.authType} ${ex.originalCode} $isNative"
        }

        override fun onSignInClick(authType: AuthType, isNative: Boolean) {
            events += "click $authType $isNative"
        }
    }

    /** The web screen a manager of [host] has just started, created as the system would. */
    class Screen(private val host: FragmentActivity) {
        private val started = shadowOf(host).nextStartedActivityForResult
        val activity: InnerRamblerAuthActivity =
            Robolectric.buildActivity(InnerRamblerAuthActivity::class.java, started.intent).setup().get()
        val webView: AuthWebView = activity.findViewById(R.id.rambler_auth_sdk_web_view)
        val url: String get() = shadowOf(webView).lastLoadedUrl

        /** The engine's report of a navigation to [url]. */
        fun visit(url: String) = shadowOf(webView).webViewClient.doUpdateVisitedHistory(webView, url, false)

        /** The engine's report of a failed load of [url], the page itself unless [mainFrame] is false. */
        fun fail(url: String, code: Int, description: String, mainFrame: Boolean = true) =
            shadowOf(webView).webViewClient.onReceivedError(webView, request(url, mainFrame), object : WebResourceError() {
                override fun getErrorCode() = code
                override fun getDescription() = description
            })

        /** Hands the finished screen's result back to the host, as the system does. */
        fun returnResult() {
            assertTrue(activity.isFinishing)
            val screen = shadowOf(activity)
            shadowOf(host).callOnActivityResult(started.requestCode, screen.resultCode, screen.resultIntent)
        }
    }
}
