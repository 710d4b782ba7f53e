/*
 * Robolectric tests of sign-in through each social provider and the bank, together with the base
 * class that other provider tests extend. ProviderHostActivity forwards activity results and
 * claimed new intents to the SDK's manager. ProviderTestBase starts a seeded IdServiceStub,
 * initialises the SDK and subscribes a recorder before each test. Its helpers answer the screen
 * the SDK started with a result shaped like that provider's own. Events are short strings naming
 * the provider and the account the server maps the session to, so each test compares the whole
 * ordered list.
 */
package ru.rambler.auth

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.Parcel
import androidx.fragment.app.FragmentActivity
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.FacebookActivity
import com.facebook.login.LoginClient
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import com.google.android.gms.auth.api.signin.internal.zbn
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.api.Status
import com.vk.api.sdk.VK
import java.io.File
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowActivity
import ru.ok.android.sdk.OkAuthActivity
import ru.rambler.auth.configs.AuthType
import ru.rambler.auth.configs.CaptchaConfig
import ru.rambler.auth.configs.MainConfig
import ru.rambler.auth.configs.SocialMediaProvider
import ru.rambler.auth.exceptions.RamblerIdException
import ru.rambler.auth.stub.IdServiceStub

/** A host as the mail app's MainActivity: results and the bank's redirect go to the SDK. */
class ProviderHostActivity : FragmentActivity() {
    /**
     * Sign-in screens are started for result, so their answers come back only through this
     * deprecated callback.
     */
    @Suppress("OVERRIDE_DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without this forward no provider result reaches the SDK, and answer() would record
        // nothing.
        RamblerAuthSdk.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only intents the SDK claims are handed on; the bank's redirect arrives here through
        // controller.newIntent.
        if (RamblerAuthSdk.isAbsorbIntent(intent)) RamblerAuthSdk.get(this).onNewIntent(intent)
    }
}

