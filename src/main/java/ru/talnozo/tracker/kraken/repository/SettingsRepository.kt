package ru.talnozo.tracker.kraken.repository

import com.google.gson.Gson
import ru.talnozo.tracker.kraken.data.model.KrakenSettings
import ru.talnozo.tracker.kraken.interactor.StorageInteractor

/**
 * Классы для работы с настройками Kraken
 */
class SettingsRepository(
    private val storageInteractor: StorageInteractor,
    private val gson: Gson
) {
    /**
     * Сохранение настроек в хранилище.
     * @param listKrakenSettings Список с настройками сбора данных от разных проектов.
     */
    suspend fun saveSettings(listKrakenSettings: List<KrakenSettings>) {
        for (krakenSettings in listKrakenSettings) {
            // Stored under projectId, the same key loadSettings reads back.
            storageInteractor.addStorageSettings(krakenSettings.projectId, krakenSettings.toMappedJsonString())
        }
    }


    /**
     * Чтение настроек конкретного проекта из хранилища. Вызывать функцию нужно из корутины.
     * @param projectId Идентификатор проекта.
     * @return Настройки проекта.
     */
    suspend fun loadSettings(projectId: String): KrakenSettings? {
        val krakenSettingsJsonString = storageInteractor.getStorageSettingsValueByKey(projectId)
        // An empty string is treated as missing settings, so only non-empty text reaches the
        // parser.
        if (krakenSettingsJsonString.isNullOrEmpty()) return null
        return parseKrakenSettings(krakenSettingsJsonString)
    }

    /**
     * Чтение настроек для всех проектов. Вызывать функцию нужно из корутины.
     * @return Список с настройками.
     */
    suspend fun loadAllSettings(): List<KrakenSettings>? {
        // Every stored value is parsed and the keys are dropped; one malformed entry makes Gson
        // throw and the whole call fails rather than skipping it. Null only when storage returns
        // no map.
        val krakenSettingsAsMap = storageInteractor.readStorageSettings() ?: return null
        return krakenSettingsAsMap.entries.map {
            parseKrakenSettings(it.value)
        }
    }

    /**
     * Конвертация Json представления настроек в [KrakenSettings].
     * @param krakenSettingsJsonString Json представление настроек.
     * @return Настройки.
     */
    private fun parseKrakenSettings(krakenSettingsJsonString: String): KrakenSettings {
        return gson.fromJson(krakenSettingsJsonString, KrakenSettings::class.java)
    }

    /**
     * Получить хеш телефона из настроек проекта
     * @return Хеш телефона
     */
    suspend fun getPhoneHash(projectId: String): String? {
        // Each of these getters reads and parses the project settings again; null when they are
        // absent.
        return loadSettings(projectId)?.phoneSha256Hash
    }

    /**
     * Получить хеш почты из настроек проекта
     * @return Хеш почты
     */
    suspend fun getEmailHash(projectId: String): String? {
        return loadSettings(projectId)?.emailSha256Hash
    }

    /**
     * Получить publisherScope для заданного projectId.
     * @param projectId Идентификатор проекта
     * @return publisherScope или null, если не удалось получить
     */
    suspend fun getPublisherScope(projectId: String): String? {
        return loadSettings(projectId)?.publisherScope
    }
}
