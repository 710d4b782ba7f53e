/*
 * Supplies PassCodeViewModel instances, which need no constructor arguments. create returns one
 * shared factory that the nested holder class builds lazily on first use. get and newInstance
 * build a fresh view model on every call.
 */
package ru.rambler.mail.passcode;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PassCodeViewModel_Factory implements Factory<PassCodeViewModel> {
  @Override
  public PassCodeViewModel get() {
    return newInstance();
  }

  public static PassCodeViewModel_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PassCodeViewModel newInstance() {
    return new PassCodeViewModel();
  }

  private static final class InstanceHolder {
    private static final PassCodeViewModel_Factory INSTANCE = new PassCodeViewModel_Factory();
  }
}
