/*
 * Checks that Property listeners receive the old and new values, and the refusal rules of
 * FinalProperty, NonNullProperty and PredicateProperty. It also checks one-way and two-way binding
 * between two properties.
 */
package com.caldatec.property;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class PropertyTest {

    @Test
    void listenerSeesOldAndNewValue() {
        Property<String> property = new Property<>("a");
        List<String> seen = new ArrayList<>();
        // The listener receives the property, the old value and the new value, in that order.
        property.addListener((p, old, value) -> seen.add(old + ">" + value));
        property.set("b");
        assertEquals(List.of("a>b"), seen);
    }

    @Test
    void finalAndUnmodifiablePropertiesRefuseSet() {
        assertThrows(UnsupportedOperationException.class, () -> new FinalProperty<>(1).set(2));
        // With false the property refuses set with IllegalStateException, while FinalProperty
        // throws UnsupportedOperationException.
        NonNullProperty<String> fixed = new NonNullProperty<>("x", false);
        assertEquals("x", fixed.get());
        assertThrows(IllegalStateException.class, () -> fixed.set("y"));
        assertThrows(NullPointerException.class, () -> new NonNullProperty<>(null, false));
    }

    @Test
    void predicatePropertyRefusesWithItsErrorText() {
        PredicateProperty<Integer> property = new PredicateProperty<>(1, v -> v > 0, "positive");
        // The third constructor argument becomes the exception message.
        assertEquals("positive", assertThrows(IllegalArgumentException.class, () -> property.set(-1)).getMessage());
        // A refused value leaves the previous one in place.
        assertEquals(1, property.get());
    }

    @Test
    void uniBindingFollowsOneWay() {
        Property<String> first = new Property<>("a");
        Property<String> second = new Property<>("b");
        // Binding copies second's value into first at once and then follows it; with UNI, changes
        // to first do not flow back.
        first.bind(second, Binding.Direction.UNI);
        assertEquals("b", first.get());
        second.set("c");
        assertEquals("c", first.get());
        first.set("d");
        assertEquals("c", second.get());
    }

    @Test
    void biBindingFollowsBothWays() {
        Property<String> first = new Property<>("a");
        Property<String> second = new Property<>("b");
        // bind without a direction makes changes flow both ways.
        first.bind(second);
        second.set("c");
        assertEquals("c", first.get());
        first.set("d");
        assertEquals("d", second.get());
    }
}
