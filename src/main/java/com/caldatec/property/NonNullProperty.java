/*
 * Property that rejects null. It reuses PredicateProperty with a non-null predicate and reports a
 * violation as NullPointerException instead of IllegalArgumentException. Constructors without a
 * modifiable flag default to modifiable, and a null initial value fails at construction.
 */
package com.caldatec.property;

import java.util.function.Predicate;

public final class NonNullProperty<T> extends PredicateProperty<T> {

    /**
     * Raw predicate shared by every instance; it accepts any non-null value.
     */
    public static final Predicate PREDICATE = v -> v != null;

    public NonNullProperty(T value) {
        super(value, PREDICATE, true);
    }
    
    public NonNullProperty(T value, boolean modifiable) {
        super(value, PREDICATE, modifiable);
    }

    public NonNullProperty(String name, T value) {
        super(name, value, PREDICATE, true);
    }

    public NonNullProperty(String name, T value, boolean modifiable) {
        super(name, value, PREDICATE, modifiable);
    }

    
    /**
     * Throws directly with the message "value", so the throw in onSet never receives a returned
     * exception.
     */
    @Override
    protected RuntimeException onThrow(T value) {
        throw new NullPointerException("value");
    }
    
}
