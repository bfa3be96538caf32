/*
 * Like Predicate, but test may throw the checked exception E.
 */
package com.caldatec.function;

@FunctionalInterface
public interface ThrowablePredicate<T,E extends Throwable> {
    public boolean test(T value) throws E;
}
