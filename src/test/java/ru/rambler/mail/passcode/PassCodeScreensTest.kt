/*
 * Holds the pass-code test helpers shared across this package, and tests that drive
 * PassCodeActivity on its own or through MainActivity under Robolectric. The helpers read and
 * write the app's shared preferences directly, build screens through their full setup lifecycle,
 * and idle the main looper after each action so that posted work finishes before an assertion. The
 * tests cover setup with two entries, signing in, when a resumed app asks for the code, sharing,
 * the forget dialog, the biometric prompt, and leaving a screen by back, skip or close.
 */
package ru.rambler.mail.passcode

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBiometricPrompt
import ru.rambler.mail.data.BaseUrls
import ru.rambler.mail.launchMainActivity
import ru.rambler.mail.passcode.utils.delegates.PassCodeDelegate
import ru.rambler.mail.startStandIns

/**
 * CODE_A and CODE_B are different four-digit codes, and WRONG matches neither of them, so any
 * entry the tests type is either one stored code, the other, or a miss.
 */
internal const val CODE_A = "1357"
internal const val CODE_B = "2468"
internal const val WRONG = "9999"

/**
 * A getter, so each use fetches the preferences from the current test's application.
 */
internal val prefs get() = RuntimeEnvironment.getApplication().getSharedPreferences("mailSharedPreferences", Context.MODE_PRIVATE)
/**
 * Runs every task queued on the main looper. Without it, the screen changes that the input and
 * clicks post would not have happened yet when the asserts run.
 */
internal fun idle() = shadowOf(Looper.getMainLooper()).idle()
/**
 * Computes the expected stored value with the app's own PassCodeDelegate, so the tests never
 * hard-code the encoded form.
 */
internal fun encoded(code: String) = PassCodeDelegate().getEncodedPassCode(code.toCharArray())
/**
 * commit writes synchronously, so a screen or plugin created afterwards reads the code at once.
 */
internal fun storeCode(code: String) = prefs.edit().putString("actual_pass_code", encoded(code)).commit()
/**
 * This returns null if no code was ever stored, and an empty string after the app clears the code.
 */
internal fun storedCode() = prefs.getString("actual_pass_code", null)

/**
 * setup runs the full create, start and resume sequence, and the idle that follows lets the first
 * step's posted work run.
 */
internal fun openScreen(intent: Intent): PassCodeActivity =
    Robolectric.buildActivity(PassCodeActivity::class.java, intent).setup().get().also { idle() }

/** Types the digits one by one into PassCodeView's input, as the keyboard does. */
internal fun PassCodeActivity.type(code: String) {
    val input = findViewById<EditText>(R.id.et_pass)
    // Each digit is appended as a separate edit, so the input sees four changes rather than one
    // paste.
    code.forEach { input.append(it.toString()) }
    // A single idle after the last digit lets the screen react to the whole code before the caller
    // checks it.
    idle()
}

/**
 * performClick returns whether a listener handled the click, and idle then lets whatever the click
 * posted run.
 */
internal fun Activity.tap(id: Int) = findViewById<View>(id).performClick().also { idle() }
internal fun Activity.heading() = findViewById<TextView>(R.id.tv_title).text.toString()
/**
 * Only VISIBLE counts as shown, so both INVISIBLE and GONE read as false.
 */
internal fun Activity.isShown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

/** The next pass-code screen the activity started, dropping other started activities. */
internal fun startedPassCode(activity: Activity): Intent? =
    generateSequence { shadowOf(activity).nextStartedActivity }
        .firstOrNull { it.component?.className == PassCodeActivity::class.java.name }

/**
 * Tests that start from MainActivity take the intent it started from the shadow, while the other
 * tests build the screen's intent with PassCodeActivity's factory methods.
 */
