/*
 * Uri helpers. One matches the whole URL string against a regex; the other treats a link as
 * browser-bound if it contains the profile URL or has a fromTouch or desktopSession parameter.
 */
package ru.rambler.mail

import android.net.Uri
import ru.rambler.mail.data.BaseParams
import ru.rambler.mail.data.BaseUrls

fun Uri.matches(regex: String): Boolean {
    return this.toString().matches(Regex(regex))
}

fun Uri.isOpenBrowserUrl(): Boolean {
    val url = this
    return url.toString().contains(BaseUrls.PROFILE_URL) ||
            url.getQueryParameter(BaseParams.FROM_TOUCH_PARAMS) != null ||
            url.getQueryParameter(BaseParams.DESKTOP_SESSION_PARAMS) != null
}
