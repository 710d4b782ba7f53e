package ru.rambler.mail;

import com.yandex.metrica.YandexMetrica;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Metrica handles an error report on a worker thread that reads the process name through
 * ActivityThread. Robolectric clears that between tests, so a report still queued when a test
 * ends kills the worker, and the next App.onCreate fails on it. This shadow drops error reports.
 */
@Implements(YandexMetrica.class)
public class ShadowYandexMetrica {

    @Implementation
    protected static void reportError(String message, Throwable error) {
    }
}
