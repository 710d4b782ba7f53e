/*
 * One-off navigation commands that the passcode activity reacts to.
 */
package ru.rambler.mail.passcode

sealed interface Action {
    object SetupPassCode : Action
}
