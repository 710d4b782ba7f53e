/*
 * Error screen that shows server-error text when started with an ExceptionType extra, and returns
 * RESULT_OK to its launcher when the repeat button is tapped.
 */
package ru.rambler.mail

import android.os.Bundle
import by.kirich1409.viewbindingdelegate.viewBinding
import dagger.hilt.android.AndroidEntryPoint
import ru.rambler.mail.data.enums.ExceptionType
import ru.rambler.mail.databinding.ActivityErrorLayoutBinding

@AndroidEntryPoint
internal class ErrorActivity: Hilt_ErrorActivity() {

    /**
     * The binding is created on first access from the container view, so it is usable only after
     * setContentView.
     */
    private val binding by viewBinding(ActivityErrorLayoutBinding::bind, R.id.error_activity_container)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_error_layout)
        val extras = intent.extras
        // as? yields null for a missing or non-ExceptionType value, and in those cases the
        // layout's default text stays.
        if (extras != null && extras.get(ERROR_ACTIVITY_KEY) as? ExceptionType != null) {
            binding.errorTextView.text = getString(R.string.SERVER_ERROR_TEXT)
        }
        repeatButtonListener()
    }

    private fun repeatButtonListener() {
        binding.repeatButton.setOnClickListener {
            // Leaving with back instead returns the default RESULT_CANCELED.
            setResult(RESULT_OK)
            finish()
        }
    }

    companion object {
        private const val ERROR_ACTIVITY_KEY = "ERROR_ACTIVITY_KEY"
    }
}
