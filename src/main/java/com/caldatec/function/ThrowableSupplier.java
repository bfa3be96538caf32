/*
 * Like Supplier, but get may throw the exception E.
 */
package com.caldatec.function;

@FunctionalInterface
public interface ThrowableSupplier<T,E extends Exception> {
    public T get() throws E;
}
