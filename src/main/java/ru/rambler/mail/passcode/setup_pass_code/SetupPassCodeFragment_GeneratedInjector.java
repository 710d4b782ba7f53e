/*
 * Declares one method that injects dependencies into a SetupPassCodeFragment.
 */
package ru.rambler.mail.passcode.setup_pass_code;

public interface SetupPassCodeFragment_GeneratedInjector {
  void injectSetupPassCodeFragment(SetupPassCodeFragment setupPassCodeFragment);
}
