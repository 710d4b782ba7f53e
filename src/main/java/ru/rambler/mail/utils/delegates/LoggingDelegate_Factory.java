/*
 * Acts as a Dagger factory for LoggingDelegate. The create method returns one lazily built shared
 * factory, and get constructs a new LoggingDelegate each time.
 */
package ru.rambler.mail.utils.delegates;

import dagger.internal.Factory;

public final class LoggingDelegate_Factory implements Factory<LoggingDelegate> {
  @Override
  public LoggingDelegate get() {
    // Nothing is cached here, so two get calls return two distinct objects.
    return newInstance();
  }

  public static LoggingDelegate_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LoggingDelegate newInstance() {
    return new LoggingDelegate();
  }

  private static final class InstanceHolder {
    private static final LoggingDelegate_Factory INSTANCE = new LoggingDelegate_Factory();
  }
}
