/*
 * Drives the passcode screen in sign-in, setup or change mode, turning each four-character entry
 * into State updates and one-off Actions. In sign-in mode, PassCodeDelegate checks each entry
 * against the stored code that init loads. In the other modes the first entry is held and the
 * title switches to the repeat prompt. A second, matching entry is then encoded and saved to
 * SharedPreferences. Each successful path, biometric included, records a timestamp through
 * onSuccessAuth.
 */
package ru.rambler.mail.passcode.enter_pass_code

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import ru.rambler.mail.passcode.R
import ru.rambler.mail.passcode.utils.delegates.OnceFlow
import ru.rambler.mail.passcode.utils.delegates.PassCodeDelegate

class EnterPassCodeViewModel @AssistedInject constructor(
        private val preferences: SharedPreferences,
        @Assisted("isSignIn") private val isSignIn: Boolean,
        @Assisted("isChange") private val isChange: Boolean,
        private val passCodeDelegate: PassCodeDelegate,
) : ViewModel() {
    companion object {
        const val ACTUAL_PASS_CODE_KEY = "actual_pass_code"
        const val IS_PASS_CODE_RESET = "is_pass_code_reset"
        const val IS_PASS_CODE_WRONG = "is_pass_code_wrong"
    }

    private val _state =
            MutableStateFlow(
                    State(
                            titleTextRes = getTitle(),
                            isSignIn = isSignIn,
                            isSetup = !isSignIn && !isChange,
                            isChange = isChange
                    )
            )
    val state = _state.asStateFlow()

    private val _action = OnceFlow<Action>()
    val action: SharedFlow<Action> = _action.asSharedFlow()

    private var enteredPassCode: CharArray? = null

    var isRepeat = false

    /**
     * A missing or blank stored code leaves the delegate without an actual passcode.
     */
    init {
        preferences
            .getString(ACTUAL_PASS_CODE_KEY, "")
            ?.run {
                takeIf(String::isNotBlank)
            }?.apply {
                passCodeDelegate.setActualPassCode(this)
            }

        // Set on every creation and cleared only by onSuccessAuth after a correct sign-in, a
        // matching repeat or a biometric success.
        preferences.edit().putBoolean(IS_PASS_CODE_WRONG, true).apply()
    }

    fun onBiometricAuthSuccess() {
        onSuccessAuth()
        _action.tryEmit(Action.BiometricCorrect)
    }

    /**
     * Sign-in mode takes precedence over isRepeat. In setup or change mode the first call goes to
     * onSetup, and later calls go to onRepeat until onBackPressed resets the flag.
     */
    fun onPassCodeEntered(passCode: CharArray) {
        if (isSignIn) {
            onSignIn(passCode)
        } else if (isRepeat) {
            onRepeat(passCode)
        } else {
            onSetup(passCode)
        }
    }

    /**
     * Returns from the repeat step to the first entry and restores the mode's own title.
     */
    fun onBackPressed() {
        isRepeat = false

        _state.tryEmit(
                _state.value.copy(
                        titleTextRes = getTitle(),
                        isSignIn = _state.value.isSignIn,
                )
        )
    }

    fun onCloseClick() = _action.tryEmit(Action.Close)

    fun onFaceTouchClick() = _action.tryEmit(Action.FaceOrTouchClick)

    fun onForgetClick() {
        _action.tryEmit(Action.ForgetClick)
    }

    private fun getTitle() =
            if (isSignIn) R.string.pc_title_enter_pass_code
            else {
                if (isChange) R.string.pc_title_change_pass_code
                else R.string.pc_title_setup_pass_code
            }

    private fun onSignIn(passCode: CharArray) {
        if (passCodeDelegate.isCorrectPassCode(passCode)) {
            onSuccessAuth()

            _action.tryEmit(Action.Correct)
        } else {
            _action.tryEmit(Action.Incorrect)
        }
    }

    private fun onRepeat(passCode: CharArray) {
        // A mismatch leaves isRepeat set, so the next attempt is compared against the same first
        // entry. Example: first 1234, then 1243 gives Incorrect, then 1234 gives Correct.
        if (enteredPassCode.contentEquals(passCode)) {
            savePassCode(passCode)
            onSuccessAuth()
            _action.tryEmit(Action.Correct)
        } else {
            _action.tryEmit(Action.Incorrect)
        }
    }

    private fun onSetup(passCode: CharArray) {
        // The raw first entry is kept only in memory; nothing is written until the repeat matches.
        isRepeat = true
        enteredPassCode = passCode

        _action.tryEmit(Action.Clear)
        _state.tryEmit(
                _state.value.copy(
                        titleTextRes = R.string.pc_title_repeat_pass_code,
                        isSignIn = false,
                )
        )
    }

    private fun savePassCode(passCode: CharArray) {
        preferences
            .edit()
            .putString(ACTUAL_PASS_CODE_KEY, passCodeDelegate.getEncodedPassCode(passCode))
            .putBoolean(IS_PASS_CODE_RESET, false)
            .apply()
    }

    private fun onSuccessAuth() {
        preferences
            .edit()
            .putLong("TIME_CLOSE_APP_OR_LAST_ENTER_PASS_CODE_KEY", System.currentTimeMillis())
            .putBoolean(IS_PASS_CODE_WRONG, false)
            .apply()
    }

    @AssistedFactory
    interface Factory {
        /**
         * Callers pass isChange first; the Assisted identifiers, not positions, bind each argument
         * to the constructor's parameters.
         */
        fun create(
                @Assisted("isChange") isChange: Boolean,
                @Assisted("isSignIn") isSignIn: Boolean
        ): EnterPassCodeViewModel
    }
}
