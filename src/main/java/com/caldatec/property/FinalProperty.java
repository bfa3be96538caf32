package com.caldatec.property;

/**
 * A Property with an unmodifiable value.
 * @param <T> the representative Property class
 */
public final class FinalProperty<T> extends Property<T> {

    public FinalProperty(T value) {
        super(value);
    }

    /**
     * Overrides set method in Property to disallow changes.
     *
     * @param value an update to Property value
     */
    @Override
    public final void set(T value) {
        throw new UnsupportedOperationException("set");
    }
}
