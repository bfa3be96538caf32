/*
 * Like Consumer, but accept may throw the checked exception E.
 */
package com.caldatec.function;

@FunctionalInterface
public interface ThrowableConsumer<T,E extends Throwable> {
    public void accept(T value) throws E;
}
