/*
 * Adds an Accept header and a fixed Referer header to every request passing through the OkHttp
 * client it is installed on. The URL, method and body stay unchanged.
 */
package ru.rambler.auth.data.source

import okhttp3.Interceptor
import okhttp3.Response

internal class AvatarConfigInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        // header() replaces any existing value of the same name rather than adding a second one.
        val requestBuilder = originalRequest.newBuilder()
            .header("Accept", "*/*")
            .header("Referer", "https://id.rambler.ru/")
            .method(originalRequest.method, originalRequest.body)

        val request = requestBuilder.build()
        return chain.proceed(request)
    }
}
