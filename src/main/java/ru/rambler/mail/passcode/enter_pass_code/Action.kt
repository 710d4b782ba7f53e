/*
 * One-off events the passcode entry screen emits for its host to act on.
 */
package ru.rambler.mail.passcode.enter_pass_code

sealed interface Action {
    object Correct : Action
    object Incorrect : Action
    object Close : Action
    object Clear : Action
    object ForgetClick : Action
    object BiometricCorrect : Action
    object FaceOrTouchClick : Action
}
