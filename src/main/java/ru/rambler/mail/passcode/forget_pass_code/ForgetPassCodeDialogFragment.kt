/*
 * Shows a dialog that offers to reset the pass code. The close and cancel buttons only dismiss it.
 * Reset clears every WebView cookie, stores an empty pass code with a reset flag in the injected
 * shared preferences, and then finishes the host activity.
 */
package ru.rambler.mail.passcode.forget_pass_code

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import by.kirich1409.viewbindingdelegate.viewBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import ru.rambler.mail.passcode.databinding.DialogFragmentForgetPassCodeBinding

@AndroidEntryPoint
class ForgetPassCodeDialogFragment : Hilt_ForgetPassCodeDialogFragment() {

    private val binding by viewBinding(DialogFragmentForgetPassCodeBinding::bind)

    @Inject
    lateinit var preferences: SharedPreferences

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is inflated without a parent. The binding delegate then works from this
        // returned root, so listeners are attached only after onViewCreated.
        return DialogFragmentForgetPassCodeBinding.inflate(LayoutInflater.from(context)).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListeners()
    }

    private fun setListeners() {
        binding.ivClose.setOnClickListener { dismiss() }
        binding.btnCancel.setOnClickListener { dismiss() }
        binding.btnReset.setOnClickListener {
            // The preferences are written before finish(), so the reset is queued before the
            // activity goes away.
            deletePassCode()
            requireActivity().finish()
        }
    }

    private fun deletePassCode() {
        // The callback is empty, so the code does not wait for cookie removal to finish.
        CookieManager.getInstance().removeAllCookies {  }
        // apply() writes to disk asynchronously. Both keys go through one editor, so they are
        // committed together.
        preferences.edit()
            .putString("actual_pass_code", "")
            .putBoolean("is_pass_code_reset", true)
            .apply()
    }
}
