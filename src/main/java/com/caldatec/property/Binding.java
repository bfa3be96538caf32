/*
 * Links two properties so that a change is copied across when a predicate accepts the new value.
 * of picks the subclass. The constructor copies second's value into first, and the subclass then
 * listens on second only (UNI) or on both (BI). Both properties are held through weak references,
 * so a binding does not keep them alive. Once either side has been collected, the next change
 * removes the listener from the one still alive. A per-binding updating flag stops the set on the
 * far side from echoing back through the same binding.
 */
package com.caldatec.property;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Bind properties with or without a predicate
 *
 * @see Direction
 */
public abstract class Binding<T> {

    public static enum Direction {

        UNI, BI
    }

    /**
     * Raw predicate that accepts every value, used when no predicate is given.
     */
    public static final Predicate DEFAULT_PREDICATE = v -> true;

    protected final WeakReference<Property<T>> first;
    protected final WeakReference<Property<T>> second;
    protected final Predicate<? super T> predicate;
    protected final Direction direction;

    static <T> Binding<T> of(Property<T> first, Property<T> second, Direction direction) {
        return of(first, second, direction, DEFAULT_PREDICATE);
    }

    static <T> Binding<T> of(Property<T> first, Property<T> second, Direction direction, Predicate<? super T> predicate) {
        Objects.requireNonNull(direction);
        // Null was rejected above, so any direction other than UNI is BI.
        return direction == Direction.UNI
                ? new UnidirectionalBinding<>(first, second, predicate)
                : new BidirectionalBinding<>(first, second, predicate);
    }

    /**
     * The copy runs before any listener is registered, so it does not trigger this binding, but it
     * does notify first's existing listeners and passes first's own checks. An unmodifiable first
     * throws IllegalStateException, and a PredicateProperty first rejects a failing value. In
     * Main, age takes 12 here.
     */
    private Binding(Property<T> first, Property<T> second, Predicate<? super T> predicate, Direction direction) {
        checkParametersOrThrow(first, second, predicate, direction);
        first.set(second.get()); // put first to the current state of second
        this.first = new WeakReference<>(first);
        this.second = new WeakReference<>(second);
        this.predicate = predicate;
        this.direction = direction;
    }

    /**
     * Either throws or returns true; equal but distinct properties pass, because only identity is
     * compared.
     */
    public static <T> boolean checkParametersOrThrow(Property<T> first, Property<T> second, Predicate<? super T> predicate, Direction direction) {
        Objects.requireNonNull(first, "first");
        Objects.requireNonNull(second, "second");
        Objects.requireNonNull(predicate, "predicate");
        Objects.requireNonNull(direction, "direction");

        if (first == second) {
            throw new IllegalArgumentException("Property cannot bind to itself.");
        }

        return true;
    }

    private static class UnidirectionalBinding<T> extends Binding<T> implements Property.Listener<T> {

        /**
         * Set while this binding is copying a value, so the change notification caused by its own
         * set is ignored.
         */
        private boolean updating = false;

        public UnidirectionalBinding(Property<T> first, Property<T> second, Predicate<? super T> predicate) {
            super(first, second, predicate, Direction.UNI);
            second.addListener(this);
        }

        @Override
        public void onChange(Property<T> property, T oldValue, T newValue) {
            if (updating) {
                return;
            }

            updating = true;

            Property<T> p1 = first.get();
            Property<T> p2 = second.get();

            // When a side has been collected the listener detaches from the survivor, but the
            // current change is still handled below.
            if (p1 == null || p2 == null) {
                if (p1 != null) {
                    p1.removeListener(this);
                }

                if (p2 != null) {
                    p2.removeListener(this);
                }
            }

            try {
                // The reference comparison skips only an identical object, so equal but distinct
                // values are still copied. A value the predicate rejects leaves first unchanged,
                // and first.set can still throw through first's own checks.
                if (p1 != null && oldValue != newValue && predicate.test(newValue)) {
                    p1.set(newValue);
                }
            } finally {
                // Reset in finally so that an exception from set does not leave the binding
                // ignoring every later change.
                updating = false;
            }
        }
    }

    private static class BidirectionalBinding<T> extends Binding<T> implements Property.Listener<T> {

        private boolean updating = false;

        public BidirectionalBinding(Property<T> first, Property<T> second, Predicate<? super T> predicate) {
            super(first, second, predicate, Direction.BI);
            first.addListener(this);
            second.addListener(this);
        }

        @Override
        public void onChange(Property<T> property, T oldValue, T newValue) {
            if (updating) {
                return;
            }

            updating = true;

            Property<T> p1 = first.get();
            Property<T> p2 = second.get();

            if (p1 == null || p2 == null) {
                if (p1 != null) {
                    p1.removeListener(this);
                }

                if (p2 != null) {
                    p2.removeListener(this);
                }
            }

            try {
                // Both sides must still be alive. Unlike the one-way binding, there is no old/new
                // identity check, so every accepted change is copied.
                if (p1 != null && p2 != null && predicate.test(newValue)) {
                    // The source is matched by identity, and the value goes to the opposite side:
                    // a change on second sets first, and any other source sets second.
                    if (property == p1) {
                        p2.set(newValue);
                    } else {
                        p1.set(newValue);
                    }
                }
            } finally {
                updating = false;
            }
        }

    }

}
