/*
 * Dagger factory for the view model key string. Both get and the static provide call
 * KeyModule.provide and pass its result through checkNotNullFromProvides, which rejects a null.
 */
package ru.rambler.mail;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MainVewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static MainVewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(MainVewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The single stateless factory is created on first use of create and is then shared by every
   * caller.
   */
  private static final class InstanceHolder {
    private static final MainVewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MainVewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
