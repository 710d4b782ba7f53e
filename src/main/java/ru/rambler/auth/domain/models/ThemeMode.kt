/*
 * Display theme with its string mode; isLight is true only for LIGHT.
 */
package ru.rambler.auth.domain.models

enum class ThemeMode(val mode: String) {
    NIGHT("dark"),
    LIGHT("light");

    fun isLight(): Boolean {
        return this == LIGHT
    }
}
