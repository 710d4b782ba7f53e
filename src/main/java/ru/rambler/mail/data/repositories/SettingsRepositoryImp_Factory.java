/*
 * Dagger factory that builds SettingsRepositoryImp. Each get call reads a SharedPreferences from
 * the provider and passes it to newInstance, which calls the repository constructor directly, so
 * every call constructs a new repository.
 */
package ru.rambler.mail.data.repositories;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsRepositoryImp_Factory implements Factory<SettingsRepositoryImp> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public SettingsRepositoryImp_Factory(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public SettingsRepositoryImp get() {
    // The provider is read here rather than in the constructor, so SharedPreferences is requested
    // only when a repository is built.
    return newInstance(sharedPreferencesProvider.get());
  }

  public static SettingsRepositoryImp_Factory create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new SettingsRepositoryImp_Factory(sharedPreferencesProvider);
  }

  public static SettingsRepositoryImp newInstance(SharedPreferences sharedPreferences) {
    return new SettingsRepositoryImp(sharedPreferences);
  }
}
