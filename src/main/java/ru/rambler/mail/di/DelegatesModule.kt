package ru.rambler.mail.di

import android.content.Context

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import ru.rambler.mail.MainVewModel
import ru.rambler.mail.utils.delegates.ShowPassCodeDelegate

@Module
@InstallIn(SingletonComponent::class)
object DelegatesModule {

    /**
     * Builds the delegate through its one constructor, as MainActivity does. With the application
     * context it opens the pass-code screen in a new task.
     */
    @Provides
    fun getShowPassCodeDelegate(
        @ApplicationContext context: Context,
        viewModel: MainVewModel
    ): ShowPassCodeDelegate {
        return ShowPassCodeDelegate(context, viewModel)
    }
}
