/*
 * Reads and writes the theme, a passcode timestamp and passcode flags in the injected
 * SharedPreferences, with each getter returning a default when its key is absent. clearPassCode
 * blanks the stored code and turns off the reset flag in one edit. checkPassCodeExist and
 * checkLogout then read those keys.
 */
package ru.rambler.mail.data.repositories

import android.content.SharedPreferences

import javax.inject.Inject

import ru.rambler.mail.domain.repositories.SharedPreferencesRepository
import ru.rambler.mail.passcode.PassCodeActivity

class SharedPreferencesRepositoryImpl @Inject constructor(
    private val sharedPreferences: SharedPreferences
) : SharedPreferencesRepository {

    override fun saveSystemTheme(systemTheme: String?) {
        sharedPreferences
            .edit()
            .putString(SAVED_SYSTEM_THEME, systemTheme)
            .apply()
    }

    /**
     * Returns the literal notImplement when no theme is stored. Saving null reads back the same
     * way, because putString with null removes the key.
     */
    override fun getSavedTheme(): String? =
        sharedPreferences.getString(SAVED_SYSTEM_THEME, NOT_IMPLEMENT)

    override fun saveCurrentTime() {
        sharedPreferences
            .edit()
            .putLong(
                PassCodeActivity.TIME_CLOSE_APP_OR_LAST_ENTER_PASS_CODE_KEY,
                System.currentTimeMillis()
            )
            .apply()
    }

    /**
     * Reads true when the key has never been written.
     */
    override fun getPassCodeStatus(): Boolean = sharedPreferences.getBoolean("is_pass_code_wrong", true)

    /**
     * -1 means no time is stored; otherwise the value is epoch milliseconds written by
     * saveCurrentTime.
     */
    override fun getSavedTime(): Long =
        sharedPreferences.getLong(PassCodeActivity.TIME_CLOSE_APP_OR_LAST_ENTER_PASS_CODE_KEY, -1)

    /**
     * An empty or whitespace-only stored code counts as no passcode.
     */
    override fun checkPassCodeExist(): Boolean? =
        sharedPreferences.getString("actual_pass_code", "")?.isNotBlank()

    override fun clearPassCode() {
        // Both writes share one editor, so they are applied together.
        sharedPreferences.edit()
            .putString("actual_pass_code", "")
            .putBoolean("is_pass_code_reset", false)
            .apply()
    }

    override fun checkLogout(): Boolean = sharedPreferences.getBoolean("is_pass_code_reset", false)

    override fun clearPassCodeReset() {
        sharedPreferences.edit().putBoolean("is_pass_code_reset", false).apply()
    }

    companion object {
        const val SAVED_SYSTEM_THEME = "systemTheme"
        const val NOT_IMPLEMENT = "notImplement"
    }
}
