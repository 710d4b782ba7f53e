package ru.rambler.mail.utils.delegates;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Calls the constructor directly, unlike the module-based factory for the same type. Each get()
 * makes a new delegate from fresh provider values.
 */
public final class ShowPassCodeDelegate_Factory implements Factory<ShowPassCodeDelegate> {
  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  public ShowPassCodeDelegate_Factory(Provider<Context> contextProvider,
      Provider<SharedPreferences> preferencesProvider) {
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public ShowPassCodeDelegate get() {
    return newInstance(contextProvider.get(), preferencesProvider.get());
  }

  public static ShowPassCodeDelegate_Factory create(Provider<Context> contextProvider,
      Provider<SharedPreferences> preferencesProvider) {
    return new ShowPassCodeDelegate_Factory(contextProvider, preferencesProvider);
  }

  /**
   * Builds a delegate without providers when the context and preferences are already available.
   */
  public static ShowPassCodeDelegate newInstance(Context context,
      SharedPreferences preferences) {
    return new ShowPassCodeDelegate(context, preferences);
  }
}
