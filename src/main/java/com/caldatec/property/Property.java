package com.caldatec.property;

import com.caldatec.util.relation.listening.Listeners;

import java.util.Objects;
import java.util.function.Predicate;

public class Property<T> {

    private Listeners<Property.Listener<T>> listeners;
    private T value = null;
    private String name = "";
    private final boolean modifiable;
    public Property() {
        this(null, true);
    }

    public Property(T value) {
        this(value, true);
    }

    public Property(T value, boolean modifiable) {
        this("", value, modifiable);
    }

    public Property(String name, T value) {
        this(name, value, true);
    }

    public Property(String name, T value, boolean modifiable) {
        this.name = String.valueOf(name);
        this.value = value;
        this.modifiable = modifiable;
    }

    public boolean isModifiable() {
        return modifiable;
    }

    /**
     * Access name of this property.
     *
     * @return the name of this property.
     */
    public final String name() {
        return name;
    }

    /**
     * Access the value of this property.
     *
     * @return the value of this property.
     */
    public T get() {
        return value;
    }

    /**
     * Properties are mutable and thus cloning is forbidden.
     *
     * @throws CloneNotSupportedException
     * @return the copied element
     */
    @Override
    protected final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Update the value of this property.
     *
     * @param value the new property value
     */
    public void set(T value) {
        if (!isModifiable()) {
            throw new IllegalStateException("Property is not modifiable.");
        }

        onSet(value);

        T old = this.value;

        this.value = value;

        if (listeners != null) {
            // A copy, so a listener may remove itself, as a binding does once a side is collected.
            for (Property.Listener<T> l : listeners().toArray(new Property.Listener[0])) {
                l.onChange(this, old, value);
            }
        }
    }

    protected void onSet(T value) {

    }

    /**
     * Access representing class of this property.
     *
     * @return the representing class type.
     */
    public final Class<? extends T> getRepresentClass() {
        return nonNull() ? (Class<? extends T>) get().getClass() : null;
    }

    /**
     * Determines whether this property is null
     *
     * @return true if the property stores a <tt>null</tt> value
     */
    public final boolean isNull() {
        return get() == null;
    }

    /**
     * Determines whether this property is not null
     *
     * @return true if the property does not store a <tt>null</tt> value
     */
    public final boolean nonNull() {
        return get() != null;
    }

    /**
     * Return the deep comparison of this property with a given value.
     *
     * @param value the Object to compare this {@code Property} against
     * @return true if this {@code Property} value is deeply equal to the
     * given value
     */
    public final boolean is(Object value) {
        return Objects.equals(get(), value);
    }

    /**
     * Binds this property bidirectionally to the given property.
     */
    public final void bind(Property<T> property) {
        Binding.of(this, property, Binding.Direction.BI);
    }

    public final void bind(Property<T> property, Binding.Direction direction) {
        Binding.of(this, property, direction);
    }

    public final void bindPredicate(Property<T> property, Predicate<? super T> predicate) {
        Binding.of(this, property, Binding.Direction.BI, predicate);
    }

    public final void bindPredicate(Property<T> property, Binding.Direction direction, Predicate<? super T> predicate) {
        Binding.of(this, property, direction, predicate);
    }

    protected final Listeners<Property.Listener<T>> listeners() {
        if (listeners == null) {
            //noinspection unchecked
            listeners = Listeners.of((Class) Property.Listener.class);
        }

        return listeners;
    }

    public final boolean addListener(Property.Listener<T> l) {
        return listeners().add(l);
    }

    public final boolean removeListener(Property.Listener<T> l) {
        return listeners().remove(l);
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 37 * hash + Objects.hashCode(this.value);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof Property)) {
            return false;
        }

        return Objects.equals(value, ((Property) obj).value);
    }

    @Override
    public String toString() {
        return Objects.toString(get());
    }

    public static interface Listener<T> {

        public void onChange(Property<T> property, T oldValue, T newValue);
    }

}
