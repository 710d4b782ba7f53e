/*
 * Declares one method that injects dependencies into an EnterPassCodeFragment.
 */
package ru.rambler.mail.passcode.enter_pass_code;

public interface EnterPassCodeFragment_GeneratedInjector {
  void injectEnterPassCodeFragment(EnterPassCodeFragment enterPassCodeFragment);
}
