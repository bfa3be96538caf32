/*
 * Like Function, but apply may throw the checked exception E.
 */
package com.caldatec.function;

@FunctionalInterface
public interface ThrowableFunction<T,R,E extends Throwable> {
    public R apply(T value) throws E;
}