/**
 * Each test: a fresh stand-in id service, RamblerAuthSdk.init with every provider, a host activity
 * and a receiver that records what reaches it. Providers answer in the form their sign-in screens
 * return, built in the helpers below.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
abstract class ProviderTestBase {
    protected lateinit var stub: IdServiceStub
    protected lateinit var controller: ActivityController<ProviderHostActivity>
    /**
     * Read through the controller on each access, so it is always the activity built in this
     * test's startSdk.
     */
    protected val host: ProviderHostActivity get() = controller.get()
    protected val sdk: RamblerAuthSdkManager get() = RamblerAuthSdk.get(host)
    /**
     * Filled by the recorder subscribed in startSdk; the tests assert on it directly.
     */
    protected val events = mutableListOf<String>()

    /** A receiver that writes what reaches it into [into]. */
    protected fun recorder(into: MutableList<String>) = object : RamblerIdReceiver {
        // Social auth types print as their provider, such as GOOGLE; any other AuthType prints as
        // itself.
        private fun name(type: AuthType) = (type as? AuthType.SocialMedia)?.socialMediaProvider ?: type
        override fun onSuccessAuth(ramblerSessionId: String, authType: AuthType, isNative: Boolean) {
            // sessionAccount maps the session id to its account on the server, so a line shows who
            // signed in rather than the session id.
            into += "auth ${name(authType)} ${stub.sessionAccount(ramblerSessionId)} $isNative"
        }
        override fun onFailure(ex: RamblerIdException, isNative: Boolean) {
            // originalCode may be null and then prints as "null", as the Facebook and OK failures
            // expect.
            into += "failure ${ex.errorType} ${name(ex.authType)} ${ex.originalCode}"
        }
        override fun onSuccessAccessToken(accessToken: String, provider: SocialMediaProvider) {
            into += "token $provider $accessToken"
        }
        override fun onSuccessSberAccessToken(authCode: String, nonce: String) {
            into += "bank $authCode $nonce"
        }
        override fun onSuccessCaptcha(captchaToken: String) {
            into += "captcha $captchaToken"
        }
    }

    /** Every provider the SDK has; a test class may configure fewer. */
    protected open val configure: AuthConfigDsl.() -> Unit = {
        systemConfig(isSaveLastResult = true)
        captchaConfig(CaptchaConfig(siteKey = "site-key-7", domain = "https://id.example.org/"))
        googleProvider(clientId = "server-client-id")
        vkProvider(appId = 7001, provider = "vkontakte")
        fbProvider(appId = "424242", provider = "facebook")
        okProvider(appId = "512001", appKey = "OKAPPKEY", provider = "odnoklassniki")
        // The mail app's form: the bank's page in a custom tab.
        sberProvider.oidc2app(
            clientId = "mail-client", nonce = "mail-nonce", state = "mail-state",
            redirectUri = "mailapp://bankid/callback", customTabRedirectUri = "mailapp://bankid/tab", provider = "sberbank"
        )
    }

    @Before
    fun startSdk() {
        // Robolectric destroys no activity another test left, so their managers would stay first
        // in the map that RamblerAuthSdk.logout() takes its manager from.
        (RamblerAuthSdk::class.java.getDeclaredField("ramblerAuthSdkInstances")
            .apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Every test gets a new server from the default seed, so accounts and refused tokens are
        // the same in each test.
        stub = IdServiceStub(File(IdServiceStub.DEFAULT_SEED_PATH)).start()
        stub.useAsAuthSdkBaseUrl()
        // A subclass may override configure, as BankOnlyLogoutTest does, to set up fewer
        // providers.
        RamblerAuthSdk.init(RuntimeEnvironment.getApplication(), MainConfig("mail", "mail", "rambler-mail"), configure)
        // setup() takes the host through create, start and resume before any sign-in is started
        // from it.
        controller = Robolectric.buildActivity(ProviderHostActivity::class.java).setup()
        RamblerAuthSdk.subscribeToResult(recorder(events))
    }

    @After
    fun stopSdk() {
        // Leaves no signed-in Google account in the library's process-wide store.
        controller.pause().stop().destroy()
        zbn.zbc(RuntimeEnvironment.getApplication()).zbd()
        stub.close()
    }

    /** Runs the main looper until [count] events have arrived (session calls answer off it). */
    protected fun awaitEvents(count: Int, millis: Long = 10_000) {
        // On timeout this returns silently, leaving the caller's assertEquals to report what is
        // missing. With the default 10_000 ms and 10 ms sleeps it polls about a thousand times.
        // AccessTokenTest asks for more events than arrive so that the whole wait passes.
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (events.size >= count) return
            Thread.sleep(10)
        } while (System.currentTimeMillis() < end)
    }

    /** The sign-in screen the SDK started, answered with [resultCode] and [data]. */
    protected fun answer(resultCode: Int, data: Intent?): ShadowActivity.IntentForResult {
        // Taking the intent removes it, so each call answers one started screen, and tests answer
        // in the order the screens were started.
        val started = shadowOf(host).nextStartedActivityForResult
        // receiveResult finds the request code the SDK used for this intent and calls the host's
        // onActivityResult with it.
        shadowOf(host).receiveResult(started.intent, resultCode, data?.let(::parcelled))
        return started
    }

    /** [data] as it arrives from another activity: written to a parcel and read back. */
    private fun parcelled(data: Intent): Intent {
        // A parcel round trip leaves the extras as they are after coming from another activity,
        // rather than the same objects the test built.
        val parcel = Parcel.obtain()
        data.writeToParcel(parcel, 0)
        // The read has to start from the beginning of what was written.
        parcel.setDataPosition(0)
        return Intent.CREATOR.createFromParcel(parcel).also { parcel.recycle() }
    }

    /** SignInHubActivity's answer after a sign-in: the account under "googleSignInAccount", its token valid an hour. */
    protected fun googleAccount(idToken: String, expiresAt: Long = System.currentTimeMillis() / 1000 + 3600): GoogleSignInAccount =
        GoogleSignInAccount.zaa(
            "g-id", idToken, "user@example.org", "User", "User", "Name", null, expiresAt, "obfuscated-id", setOf(Scope("email"))
        )

    /** Google signed in as SignInHubActivity leaves it: the account in the library's store. */
    protected fun googleSignedIn(idToken: String, expiresAt: Long = System.currentTimeMillis() / 1000 + 3600) =
        zbn.zbc(RuntimeEnvironment.getApplication()).zbe(GoogleSignInOptions.DEFAULT_SIGN_IN, googleAccount(idToken, expiresAt))

    /** FacebookActivity's (LoginFragment's) answer to the request the SDK started it with. */
    protected fun answerFacebook(resultCode: Int, result: (LoginClient.Request) -> LoginClient.Result): ShadowActivity.IntentForResult {
        // Peeking leaves the intent in place for answer() to take afterwards.
        val started = shadowOf(host).peekNextStartedActivityForResult().intent
        // The request the SDK gave FacebookActivity is read back so the result is built against
        // the same request.
        val request = started.getBundleExtra("com.facebook.LoginFragment:Request")!!
            .getParcelable<LoginClient.Request>("request")!!
        return answer(resultCode, Intent().putExtra("com.facebook.LoginFragment:Result", result(request)))
    }

    /**
     * Returns a builder rather than a result because the request is known only once the screen has
     * started. The token expires 3_600_000 ms, one hour, from now.
     */
    protected fun facebookToken(token: String) = { request: LoginClient.Request ->
        LoginClient.Result.createTokenResult(request, AccessToken(
            token, request.applicationId, "fb-user-1", request.permissions, null, null,
            AccessTokenSource.FACEBOOK_APPLICATION_WEB, Date(System.currentTimeMillis() + 3_600_000), null, null
        ))
    }

    /** The bank app's redirect back to the app, which the stand-in starts. */
    protected fun bankRedirect(): Intent = shadowOf(host).nextStartedActivity
}

