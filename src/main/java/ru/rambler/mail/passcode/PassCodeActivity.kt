/*
 * Hosts the passcode screens in a single container and picks the first fragment from intent
 * extras. The enter or change flag opens EnterPassCodeFragment, and no flag opens
 * SetupPassCodeFragment. The companion builds the three launch intents that set those extras. On
 * each creation the activity also collects the view model's action flow, and on SetupPassCode it
 * replaces the shown fragment.
 */
package ru.rambler.mail.passcode

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.viewModels
import androidx.fragment.app.Fragment

import by.kirich1409.viewbindingdelegate.CreateMethod
import by.kirich1409.viewbindingdelegate.viewBinding

import dagger.hilt.android.AndroidEntryPoint

import kotlinx.coroutines.flow.onEach

import ru.rambler.mail.passcode.databinding.ActivityPassCodeBinding
import ru.rambler.mail.passcode.enter_pass_code.EnterPassCodeFragment
import ru.rambler.mail.passcode.setup_pass_code.SetupPassCodeFragment

@AndroidEntryPoint
class PassCodeActivity : Hilt_PassCodeActivity() {

    private val binding by viewBinding<ActivityPassCodeBinding>(CreateMethod.INFLATE)
    private val viewModel: PassCodeViewModel by viewModels()
    /**
     * A missing bundle or missing key both read as false, so a plain intent means setup.
     */
    private val isSignIn by lazy { intent.extras?.getBoolean(ENTER_PASS_CODE_KEY) ?: false}
    private val isChange by lazy { intent.extras?.getBoolean(CHANGE_PASS_CODE_KEY) ?: false}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Only on the first creation: after recreation the restored fragment keeps the user's place.
        if (savedInstanceState == null) startScreen()
        // Unlike startScreen, this runs on every creation, so a recreated activity subscribes to
        // actions again.
        observeOnAction()
    }

    private fun startScreen() {
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.container, getFragment())
            .commit()
    }

    /**
     * If both flags are set, both are passed to EnterPassCodeFragment as they are.
     */
    private fun getFragment(): Fragment =
        if (isSignIn || isChange) EnterPassCodeFragment.newInstance(isSignIn, isChange)
        else SetupPassCodeFragment()

    private fun observeOnAction() {
        viewModel.action.onEach {
            when (it) {
                Action.SetupPassCode -> startSetupPassCodeScreen()
            }
        }.launchWhenStarted()
    }

    /**
     * Replaces the container's fragment with EnterPassCodeFragment, with the sign-in and change
     * flags both false.
     */
    private fun startSetupPassCodeScreen() {
        supportFragmentManager
            .beginTransaction()
            .replace(
                R.id.container,
                EnterPassCodeFragment.newInstance(false, false)
            )
            .commit()
    }

    companion object {
        private const val ENTER_PASS_CODE_KEY = "isEnterPassCode"
        private const val CHANGE_PASS_CODE_KEY = "isChangePassCode"
        /**
         * Public because SharedPreferencesRepositoryImpl uses it as the key for the saved
         * timestamp.
         */
        const val TIME_CLOSE_APP_OR_LAST_ENTER_PASS_CODE_KEY = "TIME_CLOSE_APP_OR_LAST_ENTER_PASS_CODE_KEY"

        fun newSetupPassCodeIntent(context: Context) =
            Intent(context, PassCodeActivity::class.java)

        /**
         * Each factory sets at most one flag; newSetupPassCodeIntent sets none.
         */
        fun newEnterPassCodeIntent(context: Context) =
            Intent(context, PassCodeActivity::class.java).apply {
                putExtra(ENTER_PASS_CODE_KEY, true)
            }

        fun newChangePassCodeIntent(context: Context) =
            Intent(context, PassCodeActivity::class.java).apply {
                putExtra(CHANGE_PASS_CODE_KEY, true)
            }
    }
}
