/*
 * Supplies a ShowPassCodeDelegate by pulling a Context and a MainVewModel from two providers and
 * passing them to DelegatesModule's getShowPassCodeDelegate. The create method only stores the
 * providers, and the providers are asked again on every get call, so any reuse of the inputs
 * depends on those providers rather than on this factory.
 */
package ru.rambler.mail.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.rambler.mail.MainVewModel;
import ru.rambler.mail.utils.delegates.ShowPassCodeDelegate;

public final class DelegatesModule_GetShowPassCodeDelegateFactory implements Factory<ShowPassCodeDelegate> {
  private final Provider<Context> contextProvider;

  private final Provider<MainVewModel> viewModelProvider;

  public DelegatesModule_GetShowPassCodeDelegateFactory(Provider<Context> contextProvider,
      Provider<MainVewModel> viewModelProvider) {
    this.contextProvider = contextProvider;
    this.viewModelProvider = viewModelProvider;
  }

  @Override
  public ShowPassCodeDelegate get() {
    return getShowPassCodeDelegate(contextProvider.get(), viewModelProvider.get());
  }

  public static DelegatesModule_GetShowPassCodeDelegateFactory create(
      Provider<Context> contextProvider, Provider<MainVewModel> viewModelProvider) {
    return new DelegatesModule_GetShowPassCodeDelegateFactory(contextProvider, viewModelProvider);
  }

  public static ShowPassCodeDelegate getShowPassCodeDelegate(Context context,
      MainVewModel viewModel) {
    // checkNotNullFromProvides throws if the module method returns null, so callers of get never
    // receive a null delegate.
    return Preconditions.checkNotNullFromProvides(DelegatesModule.INSTANCE.getShowPassCodeDelegate(context, viewModel));
  }
}
