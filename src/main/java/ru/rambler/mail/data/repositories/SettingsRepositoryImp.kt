/*
 * Tracks the app's version code across launches in SharedPreferences and keeps the session cookie
 * for the base URL in the WebView CookieManager. getVersionState compares the stored code with the
 * running build and rewrites it on a first run or an upgrade. isNotAuthorized reads the cookie
 * through getCookie.
 */
package ru.rambler.mail.data.repositories

import android.content.SharedPreferences
import android.webkit.CookieManager

import javax.inject.Inject

import ru.rambler.mail.BuildConfig
import ru.rambler.mail.data.BaseParams
import ru.rambler.mail.data.BaseUrls
import ru.rambler.mail.data.enums.CodeVersion
import ru.rambler.mail.domain.repositories.SettingsRepository

class SettingsRepositoryImp @Inject constructor(
    private val sharedPreferences: SharedPreferences
) : SettingsRepository {

    /**
     * The -1 default tells a never-written key apart from real codes. For example, stored 41 with
     * build 42 gives UPDATE and stores 42, so the next call returns ACTUAL. A stored value above
     * the build's code gives UNKNOWN and is not overwritten.
     */
    override fun getVersionState(): CodeVersion = when (sharedPreferences.getInt(ACTUAL_CODE_VERSION, NOT_IMPLEMENT)) {
        BuildConfig.VERSION_CODE -> CodeVersion.ACTUAL
        NOT_IMPLEMENT -> {
            sharedPreferences.edit().putInt(ACTUAL_CODE_VERSION, BuildConfig.VERSION_CODE).apply()
            CodeVersion.CLEAN_INSTALL
        }
        in Int.MIN_VALUE until BuildConfig.VERSION_CODE -> {
            sharedPreferences.edit().putInt(ACTUAL_CODE_VERSION, BuildConfig.VERSION_CODE).apply()
            CodeVersion.UPDATE
        }
        else -> CodeVersion.UNKNOWN
    }

    override fun saveCookie(ramblerSessionId: String) {
        CookieManager.getInstance().apply {
            setCookie(
                BaseUrls.BASE_URL,
                BaseParams.getCookieValue(ramblerSessionId)
            )
            // flush writes the cookie store to persistent storage so the session outlives the
            // process.
            flush()
        }
    }

    override fun getCookie(): String? = CookieManager.getInstance().getCookie(BaseUrls.BASE_URL)

    override fun isNotAuthorized(): Boolean {
        getCookie()?.let {
            // Authorization rests only on an rsid= substring anywhere in the cookie string. No
            // cookie at all also counts as not authorized.
            return !it.contains("rsid=")
        }
        return true
    }

    companion object {
        const val ACTUAL_CODE_VERSION = "version_code"
        const val NOT_IMPLEMENT = -1
    }
}
