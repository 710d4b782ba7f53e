/*
 * Declares injectApp for App, which the SingletonC component inherits.
 */
package ru.rambler.mail;

public interface App_GeneratedInjector {
	void injectApp(App app);
}
