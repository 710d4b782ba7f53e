/*
 * Parses colon-separated lines of a text file into a map, keeping only pairs whose normalized key
 * is in neededKeys, in first-seen key order.
 */
package ru.talnozo.tracker.kraken.static_id.utils

import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.util.LinkedHashMap

fun getMapFromFileByPath(
    filePath: String,
    neededKeys: Set<String>
): Map<String, String> {
    val resultMap = LinkedHashMap<String, String>()
    try {
        BufferedReader(FileReader(File(filePath))).use { br ->
            var line: String?
            do {
                line = br.readLine()
                if (line != null) {
                    val splitArr = line.split(":")
                    if (splitArr.size > 1) {
                        // For "Max speed: 10:30" the key becomes MAX_SPEED and the value is "10",
                        // since text after a second colon is dropped.
                        val key = splitArr[0].trim().uppercase().replace(" ", "_")
                        if (neededKeys.contains(key)) {
                            // A repeated key overwrites its value but keeps its first position.
                            resultMap[key] = splitArr[1].trim()
                        }
                    }
                }
            } while (line != null)
        }
    } catch (ex: Exception) {
        // A missing or unreadable file yields whatever was read so far
    }
    return resultMap
}
