/*
 * Declares an empty final class with no fields or methods.
 */
package ru.rambler.mail;

public final class App_ComponentTreeDeps {}
