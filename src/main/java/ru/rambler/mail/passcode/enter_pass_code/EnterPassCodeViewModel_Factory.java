/*
 * Builds EnterPassCodeViewModel instances from two injected providers plus two flags chosen per
 * call. The get method pulls fresh preferences and a delegate, then hands all four values to
 * newInstance, which calls the view model's constructor.
 */
package ru.rambler.mail.passcode.enter_pass_code;

import android.content.SharedPreferences;

import javax.inject.Provider;

import ru.rambler.mail.passcode.utils.delegates.PassCodeDelegate;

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
   * the constructor, isSignIn first.
   */
  public EnterPassCodeViewModel get(boolean isSignIn, boolean isChange) {
    return newInstance(preferencesProvider.get(), isSignIn, isChange, passCodeDelegateProvider.get());
  }

  /**
   * Only stores the providers, so nothing is fetched until get runs.
   */
  public static EnterPassCodeViewModel_Factory create(
      Provider<SharedPreferences> preferencesProvider,
      Provider<PassCodeDelegate> passCodeDelegateProvider) {
    return new EnterPassCodeViewModel_Factory(preferencesProvider, passCodeDelegateProvider);
  }

  /**
   * Takes values that are already resolved and bypasses the providers entirely. The argument order
   * is preferences, isSignIn, isChange, then the delegate.
   */
  public static EnterPassCodeViewModel newInstance(SharedPreferences preferences,
      boolean isSignIn, boolean isChange, PassCodeDelegate passCodeDelegate) {
    return new EnterPassCodeViewModel(preferences, isSignIn, isChange, passCodeDelegate);
  }
}
