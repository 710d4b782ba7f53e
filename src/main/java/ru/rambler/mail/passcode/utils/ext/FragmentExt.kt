/*
 * Turns a color resource id into a color value through the fragment's context, which throws if the
 * fragment is not attached.
 */
package ru.rambler.mail.passcode.utils.ext

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

fun Fragment.getColorCompat(@ColorRes colorId: Int): Int {
    return ContextCompat.getColor(requireContext(), colorId)
}
