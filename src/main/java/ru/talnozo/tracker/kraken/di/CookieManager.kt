package ru.talnozo.tracker.kraken.di

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

internal class CookieManager : CookieJar {
  private var cached: List<Cookie> = ArrayList()
  override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
    // A cookie set again (same name, domain and path) replaces the kept one; others stay.
    cached = cached.filterNot { old -> cookies.any { it.name == old.name && it.domain == old.domain && it.path == old.path } } + cookies
  }

  override fun loadForRequest(url: HttpUrl): List<Cookie> {
    // Expired cookies, such as one the server cleared, are not sent.
    return cached.filter { it.expiresAt > System.currentTimeMillis() }
  }
}
