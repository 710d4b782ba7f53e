package ru.talnozo.tracker.kraken.data.model

/**
 * Every field is private, nullable and defaults to null, so values are fixed at construction and
 * none are required.
 */
data class PingExt(
    /**
     * Значение показывает степень прокрутки страницы .
     * Для десктопа всего 1 значение, дублируем , напр 10:10
     * Для диапазона 61-100% значение 100
     */
    private val scroll: String? = null,
    private val activity: String? = null,
    private val duration: Int? = null,
    private val num: Int? = null,
    private val url: String? = null,
    private val media_id: String? = null
)
