package ru.rambler.mail.passcode.enter_pass_code;

import android.content.SharedPreferences;

import javax.inject.Provider;

import ru.rambler.mail.passcode.utils.delegates.PassCodeDelegate;

/**
 * Only the preferences and delegate are injectable here; the two boolean flags are known only at
 * call time, so each get() takes them.
 */
public final class EnterPassCodeViewModel_Factory {
  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<PassCodeDelegate> passCodeDelegateProvider;

  public EnterPassCodeViewModel_Factory(Provider<SharedPreferences> preferencesProvider,
      Provider<PassCodeDelegate> passCodeDelegateProvider) {
    this.preferencesProvider = preferencesProvider;
    this.passCodeDelegateProvider = passCodeDelegateProvider;
  }

  /**
   * Preferences and delegate are fetched from their providers on every call. Flag order matches
   * the constructor, fromLyricApplication first.
   */
  public EnterPassCodeViewModel get(boolean fromLyricApplication, boolean loginWithPassCode) {
    return newInstance(preferencesProvider.get(), fromLyricApplication, loginWithPassCode, passCodeDelegateProvider.get());
  }

  public static EnterPassCodeViewModel_Factory create(
      Provider<SharedPreferences> preferencesProvider,
      Provider<PassCodeDelegate> passCodeDelegateProvider) {
    return new EnterPassCodeViewModel_Factory(preferencesProvider, passCodeDelegateProvider);
  }

  public static EnterPassCodeViewModel newInstance(SharedPreferences preferences,
      boolean fromLyricApplication, boolean loginWithPassCode, PassCodeDelegate passCodeDelegate) {
    return new EnterPassCodeViewModel(preferences, fromLyricApplication, loginWithPassCode, passCodeDelegate);
  }
}
