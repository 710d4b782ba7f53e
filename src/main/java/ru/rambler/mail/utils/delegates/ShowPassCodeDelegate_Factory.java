/*
 * Builds ShowPassCodeDelegate objects by calling the constructor directly, not through
 * DelegatesModule as the module-based factory does. The create method only wraps the two providers
 * without fetching anything. The get method then reads the context and the view model in that
 * order and hands them to newInstance.
 */
package ru.rambler.mail.utils.delegates;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.rambler.mail.MainVewModel;

public final class ShowPassCodeDelegate_Factory implements Factory<ShowPassCodeDelegate> {
  private final Provider<Context> contextProvider;

  private final Provider<MainVewModel> viewModelProvider;

  public ShowPassCodeDelegate_Factory(Provider<Context> contextProvider,
      Provider<MainVewModel> viewModelProvider) {
    this.contextProvider = contextProvider;
    this.viewModelProvider = viewModelProvider;
  }

  @Override
  public ShowPassCodeDelegate get() {
    // Because newInstance always calls the constructor, every get call returns a separate
    // delegate, even if the providers return the same inputs.
    return newInstance(contextProvider.get(), viewModelProvider.get());
  }

  public static ShowPassCodeDelegate_Factory create(Provider<Context> contextProvider,
      Provider<MainVewModel> viewModelProvider) {
    return new ShowPassCodeDelegate_Factory(contextProvider, viewModelProvider);
  }

  /**
   * Builds a delegate without providers when the context and view model are already available.
   */
  public static ShowPassCodeDelegate newInstance(Context context,
      MainVewModel viewModel) {
    return new ShowPassCodeDelegate(context, viewModel);
  }
}
