/*
 * Writes a session id into the WebView cookies of one fixed origin and reads them back to check
 * for an rsid entry.
 */
package ru.rambler.mail.utils.delegates

import android.webkit.CookieManager
import javax.inject.Inject
import ru.rambler.mail.data.BaseParams

class CookieRsidManager @Inject constructor() {

    fun save(ramblerSessionId: String) {
        val cookieManager = CookieManager.getInstance()
        val cookieValue = BaseParams.getCookieValue(ramblerSessionId)
        cookieManager.setCookie("https://mail.webmail.example", cookieValue)
        cookieManager.flush()
    }

    fun getCookie(): String? {
        val cookieManager = CookieManager.getInstance()
        return cookieManager.getCookie("https://mail.webmail.example")
    }

    /**
     * A null cookie string or one without rsid= both yield true.
     */
    fun isNotAuthorized() = getCookie()?.contains("rsid=")?.not() ?: true
}
