package ru.talnozo.tracker.kraken.di

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

internal class CookieManager : CookieJar {
  private var cached: List<Cookie> = ArrayList()
  override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
    // Only the first non-empty cookie list is kept. Later responses never replace it.
    if (cached.isEmpty()) cached = cookies.toMutableList()
  }

  override fun loadForRequest(url: HttpUrl): List<Cookie> {
    return if (cached.isEmpty()) ArrayList() else cached
  }
}
