/*
 * Forwards each call unchanged to SettingsRepositoryImp. It depends on the concrete class rather
 * than the SettingsRepository interface, so Hilt builds that class directly and the interface
 * binding plays no part here.
 */
package ru.rambler.mail.domain.useCases

import javax.inject.Inject

import ru.rambler.mail.data.enums.CodeVersion
import ru.rambler.mail.data.repositories.SettingsRepositoryImp

class SettingsUseCase @Inject constructor(
    private val settingsRepositoryImp: SettingsRepositoryImp
) {
    fun getVersionState(): CodeVersion = settingsRepositoryImp.getVersionState()
    fun saveCookie(ramblerSessionId: String) = settingsRepositoryImp.saveCookie(ramblerSessionId)
    fun getCookie(): String? = settingsRepositoryImp.getCookie()
    fun isNotAuthorized(): Boolean = settingsRepositoryImp.isNotAuthorized()
}
