/*
 * Domain contract for version-state checks, session cookie storage and authorization checks.
 */
package ru.rambler.mail.domain.repositories

import ru.rambler.mail.data.enums.CodeVersion

interface SettingsRepository {
    fun getVersionState(): CodeVersion
    fun saveCookie(ramblerSessionId: String)
    fun getCookie(): String?
    fun isNotAuthorized(): Boolean
}
