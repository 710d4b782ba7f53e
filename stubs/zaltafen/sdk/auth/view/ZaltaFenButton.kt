// Stand-in for the bank sign-in SDK's button (zaltafen.sdk.auth.view.ZaltaFenButton), which is not
// served: a plain button with its sign-in word, which the app's layout places and sets a click
// listener on.
package zaltafen.sdk.auth.view

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

class ZaltaFenButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.buttonStyle
) : Button(context, attrs, defStyleAttr) {

    init {
        text = "Sign in with the bank"
    }
}
