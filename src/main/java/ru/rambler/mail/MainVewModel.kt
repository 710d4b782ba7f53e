/*
 * Gives the main screen access to the settings and shared-preferences use cases, and decides when
 * to show the pass-code screen. checkSavedTheme stores the system theme and pushes it through
 * savedTheme only when it differs from the stored value. isShowEnterPassCode combines three
 * inputs: the timestamp written by saveCurrentTime, the public isFirstLaunch flag (which starts
 * true) and a stored pass-code status. The other methods pass calls straight to the use cases.
 */
package ru.rambler.mail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlin.math.abs
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ru.rambler.mail.data.enums.CodeVersion
import ru.rambler.mail.data.enums.SystemTheme
import ru.rambler.mail.domain.useCases.SettingsUseCase
import ru.rambler.mail.domain.useCases.SharedPreferencesUseCase

class MainVewModel @Inject constructor(
    private val settingsUseCase: SettingsUseCase,
    private val sharedPreferencesUseCase: SharedPreferencesUseCase
) : ViewModel() {

    /**
     * Starts as an empty string, so collectors receive that value before any theme change is
     * emitted.
     */
    private val _savedTheme = MutableStateFlow("")
    val savedTheme: StateFlow<String> = _savedTheme.asStateFlow()
    var isFirstLaunch = true
    lateinit var curentTheme: SystemTheme

    private companion object {
        /**
         * 60000 ms is one minute.
         */
        const val MILLISECONDS_FOR_SHOW_PASS_CODE = 60000L
    }

    /**
     * Both sides are compared as strings, so an unchanged theme neither rewrites preferences nor
     * emits.
     */
    fun checkSavedTheme(systemTheme: SystemTheme) {
        if (sharedPreferencesUseCase.getSavedTheme() != systemTheme.toString()) {
            sharedPreferencesUseCase.saveSystemTheme(systemTheme.toString())
            viewModelScope.launch {
                _savedTheme.emit(systemTheme.toString())
            }
        }
    }

    fun getVersionState(): CodeVersion = settingsUseCase.getVersionState()
    fun isNotAuthorized(): Boolean = settingsUseCase.isNotAuthorized()
    fun getCookie(): String? = settingsUseCase.getCookie()

    fun saveRamblerSession(ramblerSessionId: String) {
        settingsUseCase.saveCookie(ramblerSessionId)
    }

    fun saveCurrentTime() {
        sharedPreferencesUseCase.saveCurrentTime()
    }

    fun isPassCodeExist(): Boolean = sharedPreferencesUseCase.checkPassCodeExist()

    fun isShowEnterPassCode(): Boolean {
        // abs also counts a saved time that is ahead of the clock; saved 1,000 and now 71,000
        // gives 70,000, which is over the limit.
        val timeDifference = abs(sharedPreferencesUseCase.getSavedTime() - System.currentTimeMillis())
        // With no pass code the result is always false; otherwise any one of the three conditions
        // is enough.
        return isPassCodeExist() && (timeDifference > MILLISECONDS_FOR_SHOW_PASS_CODE || isFirstLaunch || isPassCodeWrong())
    }

    private fun isPassCodeWrong(): Boolean = sharedPreferencesUseCase.getPasscodeStatus()

    fun clearPassCode() {
        sharedPreferencesUseCase.clearPassCode()
    }

    fun isLogout(): Boolean {
        return sharedPreferencesUseCase.checkLogout()
    }

    fun clearPassCodeReset() {
        sharedPreferencesUseCase.clearPassCodeReset()
    }
}