@RunWith(RobolectricTestRunner::class)
class PassCodeScreensTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun setUpClass() = startStandIns()
    }

    /**
     * is_pass_code_wrong is read with a default of true, so a missing key fails the check just as
     * a true value would.
     */
    private fun PassCodeActivity.assertSignedIn() {
        assertEquals(Activity.RESULT_OK, shadowOf(this).resultCode)
        assertTrue(isFinishing)
        assertFalse(prefs.getBoolean("is_pass_code_wrong", true))
    }

    @Test
    fun setupStoresTheCodeEnteredTwiceEncoded() {
        val main = launchMainActivity().get()
        // The delegate starts the screen through the main looper, so the idle is needed before the
        // shadow holds the started intent.
        main.showPassCodeDelegate.showSetupPassCode()
        idle()
        val screen = openScreen(startedPassCode(main)!!)
        // The setup screen first shows a button, and tapping it moves the screen to the first
        // entry, whose heading is the setup title.
        screen.tap(R.id.btn_setup_pass_code)
        assertEquals(screen.getString(R.string.pc_title_setup_pass_code), screen.heading())
        screen.type(CODE_A)
        assertEquals(screen.getString(R.string.pc_title_repeat_pass_code), screen.heading())
        // After the first entry nothing is stored yet; only a matching second entry writes the
        // code.
        assertNull(storedCode())
        screen.type(CODE_A)
        assertEquals(encoded(CODE_A), storedCode())
        // The stored value must not contain the plain digits.
        assertFalse(storedCode()!!.contains(CODE_A))
        screen.assertSignedIn()
    }

    @Test
    fun mismatchOnRepeatShowsTheErrorAndKeepsTheFirstEntry() {
        // The screen is opened straight from its factory intent, with no MainActivity involved.
        val screen = openScreen(PassCodeActivity.newSetupPassCodeIntent(RuntimeEnvironment.getApplication()))
        screen.tap(R.id.btn_setup_pass_code)
        screen.type(CODE_A)
        screen.type(CODE_B)
        assertTrue(screen.isShown(R.id.tv_error))
        // A mismatch empties the input but stays on the repeat step, so the first entry still
        // holds and typing CODE_A finishes setup.
        assertEquals("", screen.findViewById<EditText>(R.id.et_pass).text.toString())
        assertEquals(screen.getString(R.string.pc_title_repeat_pass_code), screen.heading())
        assertNull(storedCode())
        screen.type(CODE_A)
        assertEquals(encoded(CODE_A), storedCode())
    }

    @Test
    fun setupKeepsItsStepWhenTheScreenIsRecreated() {
        val controller = Robolectric.buildActivity(PassCodeActivity::class.java,
            PassCodeActivity.newSetupPassCodeIntent(RuntimeEnvironment.getApplication())).setup()
        idle()
        controller.get().tap(R.id.btn_setup_pass_code)
        controller.get().type(CODE_A)
        // recreate destroys the activity and builds a new one, yet the first entry survives it:
        // the new screen is still on the repeat step and takes CODE_A.
        controller.recreate()
        idle()
        val screen = controller.get()
        assertEquals(screen.getString(R.string.pc_title_repeat_pass_code), screen.heading())
        screen.type(CODE_A)
        assertEquals(encoded(CODE_A), storedCode())
    }

    @Test
    fun enterScreenOnFirstLaunchRejectsAWrongCodeAndAcceptsTheRightOne() {
        // The code is stored before MainActivity launches, so the launch starts the enter screen
        // straight away.
        storeCode(CODE_A)
        val screen = openScreen(startedPassCode(launchMainActivity().get())!!)
        assertEquals(screen.getString(R.string.pc_title_enter_pass_code), screen.heading())
        screen.type(WRONG)
        assertTrue(screen.isShown(R.id.tv_error))
        assertFalse(screen.isFinishing)
        // The flag is read with a default of false here, so the assertion passes only if the wrong
        // entry actually wrote it.
        assertTrue(prefs.getBoolean("is_pass_code_wrong", false))
        screen.type(CODE_A)
        screen.assertSignedIn()
    }

    @Test
    fun resumeAsksOnFirstLaunchAfter60sOrAfterAWrongEntry() {
        val controller = launchMainActivity()
        // With no code stored, launching MainActivity starts no pass-code screen.
        assertNull(startedPassCode(controller.get()))
        storeCode(CODE_A)
        // asksAfter pauses MainActivity, which records a time under the key, then moves that time
        // back by the given seconds, sets the wrong flag and resumes. It returns whether a
        // pass-code screen was started. For example, with seconds set to 61, the time is moved
        // back 61000 ms.
        fun asksAfter(seconds: Long, wrong: Boolean): Boolean {
            controller.pause()
            val paused = prefs.getLong(PassCodeActivity.TIME_CLOSE_APP_OR_LAST_ENTER_PASS_CODE_KEY, 0)
            prefs.edit().putBoolean("is_pass_code_wrong", wrong)
                .putLong(PassCodeActivity.TIME_CLOSE_APP_OR_LAST_ENTER_PASS_CODE_KEY, paused - seconds * 1000).commit()
            controller.resume()
            return startedPassCode(controller.get()) != null
        }
        // The first resume after a code is stored asks for it, and the next resume with no time
        // gone does not.
        assertTrue(asksAfter(0, wrong = false))
        assertFalse(asksAfter(0, wrong = false))
        // A wrong entry makes the app ask again with no time gone.
        assertTrue(asksAfter(0, wrong = true))
        // 59 seconds away is not enough to ask, and 61 seconds is, so the limit lies between them.
        assertFalse(asksAfter(59, wrong = false))
        assertTrue(asksAfter(61, wrong = false))
        // With the stored code set to an empty string, the app never asks, even after 61 seconds
        // with the wrong flag set.
        prefs.edit().putString("actual_pass_code", "").commit()
        assertFalse(asksAfter(61, wrong = true))
    }

    @Test
    fun correctCodeAfterAShareOpensTheShareOrElseMail() {
        val plain = launchMainActivity().get() // started with no code: no share is pending
        storeCode(CODE_A)
        CookieManager.getInstance().setCookie(BaseUrls.BASE_URL, "rsid=s1")
        val controller = launchMainActivity()
        val main = controller.get()
        controller.pause()
        // A text share delivered while MainActivity is paused makes it start the pass-code screen
        // for a result.
        controller.newIntent(Intent(Intent.ACTION_SEND).setType("text/plain"))
        // The sequence drains the started-for-result requests until none is left, and the last one
        // is kept.
        val request = generateSequence { shadowOf(main).nextStartedActivityForResult }.last()
        val screen = openScreen(request.intent)
        screen.type(CODE_A)
        screen.assertSignedIn()
        // The screen's result is handed back to the activity that started it, which then loads the
        // compose page.
        shadowOf(main).receiveResult(request.intent, shadowOf(screen).resultCode, null)
        assertEquals(BaseUrls.COMPOSE, shadowOf(main.bridge.webView).lastLoadedUrl)

        // Loading about:blank first means the lastLoadedUrl check below sees only what the result
        // caused.
        plain.bridge.webView.loadUrl("about:blank")
        plain.startActivityForResult(request.intent, request.requestCode)
        // The same OK result on an activity with no share pending loads the base URL instead.
        shadowOf(plain).receiveResult(request.intent, Activity.RESULT_OK, null)
        assertEquals(BaseUrls.BASE_URL, shadowOf(plain.bridge.webView).lastLoadedUrl)
    }

    @Test
    fun forgetDialogResetsCodeAndCookiesOrDismisses() {
        storeCode(CODE_A)
        CookieManager.getInstance().setCookie(BaseUrls.BASE_URL, "rsid=s1")
        val screen = openScreen(PassCodeActivity.newEnterPassCodeIntent(RuntimeEnvironment.getApplication()))
        // The forget dialog lives in the child fragment manager of the fragment in R.id.container,
        // not in the activity's own manager.
        val children = screen.supportFragmentManager.findFragmentById(R.id.container)!!.childFragmentManager
        fun openDialog(): View {
            screen.tap(R.id.tv_forget_passcode)
            val dialog = children.findFragmentByTag("ForgetPassCodeDialogFragment") as DialogFragment
            assertTrue(dialog.requireDialog().isShowing)
            return dialog.requireView()
        }
        // Both cancel and close remove the dialog and leave the stored code as it was.
        for (id in listOf(R.id.btn_cancel, R.id.iv_close)) {
            openDialog().findViewById<View>(id).performClick()
            idle()
            assertNull(children.findFragmentByTag("ForgetPassCodeDialogFragment"))
        }
        assertEquals(encoded(CODE_A), storedCode())
        // Reset clears the cookies, empties the stored code, sets the reset flag and finishes the
        // screen.
        openDialog().findViewById<View>(R.id.btn_reset).performClick()
        idle()
        assertNull(CookieManager.getInstance().getCookie(BaseUrls.BASE_URL))
        assertEquals("", storedCode())
        assertTrue(prefs.getBoolean("is_pass_code_reset", false))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun biometricPromptNeedsFaceOrFingerprintAndSignsIn() {
        storeCode(CODE_A)
        val intent = PassCodeActivity.newEnterPassCodeIntent(RuntimeEnvironment.getApplication())
        // In the package manager's default setup, tapping the face icon shows no biometric prompt.
        openScreen(intent).tap(R.id.iv_face_touch)
        assertNull(ShadowBiometricPrompt.getCurrentPrompt())

        // After FEATURE_FACE is declared, a newly opened screen shows the prompt, and a successful
        // authentication signs in just as the right code does.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_FACE, true)
        val screen = openScreen(intent)
        screen.tap(R.id.iv_face_touch)
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt())
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        idle()
        screen.assertSignedIn()
    }

    @Test
    fun backReturnsFromRepeatToFirstEntryAndMovesSignInToTheBack() {
        val setup = openScreen(PassCodeActivity.newSetupPassCodeIntent(RuntimeEnvironment.getApplication()))
        setup.tap(R.id.btn_setup_pass_code)
        setup.type(CODE_A)
        // Back on the repeat step returns to the first entry without finishing the screen. The
        // earlier CODE_A is dropped, so CODE_B typed twice gets stored.
        setup.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(setup.getString(R.string.pc_title_setup_pass_code), setup.heading())
        assertFalse(setup.isFinishing)
        setup.type(CODE_B)
        setup.type(CODE_B)
        assertEquals(encoded(CODE_B), storedCode())

        val signIn = openScreen(PassCodeActivity.newEnterPassCodeIntent(RuntimeEnvironment.getApplication()))
        // On the sign-in screen, back moves the whole task to the back instead of finishing the
        // screen.
        signIn.onBackPressedDispatcher.onBackPressed()
        assertTrue(shadowOf(signIn).isTaskMovedToBack)
        assertFalse(signIn.isFinishing)
    }

    @Test
    fun skipBackAndCloseLeaveTheScreen() {
        val app = RuntimeEnvironment.getApplication()
        // Both skip and back on the first setup step finish the screen without storing anything.
        openScreen(PassCodeActivity.newSetupPassCodeIntent(app)).apply { tap(R.id.btn_skip) }.let { assertTrue(it.isFinishing) }
        openScreen(PassCodeActivity.newSetupPassCodeIntent(app)).apply { onBackPressedDispatcher.onBackPressed() }.let { assertTrue(it.isFinishing) }
        assertNull(storedCode())

        storeCode(CODE_A)
        // Closing the change screen returns RESULT_OK and keeps the stored code.
        val change = openScreen(PassCodeActivity.newChangePassCodeIntent(app))
        change.tap(R.id.iv_close)
        assertEquals(Activity.RESULT_OK, shadowOf(change).resultCode)
        assertTrue(change.isFinishing)
        assertEquals(encoded(CODE_A), storedCode())
    }
}
