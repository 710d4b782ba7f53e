/*
 * Hilt module for the singleton component. It provides one app-wide private SharedPreferences
 * instance and binds both repository implementations to their domain interfaces, so the two
 * repositories share that same preferences instance.
 */
package ru.rambler.mail.di

import android.content.Context
import android.content.SharedPreferences

import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

import ru.rambler.mail.data.repositories.SettingsRepositoryImp
import ru.rambler.mail.data.repositories.SharedPreferencesRepositoryImpl
import ru.rambler.mail.domain.repositories.SettingsRepository
import ru.rambler.mail.domain.repositories.SharedPreferencesRepository

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    @Provides
    @Singleton
    fun getSharedPreferences(@ApplicationContext context: Context): SharedPreferences {
        // Every key both repositories use lives in this one file, so renaming it would leave
        // existing saved values unreachable.
        return context.getSharedPreferences("mailSharedPreferences", Context.MODE_PRIVATE)
    }

    @Module
    @InstallIn(SingletonComponent::class)
    abstract class BindModule {
        @Binds
        abstract fun bindSettingsRepository(
            settingsRepositoryImp: SettingsRepositoryImp
        ): SettingsRepository

        @Binds
        abstract fun bindSharedPreferencesRepository(
            sharedPreferencesRepositoryImpl: SharedPreferencesRepositoryImpl
        ): SharedPreferencesRepository
    }
}
