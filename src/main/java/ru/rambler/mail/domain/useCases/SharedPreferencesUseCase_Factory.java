/*
 * Dagger factory for SharedPreferencesUseCase. get obtains a SharedPreferencesRepositoryImpl from
 * the stored provider and passes it to newInstance, which calls the use case constructor.
 */
package ru.rambler.mail.domain.useCases;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.rambler.mail.data.repositories.SharedPreferencesRepositoryImpl;

public final class SharedPreferencesUseCase_Factory implements Factory<SharedPreferencesUseCase> {
  private final Provider<SharedPreferencesRepositoryImpl> sharedPreferencesRepositoryImplProvider;

  public SharedPreferencesUseCase_Factory(
      Provider<SharedPreferencesRepositoryImpl> sharedPreferencesRepositoryImplProvider) {
    this.sharedPreferencesRepositoryImplProvider = sharedPreferencesRepositoryImplProvider;
  }

  @Override
  public SharedPreferencesUseCase get() {
    // The provider is consulted on every call, so each get call yields a new use case around
    // whatever repository the provider returns at that moment.
    return newInstance(sharedPreferencesRepositoryImplProvider.get());
  }

  public static SharedPreferencesUseCase_Factory create(
      Provider<SharedPreferencesRepositoryImpl> sharedPreferencesRepositoryImplProvider) {
    return new SharedPreferencesUseCase_Factory(sharedPreferencesRepositoryImplProvider);
  }

  /**
   * Builds the use case from a repository already in hand, with no provider involved. get routes
   * through this method, so both paths construct the use case the same way.
   */
  public static SharedPreferencesUseCase newInstance(
      SharedPreferencesRepositoryImpl sharedPreferencesRepositoryImpl) {
    return new SharedPreferencesUseCase(sharedPreferencesRepositoryImpl);
  }
}
