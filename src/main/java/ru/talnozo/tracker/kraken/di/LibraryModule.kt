/*
 * Holds library-wide state: the application, the activation flag, a lazily built Gson, and the
 * coroutine scope and exception handler used for background work. activate must run before
 * application is read, or the getter throws.
 */
package ru.talnozo.tracker.kraken.di

import android.app.Application
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

internal object LibraryModule {

    /**
     * Volatile so that writes made under the lock in activate are seen by readers on other
     * threads.
     */
    @Volatile
    private var storedApplication: Application? = null
    @Volatile
    internal var libraryIsActivated: Boolean = false
        private set

    val application: Application
        get() = storedApplication
            ?: throw UninitializedPropertyAccessException("lateinit property application has not been initialized")

    internal val gson: Gson by lazy { provideGson() }

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the scope's other work.
     */
    internal var sdkCoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())


    val coroutineExceptionHandler: CoroutineExceptionHandler = object : CoroutineExceptionHandler, AbstractCoroutineContextElement(
        CoroutineExceptionHandler
    ) {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }

    /**
     * The first call stores the application under a lock, and later calls keep the first one and
     * only set the flag again. It always returns true.
     */
    internal fun activate(application: Application): Boolean = with(application) {
        // the application is stored only once
        if (storedApplication == null) {
            synchronized(LibraryModule) {
                storedApplication = application
                libraryIsActivated = true
            }
        } else {
            libraryIsActivated = true
        }
        return true
    }

    /**
     * Lenient parsing accepts loosely formed JSON, and field names map to snake case, for example
     * projectId to project_id.
     */
    private fun provideGson(): Gson = GsonBuilder()
        .setLenient()
        .setPrettyPrinting()
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .create()
}
