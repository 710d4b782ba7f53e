/*
 * Passes each request on and, when the response carries Set-Cookie headers, stores their values as
 * a string set in the cookie_pref preferences; the response is returned unchanged.
 */
package ru.talnozo.tracker.kraken.di

import android.content.Context
import okhttp3.Interceptor
import okhttp3.Response

class ReceivedCookiesInterceptor: Interceptor {

    override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
        val originalResponse = chain.proceed(chain.request())

        if (originalResponse.headers("Set-Cookie").isNotEmpty()) {
            // The set drops duplicate header values, and the stored set replaces any earlier one
            // instead of merging with it.
            val cookies = HashSet<String>()

            for (header in originalResponse.headers("Set-Cookie")) {
                cookies.add(header)
            }

            // Nothing is saved while Kraken.application is null.
            Kraken.application?.getSharedPreferences("cookie_pref", Context.MODE_PRIVATE)
                    ?.edit()
                    ?.putStringSet("cookies", cookies)
                    ?.apply()
        }

        return originalResponse
    }
}
