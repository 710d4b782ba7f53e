/*
 * Holds a one-off action stream for the passcode screen; setupPassCode emits the setup action with
 * tryEmit and returns whether it was accepted.
 */
package ru.rambler.mail.passcode

import androidx.lifecycle.ViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import ru.rambler.mail.passcode.utils.delegates.OnceFlow

class PassCodeViewModel @Inject constructor() : ViewModel() {
    private val _action = OnceFlow<Action>()
    val action: SharedFlow<Action> = _action.asSharedFlow()

    fun setupPassCode() = _action.tryEmit(Action.SetupPassCode)
}
