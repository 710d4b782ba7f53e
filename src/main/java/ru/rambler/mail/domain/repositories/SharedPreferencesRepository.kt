/*
 * Domain contract for persisting the theme, the passcode timestamp, the passcode status and the
 * reset flags.
 */
package ru.rambler.mail.domain.repositories

interface SharedPreferencesRepository {
    fun saveSystemTheme(systemTheme: String?)
    fun getSavedTheme(): String?
    fun saveCurrentTime()
    fun getPassCodeStatus(): Boolean
    fun getSavedTime(): Long
    fun checkPassCodeExist(): Boolean?
    fun clearPassCode()
    fun checkLogout(): Boolean
    fun clearPassCodeReset()
}
