/*
 * Declares one method that injects dependencies into a ForgetPassCodeDialogFragment.
 */
package ru.rambler.mail.passcode.forget_pass_code;

public interface ForgetPassCodeDialogFragment_GeneratedInjector {
  void injectForgetPassCodeDialogFragment(
      ForgetPassCodeDialogFragment forgetPassCodeDialogFragment);
}
