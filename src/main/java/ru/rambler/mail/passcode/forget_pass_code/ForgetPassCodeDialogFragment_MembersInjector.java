/*
 * Gives a ForgetPassCodeDialogFragment its SharedPreferences through Dagger's MembersInjector.
 * Each instance holds a provider, injectMembers fetches one value from it, and the static
 * injectPreferences assigns that value to the fragment's field.
 */
package ru.rambler.mail.passcode.forget_pass_code;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ForgetPassCodeDialogFragment_MembersInjector implements MembersInjector<ForgetPassCodeDialogFragment> {
  private final Provider<SharedPreferences> preferencesProvider;

  public ForgetPassCodeDialogFragment_MembersInjector(
      Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  public static MembersInjector<ForgetPassCodeDialogFragment> create(
      Provider<SharedPreferences> preferencesProvider) {
    return new ForgetPassCodeDialogFragment_MembersInjector(preferencesProvider);
  }

  @Override
  public void injectMembers(ForgetPassCodeDialogFragment instance) {
    // Makes one provider lookup for each fragment injected.
    injectPreferences(instance, preferencesProvider.get());
  }

  public static void injectPreferences(ForgetPassCodeDialogFragment instance,
      SharedPreferences preferences) {
    // Writes the field directly, so the field cannot be private for this to compile.
    instance.preferences = preferences;
  }
}
