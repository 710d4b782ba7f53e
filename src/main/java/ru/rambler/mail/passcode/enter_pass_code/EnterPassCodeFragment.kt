/*
 * Runs the passcode entry screen for sign-in, passcode change or setup. Digits from the
 * PassCodeView go to the view model, whose state flow sets the title and the visibility of the
 * forget, biometric and close controls. Its action flow is handled once per event: finish the
 * activity with RESULT_OK, clear or flag the dots, open the forget dialog, or show a biometric
 * prompt. The isSignIn and isChange flags must be set through newInstance before the view model is
 * first used.
 */
package ru.rambler.mail.passcode.enter_pass_code

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.onEach
import ru.rambler.mail.passcode.PassCodeView
import ru.rambler.mail.passcode.R
import ru.rambler.mail.passcode.databinding.FragmentEnterPassCodeBinding
import ru.rambler.mail.passcode.forget_pass_code.ForgetPassCodeDialogFragment
import ru.rambler.mail.passcode.utils.delegates.BiometricDelegate
import ru.rambler.mail.passcode.utils.delegates.args

@AndroidEntryPoint
internal class EnterPassCodeFragment: Hilt_EnterPassCodeFragment(R.layout.fragment_enter_pass_code) {

    @Inject
    lateinit var enterPassCodeViewModelFactory: EnterPassCodeViewModel.Factory

    private val binding: FragmentEnterPassCodeBinding by viewBinding(CreateMethod.BIND)
    /**
     * The factory reads isChange and isSignIn only when the view model is first created. Note the
     * argument order: isChange comes first.
     */
    private val viewModel by viewModels<EnterPassCodeViewModel> {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>) =
                enterPassCodeViewModelFactory.create(isChange, isSignIn) as T
        }
    }

    /**
     * True if the device reports either a face or a fingerprint feature. It is computed once, on
     * first use. It calls requireActivity, so it must not be read before the fragment is attached.
     */
    private val checkBiometricHardware by lazy(LazyThreadSafetyMode.NONE) {
        (requireActivity().packageManager.hasSystemFeature(PackageManager.FEATURE_FACE) || requireActivity().packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT))
    }

    private val biometricDelegate by lazy(LazyThreadSafetyMode.NONE) { BiometricDelegate() }

    private var isSignIn by args<Boolean>()
        private set
    private var isChange by args<Boolean>()
        private set

    private val passCodeListener by lazy {
        object : PassCodeView.Listener {
            override fun onEntered(passCode: CharArray) {
                viewModel.onPassCodeEntered(passCode)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListeners()
        observeOnState()
        observeOnAction()
    }

    /**
     * The checks run in order. A repeat-entry step is undone inside the view model. Sign-in sends
     * the whole task to the background instead of finishing. Any other mode finishes the activity
     * without setting a result.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        when {
            viewModel.isRepeat -> viewModel.onBackPressed()
            isSignIn -> activity?.moveTaskToBack(true)
            else -> activity?.finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the keyboard reopens whenever the screen comes back to the
        // foreground.
        binding.pcvDots.showKeyboard()
    }

    private fun setListeners() = with(binding) {
        tvForgetPasscode.setOnClickListener { viewModel.onForgetClick() }
        ivFaceTouch.setOnClickListener {
            // Without face or fingerprint hardware the tap does nothing. Any exception from the
            // view model is logged rather than thrown.
            if (checkBiometricHardware) {
                runCatching { viewModel.onFaceTouchClick() }
                    .onFailure { Log.d("onFaceError", it.toString()) }
            }
        }
        ivClose.setOnClickListener { viewModel.onCloseClick() }
        pcvDots.setPassCodeListener(passCodeListener)
    }

    private fun observeOnState() =
        launchWhenStarted(viewModel.state.onEach {
            binding.run {
                tvTitle.setText(it.titleTextRes)
                tvForgetPasscode.visibility =
                    if (it.isSignIn) View.VISIBLE else View.GONE
                ivFaceTouch.visibility = if (it.isSignIn) View.VISIBLE else View.GONE
                // The close button is GONE in sign-in and INVISIBLE during setup, so it keeps its
                // space. For example, isSignIn=false with isSetup=true gives INVISIBLE. Otherwise
                // it is VISIBLE.
                ivClose.visibility = if (it.isSignIn) View.GONE else if (it.isSetup) View.INVISIBLE else View.VISIBLE
            }
        })

    private fun observeOnAction() =
        launchWhenStarted(viewModel.action.onEach {
            when (it) {
                Action.BiometricCorrect -> {
                    // The dots are filled before finishing, so a biometric success looks like a
                    // completed passcode.
                    binding.pcvDots.fill()
                    resultOkFinishActivity()
                }
                Action.Correct -> {
                    resultOkFinishActivity()
                }
                Action.Incorrect -> {
                    // Clearing comes before showError, so the error shows on empty dots.
                    binding.pcvDots.clear()
                    binding.pcvDots.showError()
                }
                Action.Clear -> {
                    binding.pcvDots.clear()
                }
                Action.Close -> {
                    // Close also reports RESULT_OK, the same as a correct entry.
                    resultOkFinishActivity()
                }
                Action.ForgetClick -> {
                    ForgetPassCodeDialogFragment().show(
                        childFragmentManager,
                        ForgetPassCodeDialogFragment::class.simpleName
                    )
                }
                Action.FaceOrTouchClick -> {
                    // The hardware is checked again here because this action can be emitted on its
                    // own. On success the prompt callback reports back to the view model.
                    if (checkBiometricHardware) {
                        runCatching {
                            biometricDelegate.getBiometricPromptHandler(
                                this,
                                biometricPrompt
                            ) {
                                viewModel.onBiometricAuthSuccess()
                            }
                        }.onFailure { Log.d("onFaceError", it.toString()) }
                    }
                }
            }
        })

    private fun resultOkFinishActivity() {
        // Both calls are skipped when the fragment is detached from its activity.
        activity?.setResult(Activity.RESULT_OK)
        activity?.finish()
    }

    /**
     * Each read of this property builds a new PromptInfo with a cancel button and no extra
     * confirmation step.
     */
    private val biometricPrompt: BiometricPrompt.PromptInfo
        get() = BiometricPrompt.PromptInfo.Builder().setTitle(getString(R.string.pc_auth))
            .setNegativeButtonText(getString(R.string.pc_cancel))
            .setConfirmationRequired(false).build()

    companion object {
        // The flags are assigned right after construction, so they are in place before the view
        // model factory reads them.
        fun newInstance(isSignIn: Boolean, isChange: Boolean) = EnterPassCodeFragment().apply {
            this.isSignIn = isSignIn
            this.isChange = isChange
        }
    }
}
