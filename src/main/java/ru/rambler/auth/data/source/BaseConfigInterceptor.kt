package ru.rambler.auth.data.source

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Config interceptor of the id service client: every JSON-RPC call asks for a JSON answer and
 * names the id site as its referer.
 */
internal class BaseConfigInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        val request = originalRequest.newBuilder()
            .header("Accept", "application/json")
            .header("Referer", "https://id.rambler.ru/")
            .method(originalRequest.method, originalRequest.body)
            .build()
        return chain.proceed(request)
    }
}
