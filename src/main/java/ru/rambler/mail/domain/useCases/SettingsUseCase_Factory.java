/*
 * Dagger factory for SettingsUseCase. get pulls a SettingsRepositoryImp from its provider and
 * hands it to newInstance, which calls the use case constructor directly.
 */
package ru.rambler.mail.domain.useCases;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.rambler.mail.data.repositories.SettingsRepositoryImp;

public final class SettingsUseCase_Factory implements Factory<SettingsUseCase> {
  private final Provider<SettingsRepositoryImp> settingsRepositoryImpProvider;

  public SettingsUseCase_Factory(Provider<SettingsRepositoryImp> settingsRepositoryImpProvider) {
    this.settingsRepositoryImpProvider = settingsRepositoryImpProvider;
  }

  @Override
  public SettingsUseCase get() {
    // The repository is requested on each get call, so whether use cases share one repository
    // depends on how that provider is scoped.
    return newInstance(settingsRepositoryImpProvider.get());
  }

  public static SettingsUseCase_Factory create(
      Provider<SettingsRepositoryImp> settingsRepositoryImpProvider) {
    return new SettingsUseCase_Factory(settingsRepositoryImpProvider);
  }

  public static SettingsUseCase newInstance(SettingsRepositoryImp settingsRepositoryImp) {
    return new SettingsUseCase(settingsRepositoryImp);
  }
}
