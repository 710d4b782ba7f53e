/*
 * Declares injectErrorActivity, which the ActivityC component inherits.
 */
package ru.rambler.mail;

public interface ErrorActivity_GeneratedInjector {
	void injectErrorActivity(ErrorActivity errorActivity);
}
