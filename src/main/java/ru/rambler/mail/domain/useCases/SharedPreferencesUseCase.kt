/*
 * Passes the theme and passcode preference calls through to SharedPreferencesRepositoryImpl,
 * injected as the concrete class rather than its interface. Every method returns the repository's
 * result as is, except checkPassCodeExist.
 */
package ru.rambler.mail.domain.useCases

import javax.inject.Inject

import ru.rambler.mail.data.repositories.SharedPreferencesRepositoryImpl

class SharedPreferencesUseCase @Inject constructor(
    private val sharedPreferencesRepositoryImpl: SharedPreferencesRepositoryImpl
) {
    fun saveSystemTheme(systemTheme: String?) = sharedPreferencesRepositoryImpl.saveSystemTheme(systemTheme)
    fun getSavedTheme() = sharedPreferencesRepositoryImpl.getSavedTheme()
    fun saveCurrentTime() = sharedPreferencesRepositoryImpl.saveCurrentTime()
    fun getPasscodeStatus() = sharedPreferencesRepositoryImpl.getPassCodeStatus()
    fun getSavedTime() = sharedPreferencesRepositoryImpl.getSavedTime()
    /**
     * Comparing with true turns the repository's nullable result into a plain Boolean, so null
     * reads as false.
     */
    fun checkPassCodeExist() = sharedPreferencesRepositoryImpl.checkPassCodeExist() == true
    fun clearPassCode() = sharedPreferencesRepositoryImpl.clearPassCode()
    fun checkLogout() = sharedPreferencesRepositoryImpl.checkLogout()
    fun clearPassCodeReset() = sharedPreferencesRepositoryImpl.clearPassCodeReset()
}
