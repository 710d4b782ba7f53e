package ru.rambler.mail.passcode.base

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect

/**
 * Base of the pass-code activity.
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Collects the flow while the activity is at least started. Collection pauses when it stops
     * and ends when it is destroyed.
     */
    @Suppress("DEPRECATION")
    protected fun <T> Flow<T>.launchWhenStarted() = lifecycleScope.launchWhenStarted { collect() }
}
