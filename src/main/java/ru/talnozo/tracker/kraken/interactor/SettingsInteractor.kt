/*
 * Reads per-project settings through a SettingsRepository: email and phone hashes, publisher
 * scope, and whole KrakenSettings objects, plus bulk save and load of every project's settings.
 */
package ru.talnozo.tracker.kraken.interactor

import ru.talnozo.tracker.kraken.data.model.KrakenSettings
import ru.talnozo.tracker.kraken.repository.SettingsRepository

class SettingsInteractor(private val settingsRepository: SettingsRepository) {

    /**
     * Null means the repository has no hash to give for this project; callers must handle that
     * case.
     */
    suspend fun getEmailHash(projectId: String): String? = settingsRepository.getEmailHash(projectId)

    suspend fun getPhoneHash(projectId: String): String? = settingsRepository.getPhoneHash(projectId)

    suspend fun getPublisherScope(projectId: String): String? = settingsRepository.getPublisherScope(projectId)

    /**
     * Returns null instead of throwing when the repository finds no settings for this project.
     */
    suspend fun loadSettings(projectId: String): KrakenSettings? = settingsRepository.loadSettings(projectId)

    /**
     * Saves a whole list in one call instead of one project at a time.
     */
    suspend fun saveSettings(listKrakenSettings: List<KrakenSettings>) =
        settingsRepository.saveSettings(listKrakenSettings)

    /**
     * The list itself may be null, which is not the same as an empty list, so check for both.
     */
    suspend fun loadAllSettings(): List<KrakenSettings>? = settingsRepository.loadAllSettings()
}
