/*
 * Screen state: a title string resource plus flags for the passcode mode.
 */
package ru.rambler.mail.passcode.enter_pass_code

import androidx.annotation.StringRes

data class State(
        @param:StringRes val titleTextRes: Int,
        val isSignIn: Boolean,
        val isSetup: Boolean,
        val isChange: Boolean
)
