/*
 * Copies the cookie strings stored in the "cookie_pref" preferences onto each outgoing OkHttp
 * request as Cookie headers before it continues down the chain.
 */
package ru.talnozo.tracker.kraken.di

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class AddCookiesInterceptor : Interceptor {

  // Adds the stored cookies to every outgoing request.
  @Throws(IOException::class)
  override fun intercept(chain: Interceptor.Chain): Response {
    val builder: Request.Builder = chain.request().newBuilder()
    val preferences: SharedPreferences? = Kraken.application?.getSharedPreferences(
      "cookie_pref",
      Context.MODE_PRIVATE
    )

    // Each set entry becomes its own Cookie header; an empty or missing set leaves the request
    // headers unchanged.
    for (cookie in preferences?.getStringSet("cookies", HashSet<String>())!!) {
      builder.addHeader("Cookie", cookie)
      Log.v("OkHttp", "Adding Header: Cookie")
    }
    return chain.proceed(builder.build());
  }
}
