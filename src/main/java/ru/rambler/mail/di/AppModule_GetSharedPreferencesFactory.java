/*
 * Dagger factory for SharedPreferences. get asks the provider for a Context on every call and
 * passes it to getSharedPreferences, which delegates to the AppModule singleton object.
 */
package ru.rambler.mail.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_GetSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final Provider<Context> contextProvider;

  public AppModule_GetSharedPreferencesFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return getSharedPreferences(contextProvider.get());
  }

  public static AppModule_GetSharedPreferencesFactory create(Provider<Context> contextProvider) {
    return new AppModule_GetSharedPreferencesFactory(contextProvider);
  }

  public static SharedPreferences getSharedPreferences(Context context) {
    // A null from the module becomes an exception here, so get never returns null to its callers.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.getSharedPreferences(context));
  }
}
