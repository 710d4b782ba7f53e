/*
 * Adapts EnterPassCodeViewModel_Factory to the EnterPassCodeViewModel.Factory interface. Callers
 * pass only the two flags, and the injected dependencies come from the wrapped factory.
 */
package ru.rambler.mail.passcode.enter_pass_code;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class EnterPassCodeViewModel_Factory_Impl implements EnterPassCodeViewModel.Factory {
  private final EnterPassCodeViewModel_Factory delegateFactory;

  EnterPassCodeViewModel_Factory_Impl(EnterPassCodeViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  // The factory interface declares its arguments in the opposite order to the constructor.
  @Override
  public EnterPassCodeViewModel create(boolean isChange, boolean isSignIn) {
    // Because of the swap, create(true, false) reaches the view model with isChange true and
    // isSignIn false.
    return delegateFactory.get(isSignIn, isChange);
  }

  public static Provider<EnterPassCodeViewModel.Factory> create(
      EnterPassCodeViewModel_Factory delegateFactory) {
    // InstanceFactory wraps a single adapter, so every get on the returned provider yields that
    // same object.
    return InstanceFactory.create(new EnterPassCodeViewModel_Factory_Impl(delegateFactory));
  }
}
