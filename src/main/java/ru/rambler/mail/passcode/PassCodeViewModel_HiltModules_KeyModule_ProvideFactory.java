/*
 * Exposes KeyModule.provide as a Dagger factory for the view model key string. create hands out a
 * single shared instance, and get delegates to the static provide.
 */
package ru.rambler.mail.passcode;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PassCodeViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static PassCodeViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws if the module method returns null, so a null key never reaches the key set.
    return Preconditions.checkNotNullFromProvides(PassCodeViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final PassCodeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PassCodeViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
