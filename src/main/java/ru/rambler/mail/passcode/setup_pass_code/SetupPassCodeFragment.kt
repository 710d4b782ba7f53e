/*
 * Shows the screen that offers pass-code setup. It shares PassCodeViewModel with its host
 * activity: the setup button hands control to that view model, while skip and back both close the
 * activity.
 */
package ru.rambler.mail.passcode.setup_pass_code

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import dagger.hilt.android.AndroidEntryPoint
import ru.rambler.mail.passcode.PassCodeViewModel
import ru.rambler.mail.passcode.R
import ru.rambler.mail.passcode.databinding.FragmentSetupPassCodeBinding

@AndroidEntryPoint
class SetupPassCodeFragment : Hilt_SetupPassCodeFragment(R.layout.fragment_setup_pass_code) {

    private val binding by viewBinding<FragmentSetupPassCodeBinding>(CreateMethod.BIND)
    /**
     * This is scoped to the activity, so it is the same instance the host and its other fragments
     * use.
     */
    private val activityViewModel by activityViewModels<PassCodeViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListeners()
    }

    private fun setListeners() {
        binding.btnSetupPassCode.setOnClickListener {
            activityViewModel.setupPassCode()
        }
        binding.btnSkip.setOnClickListener { requireActivity().finish() }
    }

    /**
     * This is not an override and runs only when the host calls it. A call after the fragment
     * detaches does nothing.
     */
    fun onBackPressed() {
        activity?.finish()
    }
}
