package ru.rambler.mail.passcode.base

import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect

/**
 * Base of the pass-code fragments: the activity's back presses reach onBackPressed while the
 * fragment's view exists.
 */
abstract class BaseFragment(@LayoutRes layoutId: Int) : Fragment(layoutId) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { onBackPressed() }
    }

    /**
     * Called on each back press instead of the activity's default. Does nothing by itself.
     */
    open fun onBackPressed() {}

    /**
     * Collects the flow while the view is at least started. Collection pauses when it stops and
     * ends with the view.
     */
    @Suppress("DEPRECATION")
    protected fun <T> launchWhenStarted(flow: Flow<T>) =
        viewLifecycleOwner.lifecycleScope.launchWhenStarted { flow.collect() }
}
