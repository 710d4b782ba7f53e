/*
 * Single-method callback receiving an Exception, so a lambda can implement it.
 */
package com.getcapacitor;

@FunctionalInterface
public interface OnErrorListener {
    void onError(Exception exception);
}
