/*
 * Maps the activity's night-mode bits to a theme name and, only when it differs from the last
 * stored name, sends a JavaScript event through the bridge and stores that name.
 */
package ru.rambler.mail.utils.delegates

import android.content.SharedPreferences
import android.content.res.Configuration
import com.getcapacitor.Bridge
import ru.rambler.mail.data.enums.SystemTheme

class SettingsDelegate(
    private val bridge: Bridge,
    private val sharedPreferences: SharedPreferences
) {

    companion object {
        const val NOT_IMPLEMENT = "notImplement"
        const val SAVED_SYSTEM_THEME = "systemTheme"
    }

    fun getSystemTheme() {
        val theme = when (bridge.activity.resources.configuration.uiMode.and(Configuration.UI_MODE_NIGHT_MASK)) {
            Configuration.UI_MODE_NIGHT_NO -> SystemTheme.LIGHT
            Configuration.UI_MODE_NIGHT_YES -> SystemTheme.DARK
            else -> SystemTheme.UNKNOWN
        }.toString()

        val saved = sharedPreferences.getString(SAVED_SYSTEM_THEME, NOT_IMPLEMENT)
        // Comparing before acting means repeated calls with an unchanged mode send no event.
        if (saved != theme) {
            bridge.triggerJSEvent(
                "androidThemeChanged",
                "window",
                "{'theme': '$theme'}"
            )
            // Recording the reported theme keeps the next call from repeating the event.
            sharedPreferences.edit().putString(SAVED_SYSTEM_THEME, theme).apply()
        }
    }
}
