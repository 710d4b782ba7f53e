/*
 * View helpers that focus a view and ask for the soft keyboard, load a drawable through the view's
 * context, and change margins while keeping every side that is not passed.
 */
package ru.rambler.mail.passcode.utils.ext

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup.MarginLayoutParams
import android.view.inputmethod.InputMethodManager

import androidx.annotation.DrawableRes
import androidx.annotation.Px
import androidx.core.content.ContextCompat

internal fun View.showKeyboard() {
    // The keyboard is requested only when the view actually took focus, so a view that cannot be
    // focused gets no keyboard.
    if (this.requestFocus()) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    }
}

internal fun View.getDrawable(@DrawableRes resId: Int): Drawable? {
    return ContextCompat.getDrawable(context, resId)
}

/**
 * Each default reads the current margin, so updateMargins(top = 8) changes only the top margin.
 * When the layout params are not MarginLayoutParams, the call does nothing.
 */
internal fun View.updateMargins(
    @Px left: Int = (layoutParams as? MarginLayoutParams)?.leftMargin ?: 0,
    @Px top: Int = (layoutParams as? MarginLayoutParams)?.topMargin ?: 0,
    @Px right: Int = (layoutParams as? MarginLayoutParams)?.rightMargin ?: 0,
    @Px bottom: Int = (layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0
) {
    if (layoutParams is MarginLayoutParams) {
        val p = layoutParams as? MarginLayoutParams ?: return
        p.setMargins(left, top, right, bottom)
        requestLayout()
    }
}
