package ru.rambler.auth.configs

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.Dimension
import androidx.annotation.DrawableRes
import java.io.Serializable

/**
 * Конфигурация внешнего вида SDK
 *
 * @param toolbarConfig конфигурация toolbar [ToolbarConfig]
 * @param loaderConfig конфигурация loader [LoaderConfig]
 *
 * Если параметры не переданы, то будет использована стандартная конфигурация
 */
data class InnerAuthUIConfig(
    val toolbarConfig: ToolbarConfig? = null,
    val loaderConfig: LoaderConfig? = null,
): Serializable {

    /**
     * Конфигурация кастомного toolbar
     *
     * @param title заголовок toolbar
     * @param isEnableNavigationButton флаг показа кнопки "домой" в toolbar
     * @param navigationIconTint цвет котоырй будет применен к иконке кнопки "домой" в toolbar
     * @param navigationIcon ресурс к картинки иконки кнопки "domoy"
     */
    data class ToolbarConfig(
        val title: String = "",
        val isEnableNavigationButton: Boolean = true,
        @ColorInt val navigationIconTint: Int = Color.BLACK,
        @DrawableRes val navigationIcon: Int? = null,
    ): Serializable

    /**
     * Конфигурация кастомного loader
     *
     * @param size размер на loader в dp
     * @param animationDrawable ресурс на анимированную озображение loader
     * @param color цвет лоадера, который будет применен к [animationDrawable]
     */
    data class LoaderConfig(
        @Dimension val size: Int? = null,
        @DrawableRes val animationDrawable: Int? = null,
        @ColorInt val color: Int = Color.BLUE
    ): Serializable
}
