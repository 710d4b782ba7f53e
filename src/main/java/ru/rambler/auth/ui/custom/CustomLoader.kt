/*
 * A loading indicator that shows either a looping animated vector drawable or a default
 * indeterminate ProgressBar. Once setAnimation has produced a drawable, visibility changes go to
 * the image view; until then they go to the progress bar, and the other child is kept GONE. The
 * animation loops by restarting itself from its end callback. Detaching from the window
 * unregisters that callback and stops it.
 */
package ru.rambler.auth.ui.custom

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import ru.rambler.auth.R

internal class CustomLoader @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val imageViewLoader: ImageView
    private val progressBar: ProgressBar
    private val animationCallback = object : Animatable2Compat.AnimationCallback() {
        override fun onAnimationEnd(drawable: Drawable) {
            // The restart is posted so it runs after the end callback has returned.
            post { animation?.start() }
        }
    }

    /**
     * Null until setAnimation succeeds, and still null if the resource could not be created.
     */
    private var animation: AnimatedVectorDrawableCompat? = null

    init {
        inflate(context, R.layout.rambler_auth_sdk_layout_custom_progress_bar, this)
        imageViewLoader = findViewById(R.id.rambler_auth_sdk_image_view)
        progressBar = findViewById(R.id.rambler_auth_sdk_progress_bar)
    }

    /**
     * Unregistering first means stopping the drawable cannot post one more restart after detach.
     */
    override fun onDetachedFromWindow() {
        animation?.apply {
            unregisterAnimationCallback(animationCallback)
            clearAnimation()
            stop()
        }
        imageViewLoader.setAnimation(null)
        super.onDetachedFromWindow()
    }

    /**
     * Both children are hidden first, then only the active one takes the requested value: with an
     * animation set, VISIBLE shows the image and the bar stays GONE.
     */
    override fun setVisibility(visibility: Int) {
        progressBar.visibility = View.GONE
        imageViewLoader.visibility = View.GONE
        if (animation != null) {
            imageViewLoader.visibility = visibility
        } else {
            progressBar.visibility = visibility
        }
        super.setVisibility(visibility)
    }

    fun setDefaultLoaderTint(@ColorInt progressBarTint: Int) {
        progressBar.indeterminateTintList = ColorStateList.valueOf(progressBarTint)
    }

    /**
     * If create returns null, no callback is registered and the progress bar stays in use. The
     * children's visibility is not switched here; that happens on the next setVisibility call.
     */
    fun setAnimation(@DrawableRes animId: Int) {
        animation = AnimatedVectorDrawableCompat.create(context, animId)
        animation?.let {
            it.registerAnimationCallback(animationCallback)
            imageViewLoader.setImageDrawable(it)
            it.start()
        }
    }
}
