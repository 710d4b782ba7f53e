/*
 * Marks DSL receiver types so nested lambdas cannot reach outer receivers implicitly.
 */
package ru.rambler.auth

@DslMarker
annotation class RamblerAuthDslMarker
