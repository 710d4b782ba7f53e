package ru.rambler.mail.data.repositories

import android.content.SharedPreferences
import android.webkit.CookieManager

import javax.inject.Inject

import ru.rambler.mail.data.BaseParams
import ru.rambler.mail.data.BaseUrls
import ru.rambler.mail.data.enums.CodeVersion
import ru.rambler.mail.domain.repositories.SettingsRepository

class SettingsRepositoryImp @Inject constructor(
    private val sharedPreferences: SharedPreferences
) : SettingsRepository {

    // 2033216 is the version code of this build
    override fun getVersionState(): CodeVersion = when (sharedPreferences.getInt(ACTUAL_CODE_VERSION, NOT_IMPLEMENT)) {
        2033216 -> CodeVersion.ACTUAL
        // A missing key means first run. This build's code is stored, so later calls return
        // ACTUAL.
        NOT_IMPLEMENT -> {
            sharedPreferences.edit().putInt(ACTUAL_CODE_VERSION, 2033216).apply()
            CodeVersion.CLEAN_INSTALL
        }
        in Int.MIN_VALUE until 2033216 -> {
            sharedPreferences.edit().putInt(ACTUAL_CODE_VERSION, 2033216).apply()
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
            // Writes the cookie to persistent storage now rather than later.
            flush()
        }
    }

    override fun getCookie(): String? = CookieManager.getInstance().getCookie(BaseUrls.BASE_URL)

    /**
     * No cookie at all counts as not authorized. Otherwise the presence of rsid= decides.
     */
    override fun isNotAuthorized(): Boolean {
        getCookie()?.let {
            return !it.contains("rsid=")
        }
        return true
    }

    companion object {
        const val ACTUAL_CODE_VERSION = "version_code"
        const val NOT_IMPLEMENT = -1
    }
}
