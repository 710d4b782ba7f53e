package ru.rambler.auth

import android.app.Activity
import android.webkit.CookieManager
import com.facebook.AccessToken
import com.google.android.gms.auth.api.signin.GoogleSignIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** A6: logout signs out of each configured provider and resets the receivers. */
class LogoutTest : ProviderTestBase() {

    /** OK's token store (internal to Kotlin callers), as its OkAuthActivity uses it. */
    private fun okTokenStore(method: String, vararg args: String): Any? =
        Class.forName("ru.ok.android.sdk.TokenStore").methods.single { it.name == method }
            .invoke(null, RuntimeEnvironment.getApplication(), *args)

    @Test
    fun `logout signs out of each provider and drops the saved result`() {
        val app = RuntimeEnvironment.getApplication()
        // Each provider signed in as its own sign-in screen leaves it.
        googleSignedIn("google-id-token-bob")
        okTokenStore("store", "ok-token-alice", "secret")
        sdk.login.fb()
        answerFacebook(Activity.RESULT_OK, facebookToken("fb-token-carol"))
        awaitEvents(1)
        assertEquals("fb-token-carol", AccessToken.getCurrentAccessToken()?.token)
        assertEquals("google-id-token-bob", GoogleSignIn.getLastSignedInAccount(app)?.idToken)
        assertEquals("ok-token-alice", okTokenStore("getStoredAccessToken"))
        val before = mutableListOf<String>()
        RamblerAuthSdk.subscribeToResult(recorder(before))

        RamblerAuthSdk.logout()

        assertNull(GoogleSignIn.getLastSignedInAccount(app))
        assertNull(okTokenStore("getStoredAccessToken"))
        assertNull(AccessToken.getCurrentAccessToken())
        // The saved sign-in reached the receiver that subscribed before logout, and no later one.
        val after = mutableListOf<String>()
        RamblerAuthSdk.subscribeToResult(recorder(after))
        assertEquals(listOf("auth FACEBOOK carol@example.org true"), before)
        assertEquals(emptyList<String>(), after)
    }
}

/** A6 in the mail app's form (the bank provider only): logout alone clears the cookies. */
class BankOnlyLogoutTest : ProviderTestBase() {
    override val configure: AuthConfigDsl.() -> Unit = {
        sberProvider.app2app("mail-client", "mail-nonce", "mail-state", "mailapp://bankid/callback", "sberbank")
    }

    @Test
    fun `logout clears the cookies`() {
        CookieManager.getInstance().setCookie("https://id.rambler.ru/", "rsid=session-1")
        RamblerAuthSdk.logout()
        assertNull(CookieManager.getInstance().getCookie("https://id.rambler.ru/"))
    }
}
