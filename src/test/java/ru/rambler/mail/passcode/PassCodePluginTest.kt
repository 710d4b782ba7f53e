/*
 * Calls the PassCode plugin through callPlugin, the way the page's JavaScript does, and checks
 * each reply for success before reading its data. It then looks at what the calls left behind: the
 * stored code and the keys in shared preferences, or the pass-code screen MainActivity started.
 * The stored-code, screen and typing helpers come from PassCodeScreensTest.kt in this package.
 */
package ru.rambler.mail.passcode

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.rambler.mail.MainActivity
import ru.rambler.mail.callPlugin
import ru.rambler.mail.launchMainActivity
import ru.rambler.mail.startStandIns

/** The PassCode plugin's methods, called as the page's JavaScript calls them. */
@RunWith(RobolectricTestRunner::class)
class PassCodePluginTest {

    /**
     * JUnit requires a static method for BeforeClass, so startStandIns is declared in the
     * companion with JvmStatic and runs once before any test in the class.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun setUpClass() = startStandIns()
    }

    /**
     * Every plugin call must report success, with the whole reply as the failure message. The
     * reply is returned so that callers can read its "data" object.
     */
    private fun MainActivity.passCode(method: String, options: JSONObject = JSONObject()) =
        callPlugin("PassCode", method, options).also { assertTrue(it.toString(), it.getBoolean("success")) }

    private fun MainActivity.codeStatus() = passCode("getCodeStatus").getJSONObject("data")

    @Test
    fun updatePinStateOpensSetupOrClearsTheCode() {
        val main = launchMainActivity().get()
        // Setting the state to true starts a pass-code screen whose first step shows the setup
        // button; startedPassCode skips any other activity MainActivity started.
        main.passCode("updatePinState", JSONObject().put("state", true))
        val screen = openScreen(startedPassCode(main)!!)
        assertTrue(screen.isShown(R.id.btn_setup_pass_code))

        storeCode(CODE_A)
        // Setting the state to false leaves an empty string under the key rather than removing it.
        main.passCode("updatePinState", JSONObject().put("state", false))
        assertEquals("", storedCode())
    }

    @Test
    fun restorePinSetsANewCodeEnteredTwice() {
        val main = launchMainActivity().get()
        storeCode(CODE_B)
        // restorePin opens the change-code screen even though CODE_B is already stored, and two
        // matching entries replace it.
        main.passCode("restorePin")
        val screen = openScreen(startedPassCode(main)!!)
        assertEquals(screen.getString(R.string.pc_title_change_pass_code), screen.heading())
        screen.type(CODE_A)
        screen.type(CODE_A)
        assertEquals(encoded(CODE_A), storedCode())
    }

    @Test
    fun codeStatusFollowsTheStoredCodeUntilCleared() {
        val main = launchMainActivity().get()
        main.passCode("showPinCodeSuggest")
        assertFalse(main.codeStatus().getBoolean("code"))
        storeCode(CODE_A)
        assertTrue(main.codeStatus().getBoolean("code"))
        // code_dismissed reads true here, after showPinCodeSuggest ran and a code was stored.
        assertTrue(main.codeStatus().getBoolean("code_dismissed"))
        main.passCode("_clearPinCodeState")
        assertFalse(main.codeStatus().getBoolean("code"))
    }

    @Test
    fun logoutReportsTheResetUntilThePageHasLoggedOut() {
        val main = launchMainActivity().get()
        // The reset flag is written directly, as the forget dialog's reset button does.
        prefs.edit().putBoolean("is_pass_code_reset", true).commit()
        assertTrue(main.passCode("logout").getJSONObject("data").getBoolean("isLogout"))

        // Once the page reports it has logged out, logout reports false even though the reset flag
        // was not cleared here.
        main.passCode("frontIsLogout", JSONObject().put("isLogout", true))
        assertFalse(main.passCode("logout").getJSONObject("data").getBoolean("isLogout"))
    }
}
