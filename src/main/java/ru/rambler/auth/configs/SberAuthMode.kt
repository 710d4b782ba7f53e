/*
 * Defines SberAuthMode with two constants, whose name() values are exactly oidc2app and app2app.
 */
package ru.rambler.auth.configs

enum class SberAuthMode {
    oidc2app,
    app2app
}
