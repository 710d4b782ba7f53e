/*
 * Declares one method through which a PassCodeActivity instance is handed over for injection.
 */
package ru.rambler.mail.passcode;

public interface PassCodeActivity_GeneratedInjector {
  void injectPassCodeActivity(PassCodeActivity passCodeActivity);
}
