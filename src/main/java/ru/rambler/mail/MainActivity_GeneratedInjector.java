/*
 * Declares injectMainActivity, which the ActivityC component inherits.
 */
package ru.rambler.mail;

public interface MainActivity_GeneratedInjector {
	void injectMainActivity(MainActivity mainActivity);
}
