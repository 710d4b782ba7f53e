package ru.rambler.auth

import android.app.Activity
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import ru.rambler.auth.configs.SocialMediaProvider

/** A4: the provider's token (the bank's code and nonce) reaches the receivers; no session is made. */
class AccessTokenTest : ProviderTestBase() {

    @Test
    fun `requestByProvider hands each provider's token to the receivers`() {
        val token = sdk.accessToken
        // Google: the account its sign-in screen saved is used without showing it again.
        googleSignedIn("google-id-token-bob")
        token.requestByProvider(SocialMediaProvider.GOOGLE)
        assertNull(shadowOf(host).nextStartedActivityForResult)
        token.requestByProvider(SocialMediaProvider.VK)
        answer(Activity.RESULT_OK, Intent().putExtra("access_token", "vk-token-alice"))
        token.requestByProvider(SocialMediaProvider.FACEBOOK)
        answerFacebook(Activity.RESULT_OK, facebookToken("fb-token-carol"))
        token.requestByProvider(SocialMediaProvider.OK)
        answer(Activity.RESULT_OK, Intent().putExtra("access_token", "ok-token-alice").putExtra("session_secret_key", "secret"))
        token.requestByProvider(SocialMediaProvider.SBER)
        val redirect = bankRedirect()
        controller.newIntent(redirect)
        assertThrows(IllegalArgumentException::class.java) { token.requestByProvider(SocialMediaProvider.MAIL_RU) }

        // Long enough for a session call to the stand-in to have answered, had one been made.
        awaitEvents(6, millis = 500)
        assertEquals(
            listOf(
                "token GOOGLE google-id-token-bob",
                "token VK vk-token-alice",
                "token FACEBOOK fb-token-carol",
                "token OK ok-token-alice",
                "bank ${redirect.data!!.getQueryParameter("code")} mail-nonce"
            ),
            events
        )
    }
}
