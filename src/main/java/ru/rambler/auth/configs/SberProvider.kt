/*
 * Carries one Sber sign-in's settings, including its requested Sber scopes, as an immutable
 * Java-serializable value.
 */
package ru.rambler.auth.configs

import java.io.Serializable

data class SberProvider(
    val mode: SberAuthMode,
    val clientId: String,
    val nonce: String,
    val state: String,
    val redirectUri: String,
    val customTabRedirectUri: String?,
    val provider: String,
    val scopes: List<Scopes.Sber>
) : Serializable
