/*
 * Listener sets typed by a Classes instance. BaseListeners keeps strongly held listeners in one
 * set and addWeak ones in a WeakHashMap-backed set, and iteration and size cover both. sub(c)
 * returns a cached SubListeners view that filters the base by isInstance and forwards adds back to
 * it. WrappedListeners joins several Listeners under the union of their classes and routes each
 * add to the first member that supports the listener's mapped class.
 */
package com.caldatec.util.relation.listening;

import com.caldatec.util.collection.CombinedSet;
import com.caldatec.util.collection.DefaultSet;
import com.caldatec.util.iterator.Iterators;

import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class Listeners<L> extends AbstractSet<L> {
    private Classes<L> classes;

    private Listeners(Classes<L> classes) {
        this.classes = Objects.requireNonNull(classes);
    }

    public static <T> Listeners<T> of(Classes<T> classes) {
        // Each call creates a new, empty set; unlike Classes, Listeners objects are not shared.
        return new BaseListeners<>(classes);
    }

    public static <T> Listeners<T> of(Class<T>... c) {
        return new BaseListeners<>(Classes.of(c));
    }

    public static <T> Listeners<T> of(Listeners<T> base, Classes<T> classes) {
        // Wraps base together with a new empty BaseListeners for classes, so adds for those
        // classes land in the new set.
        return of(base, new BaseListeners<T>(classes));
    }


    public static <T> Listeners<T> of(Listeners<T>... listeners) {
        return of(Arrays.asList(listeners));
    }

    public static <T> Listeners<T> of(Collection<? extends Listeners<T>> listeners) {
        return new WrappedListeners(listeners);
    }

    public Classes<L> classes() {
        return classes;
    }

    public abstract boolean add(L l);

    public abstract boolean addWeak(L l);

    public abstract <T extends L> Listeners<T> sub(Class<T> c);

    public static class SubListeners<L> extends Listeners<L> {

        public SubListeners(Listeners<? super L> base, Class<L> c) {
            // The view's classes are just {c}, while add and addWeak go to base unchecked, so an
            // added listener shows up here only if it is an instance of c.
            super(Classes.of(c));
            this.c = Objects.requireNonNull(c);
            this.base = Objects.requireNonNull(base);
        }

        private Listeners<? super L> base;

        private Class<?> c;

        @Override
        public boolean add(L l) {
            return base.add(l);
        }

        @Override
        public boolean addWeak(L l) {
            return base.addWeak(l);
        }

        public <T extends L> Listeners<T> sub(Class<T> c) {
            // Delegates to base, so a nested view comes from base's own cache and obeys base's
            // class rules.
            return base.sub(c);
        }

        public Iterator<L> iterator() {
            return Iterators.selectiveIterator(base.iterator(), l -> c.isInstance(l));
        }

        public int size() {
            // Walks the whole base on every call, so the cost grows with the size of the base set.
            int size = 0;
            Iterator<? super L> it = base.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                if (c.isInstance(next)) {
                    size++;
                }
            }
            return size;
        }
    }

    public static class BaseListeners<L> extends Listeners<L> implements DefaultSet<L> {
        private Set<L> data = new HashSet<>();

        public BaseListeners(Classes<L> classes) {
            super(classes);
        }


        public boolean remove(Object o) {
            if (o == null) return false;
            // A listener held both strongly and weakly is removed from both sets.
            boolean removed = data != null && data.remove(o);
            if (weakData != null && weakData.remove(o)) {
                removed = true;
            }
            return removed;
        }

        public boolean add(L l) {
            if (l == null) return false;
            // The same object may also be added through addWeak; it then appears twice in
            // iteration and counts twice in size.
            return data.add(l);
        }

        private Set<L> weakData;

        public boolean addWeak(L l) {
            if (l == null) return false;
            if (weakData == null) {
                weakData = Collections.newSetFromMap(new WeakHashMap<>());
            }
            return weakData.add(l);
        }

        private Map<Class<?>, Listeners<?>> subs;

        public <T extends L> Listeners<T> sub(Class<T> c) {
            // Requires c itself to be one of the classes: with classes {A, B}, sub(C) throws even
            // when C extends A.
            if (!classes().contains(Objects.requireNonNull(c))) {
                throw new IllegalArgumentException("Class isn`t supported.");
            }

            if (subs == null) {
                subs = new WeakHashMap<>();
            }

            // Repeated calls with the same class return the same view while it stays in the weakly
            // keyed cache.
            Listeners<?> sub = subs.get(c);

            if (sub == null) {
                sub = new SubListeners<T>(this, c);
                subs.put(c, sub);
            }

            return (Listeners<T>) sub;
        }

        public Iterator<L> iterator() {
            return weakData != null ? Iterators.combinedIterator(data.iterator(), weakData.iterator()) : data.iterator();
        }

        public int size() {
            return data.size() + (weakData != null ? weakData.size() : 0);
        }

    }

    private static class WrappedListeners<L> extends Listeners<L> implements CombinedSet<L> {

        public static <T> Classes<T> createClasses(Collection<? extends Listeners<T>> listenerses) {
            Classes.Builder<T> b = Classes.builder();
            // The union of all members' classes, shared through the Classes registry.
            listenerses.forEach(l -> b.addAll(l.classes()));
            return b.build();
        }

        private Collection<? extends Listeners<L>> listenerses;

        protected WrappedListeners(Collection<? extends Listeners<L>> listenerses) {
            super(createClasses(listenerses));
            this.listenerses = Objects.requireNonNull(listenerses);
        }


        @Override
        public boolean add(L l) {
            // Maps the listener's runtime class to the most specific supported class. A listener
            // with no match throws ClassCastException, and a null listener throws
            // NullPointerException.
            Class<? extends L> c = classes().cast(l.getClass());

            // The view's add forwards to the base of the first member listing that class, so the
            // listener is stored there, not in every member that supports it.
            return ((Listeners) sub(c)).add(l);
        }

        @Override
        public boolean addWeak(L l) {
            Class<? extends L> c = classes().cast(l.getClass());

            return ((Listeners) sub(c)).addWeak(l);
        }

        @Override
        public <T extends L> Listeners<T> sub(Class<T> c) {
            if (c == null) {
                throw new NullPointerException("Class can`t be null.");
            }

            // Checks members in the collection's order and uses exact class membership, not
            // assignability.
            for (Listeners<L> l : listenerses) {
                if (l.classes().contains(c)) {
                    return l.sub(c);
                }
            }

            throw new IllegalArgumentException("Class isn`t supported..");
        }

        @Override
        public Iterator<L> iterator() {
            return CombinedSet.super.iterator();
        }

        @Override
        public Collection<? extends Set<L>> collections() {
            return listenerses;
        }

        @Override
        public int size() {
            return CombinedSet.super.size();
        }
    }
}
