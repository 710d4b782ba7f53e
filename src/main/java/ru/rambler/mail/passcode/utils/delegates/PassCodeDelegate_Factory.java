/*
 * Acts as a Dagger factory for PassCodeDelegate. One shared factory object, reached through
 * create, hands out a new delegate on each get.
 */
package ru.rambler.mail.passcode.utils.delegates;

import dagger.internal.Factory;

public final class PassCodeDelegate_Factory implements Factory<PassCodeDelegate> {
  @Override
  public PassCodeDelegate get() {
    return newInstance();
  }

  public static PassCodeDelegate_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PassCodeDelegate newInstance() {
    return new PassCodeDelegate();
  }

  /**
   * The holder class defers building the shared factory until create first touches it.
   */
  private static final class InstanceHolder {
    private static final PassCodeDelegate_Factory INSTANCE = new PassCodeDelegate_Factory();
  }
}
