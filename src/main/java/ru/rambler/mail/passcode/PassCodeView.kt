/*
 * Drives a four-dot passcode input from one text field. Every text change lights the first N dots
 * and drops any error look. When the text reaches exactly four characters, the registered Listener
 * receives it as a CharArray. Hosts call clear to empty the field and dim the dots, showError to
 * put an error drawable on every dot and show the error text, and fill to light all dots without
 * an error.
 */
package ru.rambler.mail.passcode

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import ru.rambler.mail.passcode.databinding.ViewPassCodeBinding
import ru.rambler.mail.passcode.utils.ext.getDrawable
import ru.rambler.mail.passcode.utils.ext.showKeyboard

class PassCodeView : ConstraintLayout {
    private companion object {
        const val FIRST_POSITION = 0
        const val SECOND_POSITION = 1
        const val THIRD_POSITION = 2
        const val FOURTH_POSITION = 3
        /**
         * Length at which the watcher hands the code to the listener, and also the number of dot
         * views.
         */
        const val MAX_PASS_CODE_LENGTH = 4
    }

    private val binding: ViewPassCodeBinding

    private var passCodeListener: Listener? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        binding = ViewPassCodeBinding.inflate(LayoutInflater.from(context), this)
        setup()
    }

    fun setPassCodeListener(listener: Listener) {
        passCodeListener = listener
    }

    fun showKeyboard() {
        binding.etPass.showKeyboard()
    }

    fun showError() {
        setForegroundToDots(getDrawable(R.drawable.pc_ic_pass_code_item))
    }

    fun fill() {
        setForegroundToDots()
        setEnabledToDots(true)
    }

    /**
     * Setting empty text also runs the watcher once setup has attached it, which calls
     * fillDots(0).
     */
    fun clear() {
        binding.etPass.setText("")
        setEnabledToDots(false)
    }

    private fun setup() {
        // Runs before the watcher is attached, so this reset notifies no listener.
        clear()

        setOnClickListener {
            binding.etPass.showKeyboard()
        }
        // Posted so that focus is requested on a later pass of the UI thread, not during
        // construction.
        binding.etPass.post {
            binding.etPass.requestFocus()
        }

        binding.etPass.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    fillDots(it.length)

                    // Fires only at exactly four characters: typing the fourth digit gives length
                    // 4 and calls onEntered, while a fifth character would not. A null listener
                    // drops the code.
                    if (isPassCodeEntered()) {
                        passCodeListener?.onEntered(getPassCode())
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    private fun setForegroundToDots(drawable: Drawable? = null) {
        binding.tvError.visibility = if (drawable == null) View.INVISIBLE else View.VISIBLE
        binding.vFirst.foreground = drawable
        binding.vSecond.foreground = drawable
        binding.vThird.foreground = drawable
        binding.vFourth.foreground = drawable
    }

    private fun isPassCodeEntered() = binding.etPass.length() == MAX_PASS_CODE_LENGTH

    private fun getPassCode() = binding.etPass.text.toString().toCharArray()

    /**
     * @param count number of characters in the passcode [0...4]
     */
    private fun fillDots(count: Int) =
            with(count) {
                // Each keystroke removes any error overlay, so an error shows only until the next
                // change. Example: count 2 enables the first two dots and disables the third and
                // fourth.
                setForegroundToDots()
                binding.vFirst.isEnabled = this > FIRST_POSITION
                binding.vSecond.isEnabled = this > SECOND_POSITION
                binding.vThird.isEnabled = this > THIRD_POSITION
                binding.vFourth.isEnabled = this > FOURTH_POSITION
            }

    private fun setEnabledToDots(isEnabled: Boolean) {
        binding.vFirst.setEnabled(isEnabled)
        binding.vSecond.setEnabled(isEnabled)
        binding.vThird.setEnabled(isEnabled)
        binding.vFourth.setEnabled(isEnabled)
    }

    interface Listener {
        fun onEntered(passCode: CharArray)
    }
}
