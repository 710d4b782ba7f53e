/*
 * Registers PassCodeViewModel with Hilt's view model lookup through two Dagger modules. One binds
 * the instance into a ViewModel map under its class-name string key. The other adds that same
 * string to a key set.
 */
package ru.rambler.mail.passcode;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class PassCodeViewModel_HiltModules {
  private PassCodeViewModel_HiltModules() {
  }

  @dagger.Module
  @SuppressWarnings("ClassCanBeStatic")
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("ru.rambler.mail.passcode.PassCodeViewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(PassCodeViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // Must match the StringKey on binds exactly, so the key set entry and the map entry point to
      // the same view model.
      return "ru.rambler.mail.passcode.PassCodeViewModel";
    }
  }
}
