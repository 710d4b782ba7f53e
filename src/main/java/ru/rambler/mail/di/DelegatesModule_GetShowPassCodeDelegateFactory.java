package ru.rambler.mail.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.rambler.mail.utils.delegates.ShowPassCodeDelegate;

/**
 * Builds the delegate through DelegatesModule.INSTANCE, not its constructor. Both providers are
 * read again on every get(), so nothing is cached here.
 */
public final class DelegatesModule_GetShowPassCodeDelegateFactory implements Factory<ShowPassCodeDelegate> {
  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public DelegatesModule_GetShowPassCodeDelegateFactory(Provider<Context> contextProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.contextProvider = contextProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public ShowPassCodeDelegate get() {
    return getShowPassCodeDelegate(contextProvider.get(), sharedPreferencesProvider.get());
  }

  public static DelegatesModule_GetShowPassCodeDelegateFactory create(
      Provider<Context> contextProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
    return new DelegatesModule_GetShowPassCodeDelegateFactory(contextProvider, sharedPreferencesProvider);
  }

  public static ShowPassCodeDelegate getShowPassCodeDelegate(Context context,
      SharedPreferences sharedPreferences) {
    // A null returned by the module method fails here rather than reaching whoever asked for the
    // delegate.
    return Preconditions.checkNotNullFromProvides(DelegatesModule.INSTANCE.getShowPassCodeDelegate(context, sharedPreferences));
  }
}
