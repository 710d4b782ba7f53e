/*
 * Supplies an EnterPassCodeFragment with its view-model factory through Dagger's MembersInjector
 * contract. The create method wraps a provider, injectMembers pulls one factory from that provider
 * on each call, and the static setter writes the factory into the fragment's field.
 */
package ru.rambler.mail.passcode.enter_pass_code;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EnterPassCodeFragment_MembersInjector implements MembersInjector<EnterPassCodeFragment> {
  private final Provider<EnterPassCodeViewModel.Factory> enterPassCodeViewModelFactoryProvider;

  public EnterPassCodeFragment_MembersInjector(
      Provider<EnterPassCodeViewModel.Factory> enterPassCodeViewModelFactoryProvider) {
    this.enterPassCodeViewModelFactoryProvider = enterPassCodeViewModelFactoryProvider;
  }

  public static MembersInjector<EnterPassCodeFragment> create(
      Provider<EnterPassCodeViewModel.Factory> enterPassCodeViewModelFactoryProvider) {
    return new EnterPassCodeFragment_MembersInjector(enterPassCodeViewModelFactoryProvider);
  }

  @Override
  public void injectMembers(EnterPassCodeFragment instance) {
    // The provider is asked once per injection, so whether fragments share one factory depends on
    // how that provider was built.
    injectEnterPassCodeViewModelFactory(instance, enterPassCodeViewModelFactoryProvider.get());
  }

  public static void injectEnterPassCodeViewModelFactory(EnterPassCodeFragment instance,
      EnterPassCodeViewModel.Factory enterPassCodeViewModelFactory) {
    // Writes the field directly, so the fragment's field must be visible to this package and
    // cannot be private.
    instance.enterPassCodeViewModelFactory = enterPassCodeViewModelFactory;
  }
}
