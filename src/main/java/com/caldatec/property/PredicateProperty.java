/*
 * Property that refuses values failing its predicate. Property.set calls onSet before storing, and
 * onSet throws whatever onThrow raises; by default that is an IllegalArgumentException carrying
 * errorText. A rejected value therefore leaves the old value in place and notifies no listeners.
 * All constructors chain to the five-argument one, with name and errorText defaulting to "" and
 * modifiable to true.
 */
package com.caldatec.property;

import java.util.Objects;
import java.util.function.Predicate;

public class PredicateProperty<T> extends Property<T> {

    private final Predicate<? super T> predicate;
    private final String errorText;

    public PredicateProperty(T value, Predicate<? super T> predicate) {
        this("", value, predicate, "");
    }

    public PredicateProperty(T value, Predicate<? super T> predicate, boolean modifiable) {
        this("", value, predicate, "", modifiable);
    }

    public PredicateProperty(T value, Predicate<? super T> predicate, String errorText) {
        this("", value, predicate, errorText);
    }

    public PredicateProperty(T value, Predicate<? super T> predicate, String errorText, boolean modifiable) {
        this("", value, predicate, errorText, modifiable);
    }

    public PredicateProperty(String name, T value, Predicate<? super T> predicate) {
        this(name, value, predicate, "");
    }

    public PredicateProperty(String name, T value, Predicate<? super T> predicate, boolean modifiable) {
        this(name, value, predicate, "", modifiable);
    }

    public PredicateProperty(String name, T value, Predicate<? super T> predicate, String errorText) {
        this(name, value, predicate, errorText, true);
    }

    /**
     * The superclass stores the value before the predicate is assigned, so the check comes last; a
     * failing initial value makes the constructor throw, and a null predicate or errorText throws
     * NullPointerException.
     */
    public PredicateProperty(String name, T value, Predicate<? super T> predicate, String errorText, boolean modifiable) {
        super(name, value, modifiable);
        this.predicate = Objects.requireNonNull(predicate, "predicate");
        this.errorText = Objects.requireNonNull(errorText, "errorText");
        // The first value is checked without set, which an unmodifiable property refuses.
        onSet(value);
    }

    public final Predicate<? super T> predicate() {
        return predicate;
    }

    public final String errorText() {
        return errorText;
    }

    public final boolean test(T value) {
        return predicate().test(value);
    }

    /**
     * The default throws here instead of returning, so the exception comes from inside this call;
     * an override that returns an exception lets onSet throw that one instead.
     */
    protected RuntimeException onThrow(T value) {
        throw new IllegalArgumentException(errorText());
    }
   
    /**
     * Final, so subclasses can change only the exception raised, not the check itself.
     */
    @Override
    public final void onSet(T value) {
        if (!test(value)) {
            throw onThrow(value);
        }
    }
    
    /**
     * Binds both ways using this property's own predicate. The initial copy from the other
     * property goes through set, so an invalid current value there throws right away; for example,
     * binding an age that rejects 0 to a property holding 0 fails. Later values that fail the
     * predicate are not copied in either direction.
     */
    public final void bindPredicate(Property<T> property) {
        bindPredicate(property, predicate());
    }

}
