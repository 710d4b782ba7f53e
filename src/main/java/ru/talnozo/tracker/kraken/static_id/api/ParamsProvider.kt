package ru.talnozo.tracker.kraken.static_id.api

/**
 * One source of device parameters that feed the static ID, as key to value.
 */
interface ParamsProvider {

    fun getParams(): Map<String, String>
}
