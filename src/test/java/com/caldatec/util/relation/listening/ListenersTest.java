/*
 * Checks Listeners sets that accept only the given interface types, with strong and weak adds,
 * removal and typed sub-views. It also checks a combined Listeners that places each listener in
 * the member set that accepts it, and how Classes matches a class to a listed type through
 * superclasses and interfaces.
 */
package com.caldatec.util.relation.listening;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ListenersTest {

    interface Ping {
    }

    interface Pong {
    }

    /**
     * Reaches Ping only through an interface.
     */
    interface LoudPing extends Ping {
    }

    abstract static class PingAdapter implements Ping {
    }

    /**
     * Reaches Ping only through its superclass, which implements Ping.
     */
    static class SubPing extends PingAdapter {
    }

    @Test
    void baseListenersAddWeakRemoveAndSub() {
        Listeners<Object> listeners = Listeners.of(Classes.of(Ping.class, Pong.class));
        Ping ping = new Ping() {
        };
        Pong pong = new Pong() {
        };
        assertTrue(listeners.add(ping));
        // A weakly held listener still counts in size and can be removed like a strong one.
        assertTrue(listeners.addWeak(pong));
        assertEquals(2, listeners.size());
        // sub keeps only the listeners of the given type, so pong is left out.
        assertEquals(Set.of(ping), new HashSet<>(listeners.sub(Ping.class)));
        // A type the set was not built with is refused.
        assertThrows(IllegalArgumentException.class, () -> listeners.sub(Runnable.class));
        assertTrue(listeners.remove(pong));
        assertEquals(Set.of(ping), new HashSet<>(listeners));
    }

    @Test
    void combinedListenersRouteByType() {
        Listeners<Object> pings = Listeners.of(Classes.of(Ping.class));
        Listeners<Object> pongs = Listeners.of(Classes.of(Pong.class));
        Listeners<Object> both = Listeners.of(pings, pongs);
        Pong pong = new Pong() {
        };
        SubPing ping = new SubPing();
        // The combined set stores each listener in the member whose types accept it: pong in
        // pongs, and ping, through its superclass, in pings.
        assertTrue(both.add(pong));
        assertTrue(both.add(ping));
        assertEquals(Set.of(pong), new HashSet<>(pongs));
        assertEquals(Set.of(ping), new HashSet<>(pings));
        assertEquals(Set.of(ping, pong), new HashSet<>(both));
        // The size is the sum of the two members' sizes, 1 + 1.
        assertEquals(2, both.size());
        // A String is accepted by no member, so add fails with ClassCastException.
        assertThrows(ClassCastException.class, () -> both.add("text"));
    }

    @Test
    void belongsAnswersFalseAtTheTopOfTheWalk() {
        assertTrue(Classes.belongs(Integer.class, Number.class));
        // An interface does not count as belonging to Object, and Object does not belong to its
        // own subclass.
        assertFalse(Classes.belongs(Runnable.class, Object.class));
        assertFalse(Classes.belongs(Object.class, Number.class));
    }

    @Test
    void castOrDefaultFindsInheritedTypes() {
        Classes<Object> classes = Classes.of(Ping.class, Number.class);
        // castOrDefault returns the listed type the class extends or implements, or the given
        // default when there is none.
        assertEquals(Number.class, classes.castOrDefault(Integer.class, null));
        assertEquals(Ping.class, classes.castOrDefault(SubPing.class, null));
        // An anonymous class is matched through its interface LoudPing, whose parent interface is
        // Ping.
        assertEquals(Ping.class, classes.castOrDefault(new LoudPing() {
        }.getClass(), null));
        assertTrue(classes.support(new SubPing()));
        assertNull(classes.castOrDefault(String.class, null));
    }
}