/** A3: each provider's sign-in, its answer, the session at the id service and the receivers. */
class ProviderLoginTest : ProviderTestBase() {

    @Test
    fun `google sign-in ends with a session for the id token`() {
        sdk.login.google()
        // No Google account is stored here, so the SDK has to start SignInHubActivity, which the
        // assertion below checks.
        val started = answer(Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", googleAccount("google-id-token-bob")))
        assertEquals(SignInHubActivity::class.java.name, started.intent.component?.className)
        awaitEvents(1)
        assertEquals(listOf("auth GOOGLE bob@example.org true"), events)
    }

    @Test
    fun `google sign-in with an expired saved token gets a fresh one from the sign-in screen`() {
        // expiresAt is 60 s in the past, so the stored account must not be used. If no screen were
        // started, answer() would fail on the missing intent.
        googleSignedIn("google-id-token-bob", expiresAt = System.currentTimeMillis() / 1000 - 60)
        sdk.login.google()
        answer(Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", googleAccount("google-id-token-bob")))
        awaitEvents(1)
        assertEquals(listOf("auth GOOGLE bob@example.org true"), events)
    }

    @Test
    fun `vk sign-in ends with a session for the vk token`() {
        sdk.login.vk()
        val started = answer(Activity.RESULT_OK, Intent().putExtra("access_token", "vk-token-alice"))
        // VK's screen is recognised by its request code; the Google, Facebook and OK screens are
        // recognised by class name.
        assertEquals(VK.RC_VK_AUTH, started.requestCode)
        awaitEvents(1)
        assertEquals(listOf("auth VK alice@rambler.ru true"), events)
    }

    @Test
    fun `facebook sign-in ends with a session for the facebook token`() {
        sdk.login.fb()
        val started = answerFacebook(Activity.RESULT_OK, facebookToken("fb-token-carol"))
        assertEquals(FacebookActivity::class.java.name, started.intent.component?.className)
        awaitEvents(1)
        assertEquals(listOf("auth FACEBOOK carol@example.org true"), events)
    }

    @Test
    fun `ok sign-in ends with a session for the ok token`() {
        sdk.login.ok()
        // OK's answer needs session_secret_key as well as the token; the account in the expected
        // line is whatever the seed maps this token to.
        val started = answer(Activity.RESULT_OK, Intent().putExtra("access_token", "ok-token-alice").putExtra("session_secret_key", "secret"))
        assertEquals(OkAuthActivity::class.java.name, started.intent.component?.className)
        awaitEvents(1)
        assertEquals(listOf("auth OK odnoklassniki-ok-1002 true"), events)
    }

    @Test
    fun `bank sign-in ends with a session for the code from the redirect`() {
        // sber() starts the bank's page. The redirect intent started on the host is then delivered
        // as a new intent, which reaches the SDK through onNewIntent.
        sdk.login.sber()
        controller.newIntent(bankRedirect())
        awaitEvents(1)
        assertEquals(listOf("auth SBER dmitry@example.org true"), events)
    }

    @Test
    fun `a cancelled sign-in reaches onFailure as CANCEL_AUTH`() {
        // This test does not call awaitEvents, so it expects each cancellation to be reported
        // while its answer is handled.
        sdk.login.google()
        answer(Activity.RESULT_CANCELED, Intent().putExtra("googleSignInStatus", Status(12501)))
        sdk.login.vk()
        answer(Activity.RESULT_CANCELED, null)
        sdk.login.fb()
        answerFacebook(Activity.RESULT_CANCELED) { LoginClient.Result.createCancelResult(it, "User canceled log in.") }
        sdk.login.ok()
        // OK answers with its own result code here rather than RESULT_CANCELED, and the test
        // expects that to map to CANCEL_AUTH too.
        answer(3, Intent().putExtra("error", "Authorization canceled"))
        // originalCode differs by provider: the status code for Google, the web view error as text
        // for VK, and none for Facebook and OK.
        assertEquals(
            listOf(
                "failure CANCEL_AUTH GOOGLE 12501",
                "failure CANCEL_AUTH VK webViewError: 0",
                "failure CANCEL_AUTH FACEBOOK null",
                "failure CANCEL_AUTH OK null"
            ),
            events
        )
    }

    @Test
    fun `a provider's error reaches onFailure as INTERNAL_PROVIDER_ERROR`() {
        sdk.login.google()
        answer(Activity.RESULT_CANCELED, Intent().putExtra("googleSignInStatus", Status(12500)))
        sdk.login.vk()
        // This is the same RESULT_CANCELED as a VK cancel, but the error extra makes it a provider
        // error, and web_view_error shows up in originalCode.
        answer(Activity.RESULT_CANCELED, Intent().putExtra("error", "access_denied").putExtra("web_view_error", -2))
        sdk.login.fb()
        // An error result fails the sign-in even though the result code is RESULT_OK.
        answerFacebook(Activity.RESULT_OK) { LoginClient.Result.createErrorResult(it, "Login failed", null) }
        sdk.login.ok()
        answer(2, Intent().putExtra("error", "Network error"))
        sdk.login.sber()
        // The bank page intent is taken and dropped; the error redirect is built by hand with the
        // configured redirect URI and state.
        bankRedirect()
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("mailapp://bankid/callback?error=access_denied&state=mail-state")))
        assertEquals(
            listOf(
                "failure INTERNAL_PROVIDER_ERROR GOOGLE 12500",
                "failure INTERNAL_PROVIDER_ERROR VK webViewError: -2",
                "failure INTERNAL_PROVIDER_ERROR FACEBOOK null",
                "failure INTERNAL_PROVIDER_ERROR OK null",
                "failure INTERNAL_PROVIDER_ERROR SBER access_denied"
            ),
            events
        )
    }

    @Test
    fun `a token the id service refuses reaches onFailure as CREATE_SESSION_ERROR`() {
        sdk.login.vk()
        // The provider step succeeds, and only the session call at the server refuses this token.
        // That is why the test waits and expects CREATE_SESSION_ERROR.
        answer(Activity.RESULT_OK, Intent().putExtra("access_token", "vk-token-revoked"))
        awaitEvents(1)
        assertEquals(listOf("failure CREATE_SESSION_ERROR VK -3"), events)
    }
}
