/*
 * Hands event tracking to an EventRepository one call at a time: custom events, ecommerce events,
 * page views, deep links, first launch, and the data string for a web view.
 */
package ru.talnozo.tracker.kraken.interactor

import ru.talnozo.tracker.kraken.repository.EventRepository

internal class EventInteractor(private val eventRepository: EventRepository) {

    /**
     * A null params map is passed on as null, not turned into an empty map.
     */
    fun trackEvent(eventName: String, params: Map<String, String>?) = eventRepository.trackEvent(eventName, params)

    /**
     * Unlike trackEvent, ecommerce parameters arrive as one string and are passed on without
     * parsing.
     */
    fun trackEcom(eventName: String, params: String) = eventRepository.trackEcom(eventName, params)

    fun trackPageView(activityName: String, url: String?, title: String?) =
        eventRepository.trackPageView(activityName, url, title)

    fun trackDeepLink(link: String) = eventRepository.trackDeepLink(link)

    fun trackFirstLaunch() = eventRepository.trackFirstLaunch()

    /**
     * The only suspending call here, so the web view data must be awaited inside a coroutine.
     */
    suspend fun getDataForWebView(): String = eventRepository.getDataForWebView()
}
