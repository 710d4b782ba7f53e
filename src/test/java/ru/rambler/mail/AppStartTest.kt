package ru.rambler.mail

import androidx.lifecycle.Lifecycle
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.rambler.mail.data.BaseUrls

/**
 * The start: App, then the launcher MainActivity with the mail start page and its five plugins.
 * README's start command runs this test; it prints what it finds.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun setUpClass() = startStandIns()
    }

    @Test
    fun startsMainActivityOnTheMailStartPage() {
        val activity = launchMainActivity().get()
        val url = shadowOf(activity.bridge.webView).lastLoadedUrl
        val plugins = listOf("DownloadPlugin", "YandexMetrica", "PassCode", "AndroidSettingsPlugin", "SharingFilesPlugin")
            .filter { activity.bridge.getPlugin(it) != null }

        println("MainActivity: ${activity.lifecycle.currentState}")
        println("WebView asked to load: $url")
        println("Plugins registered: ${plugins.joinToString()}")
        assertEquals(Lifecycle.State.RESUMED, activity.lifecycle.currentState)
        assertEquals(BaseUrls.BASE_URL, url)
        assertEquals(5, plugins.size)
    }
}
