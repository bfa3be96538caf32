/*
 * Like Runnable, but run may throw the checked exception E.
 */
package com.caldatec.function;

@FunctionalInterface
public interface ThrowableRunnable<E extends Throwable> {
    public void run() throws E;
}
