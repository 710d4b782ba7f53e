/*
 * Registers MainVewModel with Hilt through two Dagger modules. BindsModule puts the instance into
 * the ViewModel map under a string key, and KeyModule adds that same string to the key set, so the
 * two literals must stay identical.
 */
package ru.rambler.mail;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class MainVewModel_HiltModules {
  private MainVewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("ru.rambler.mail.MainVewModel")
    @HiltViewModelMap
    public abstract ViewModel binds(MainVewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "ru.rambler.mail.MainVewModel";
    }
  }
}
