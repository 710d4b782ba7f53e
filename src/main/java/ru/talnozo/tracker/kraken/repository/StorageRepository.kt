/*
 * Keeps string key-value pairs in four private SharedPreferences files: session, top-100 id,
 * settings and activity names. Each file has the same trio of write, read-all and lookup-by-key
 * methods. Every lookup reads the whole map through its read method, then scans it for the key. If
 * Kraken.application is null when the repository is built, all four stores stay null, so writes do
 * nothing and reads yield null.
 */
package ru.talnozo.tracker.kraken.repository

import android.content.Context
import android.content.SharedPreferences
import ru.talnozo.tracker.kraken.di.Kraken

class StorageRepository {

    /**
     * Each store is opened once, when the repository is constructed.
     */
    val storageSession: SharedPreferences? =
        Kraken.application?.getSharedPreferences("storageSession", Context.MODE_PRIVATE)
    val storageTop100Id: SharedPreferences? =
        Kraken.application?.getSharedPreferences("storageTop100Id", Context.MODE_PRIVATE)
    val storageSettings: SharedPreferences? =
        Kraken.application?.getSharedPreferences("storage", Context.MODE_PRIVATE)
    val storageActivityNames: SharedPreferences? =
        Kraken.application?.getSharedPreferences("storageActivityNames", Context.MODE_PRIVATE)

    // SESSION
    suspend fun addStorageSession(key: String, value: String) {
        // apply() updates the in-memory map at once and writes to disk in the background, so a
        // read right after sees the new value.
        storageSession?.edit()?.putString(key, value)?.apply()
    }

    suspend fun getStorageSessionValueByKey(key: String): String? {
        return readStorageSession()?.entries?.find { it.key == key }?.value
    }

    suspend fun readStorageSession(): Map<String, String>? =
        try {
            // If the store is null, casting null to the non-null map type throws, and the catch
            // turns that into a null result.
            storageSession?.all as Map<String, String>
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    // TOP100 ID
    suspend fun addStorageTop100Id(key: String, value: String) {
        storageTop100Id?.edit()?.putString(key, value)?.apply()
    }

    suspend fun getStorageTop100ValueByKey(key: String): String? {
        return readStorageTop100()?.entries?.find { it.key == key }?.value
    }

    suspend fun readStorageTop100(): Map<String, String>? =
        try {
            storageTop100Id?.all as Map<String, String>
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    // STORAGE
    suspend fun addStorageSettings(key: String, value: String) {
        storageSettings?.edit()?.putString(key, value)?.apply()
    }

    suspend fun getStorageSettingsValueByKey(key: String): String? {
        return readStorageSettings()?.entries?.find { it.key == key }?.value
    }

    suspend fun readStorageSettings(): Map<String, String>? =
        try {
            // The settings file is named "storage", not "storageSettings".
            storageSettings?.all as Map<String, String>
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    // ACTIVITY
    suspend fun addStorageActivity(key: String, value: String) {
        storageActivityNames?.edit()?.putString(key, value)?.apply()
    }

    suspend fun getStorageActivityValueByKey(key: String): String? {
        // Returns null both when the key is absent and when the store cannot be read.
        return readStorageActivity()?.entries?.find { it.key == key }?.value
    }

    suspend fun readStorageActivity(): Map<String, String>? =
        try {
            storageActivityNames?.all as Map<String, String>
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

}
