package ru.talnozo.tracker.kraken.data.model

import ru.talnozo.tracker.kraken.common.extension.addIfNonNullValue
import ru.talnozo.tracker.kraken.common.extension.toJsonString

/**
 * Настройки сбора данных одного проекта. Хранятся в виде JSON, ключи которого совпадают с
 * политикой имён LibraryModule.gson (projectId -> project_id), чтобы SettingsRepository прочитал их
 * обратно.
 */
data class KrakenSettings(
    val projectId: String,
    val userId: String? = null,
    val publisherId: String? = null,
    val publisherScope: String? = null,
    val emailSha256Hash: String? = null,
    val phoneSha256Hash: String? = null,
) {

    /**
     * Null fields are left out of the JSON and read back as null.
     */
    fun toMappedJsonString(): String = mutableMapOf<String, String>()
        .addIfNonNullValue("project_id", projectId)
        .addIfNonNullValue("user_id", userId)
        .addIfNonNullValue("publisher_id", publisherId)
        .addIfNonNullValue("publisher_scope", publisherScope)
        .addIfNonNullValue("email_sha256_hash", emailSha256Hash)
        .addIfNonNullValue("phone_sha256_hash", phoneSha256Hash)
        .toJsonString()

    /**
     * @param projectId Идентификатор проекта.
     */
    class Builder(private val projectId: String) {

        fun build(): KrakenSettings = KrakenSettings(projectId)
    }
}
