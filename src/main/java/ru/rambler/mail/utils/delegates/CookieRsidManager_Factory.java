/*
 * Creates CookieRsidManager objects, which need no dependencies; one shared factory is handed out,
 * but each get builds a new manager.
 */
package ru.rambler.mail.utils.delegates;

import dagger.internal.Factory;

public final class CookieRsidManager_Factory implements Factory<CookieRsidManager> {
  @Override
  public CookieRsidManager get() {
    return newInstance();
  }

  public static CookieRsidManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CookieRsidManager newInstance() {
    return new CookieRsidManager();
  }

  /**
   * The JVM initializes INSTANCE lazily and thread-safely when create first touches this holder
   * class.
   */
  private static final class InstanceHolder {
    private static final CookieRsidManager_Factory INSTANCE = new CookieRsidManager_Factory();
  }
}
