/*
 * A Moshi adapter that writes a CopySessionStatus as its value string and reads a string back
 * through CopySessionStatus.getByValue.
 */
package ru.rambler.auth.data.source

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

import ru.rambler.auth.data.models.request.session_copy.CopySessionStatus

internal class CopySessionStatusAdapter {
    @ToJson
    fun toJson(data: CopySessionStatus): String =
        data.value

    /**
     * A JSON null yields null without calling getByValue.
     */
    @FromJson
    fun fromJson(data: String?): CopySessionStatus? =
        data?.let { CopySessionStatus.getByValue(it) }
}
