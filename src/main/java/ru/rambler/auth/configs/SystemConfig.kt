package ru.rambler.auth.configs

import java.io.Serializable

import okhttp3.Interceptor

/**
 * System settings with default values
 */
data class SystemConfig(
    val isEnableLogging : Boolean = false,
    val isSaveLastResult : Boolean = false,
    val isWebViewDebuggingEnabled : Boolean = false,
    val ignoreActivitiesName: List<String> = emptyList(),
    val networkInterceptor : Interceptor? = null
) : Serializable
