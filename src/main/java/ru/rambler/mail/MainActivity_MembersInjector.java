/*
 * Fills MainActivity's injected fields from two providers: create or the constructor stores the
 * providers, and injectMembers pulls one value from each and writes it through the static setters.
 */
package ru.rambler.mail;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.rambler.mail.utils.delegates.LoggingDelegate;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
	private final Provider<SharedPreferences> sharedPreferencesProvider;
	private final Provider<LoggingDelegate> loggingDelegateProvider;
	public MainActivity_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider,
			Provider<LoggingDelegate> loggingDelegateProvider) {
		this.sharedPreferencesProvider = sharedPreferencesProvider;
		this.loggingDelegateProvider = loggingDelegateProvider;
	}
	public static MembersInjector<MainActivity> create(
			Provider<SharedPreferences> sharedPreferencesProvider,
			Provider<LoggingDelegate> loggingDelegateProvider) {
		return new MainActivity_MembersInjector(sharedPreferencesProvider, loggingDelegateProvider);
	}
	@Override
	public void injectMembers(MainActivity instance) {
		injectSharedPreferences(instance, sharedPreferencesProvider.get());
		injectLoggingDelegate(instance, loggingDelegateProvider.get());
	}
	/**
	 * Assigns the field directly, so MainActivity.sharedPreferences cannot be private; callers
	 * holding a ready value can use this without a provider.
	 */
	public static void injectSharedPreferences(MainActivity instance,
			SharedPreferences sharedPreferences) {
		instance.sharedPreferences = sharedPreferences;
	}
	public static void injectLoggingDelegate(MainActivity instance,
			LoggingDelegate loggingDelegate) {
		instance.loggingDelegate = loggingDelegate;
	}
}
