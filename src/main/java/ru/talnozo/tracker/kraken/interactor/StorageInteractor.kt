/*
 * Wraps StorageRepository as flat string key-value storage split into four separate groups:
 * session, Top100 id, settings and activity. Each group has an add call and a get-by-key call.
 */
package ru.talnozo.tracker.kraken.interactor

import ru.talnozo.tracker.kraken.repository.StorageRepository

class StorageInteractor(private val storageRepository: StorageRepository) {

    /**
     * The key only has meaning inside the session group; the same key in another group is read by
     * a different call.
     */
    suspend fun addStorageSession(key: String, value: String) = storageRepository.addStorageSession(key, value)

    /**
     * Returns null when the repository gives no value for the key.
     */
    suspend fun getStorageSessionValueByKey(key: String): String? = storageRepository.getStorageSessionValueByKey(key)

    suspend fun addStorageTop100Id(key: String, value: String) = storageRepository.addStorageTop100Id(key, value)

    suspend fun getStorageTop100ValueByKey(key: String): String? = storageRepository.getStorageTop100ValueByKey(key)

    suspend fun addStorageSettings(key: String, value: String) = storageRepository.addStorageSettings(key, value)

    suspend fun getStorageSettingsValueByKey(key: String): String? =
        storageRepository.getStorageSettingsValueByKey(key)

    /**
     * Unlike the other getters, returns the whole settings group as one map; the map itself may be
     * null.
     */
    suspend fun readStorageSettings(): Map<String, String>? = storageRepository.readStorageSettings()

    suspend fun addStorageActivity(key: String, value: String) = storageRepository.addStorageActivity(key, value)

    /**
     * Each getter reads only its own group, so a value added with addStorageActivity is read here
     * and not by the session or settings getters.
     */
    suspend fun getStorageActivityValueByKey(key: String): String? =
        storageRepository.getStorageActivityValueByKey(key)
}
