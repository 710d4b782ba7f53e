/*
 * Builds MainVewModel instances from two use-case providers: get fetches one value from each
 * provider and passes them to newInstance, which calls the constructor.
 */
package ru.rambler.mail;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.rambler.mail.domain.useCases.SettingsUseCase;
import ru.rambler.mail.domain.useCases.SharedPreferencesUseCase;

public final class MainVewModel_Factory implements Factory<MainVewModel> {
	private final Provider<SettingsUseCase> settingsUseCaseProvider;
	private final Provider<SharedPreferencesUseCase> sharedPreferencesUseCaseProvider;
	public MainVewModel_Factory(Provider<SettingsUseCase> settingsUseCaseProvider,
			Provider<SharedPreferencesUseCase> sharedPreferencesUseCaseProvider) {
		this.settingsUseCaseProvider = settingsUseCaseProvider;
		this.sharedPreferencesUseCaseProvider = sharedPreferencesUseCaseProvider;
	}
	@Override
	public MainVewModel get() {
		return newInstance(settingsUseCaseProvider.get(), sharedPreferencesUseCaseProvider.get());
	}
	public static MainVewModel_Factory create(Provider<SettingsUseCase> settingsUseCaseProvider,
			Provider<SharedPreferencesUseCase> sharedPreferencesUseCaseProvider) {
		return new MainVewModel_Factory(settingsUseCaseProvider, sharedPreferencesUseCaseProvider);
	}
	/**
	 * Static so callers with ready values can construct without providers; argument order matches
	 * the MainVewModel constructor.
	 */
	public static MainVewModel newInstance(SettingsUseCase settingsUseCase,
			SharedPreferencesUseCase sharedPreferencesUseCase) {
		return new MainVewModel(settingsUseCase, sharedPreferencesUseCase);
	}
}
