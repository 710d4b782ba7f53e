/*
 * Joins set elements in iteration order, each followed by a dot, so {a, b} gives "a.b.".
 */
package ru.talnozo.tracker.kraken.common.extension

fun <E> Set<E?>.toDotSeparatedString(): String {
    return StringBuilder()
        .apply {
            this@toDotSeparatedString.forEach { append(it.toString()).append(".") }
        }
        .toString()
}
