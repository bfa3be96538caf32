/*
 * Keeps sets of listener classes that are shared: each factory first searches a weak registry for
 * a live instance with exactly the same members and creates and registers a SingletonClasses or
 * BaseClasses only if none exists. Builder collects classes and funnels them through the same
 * lookup, and combine unions several sets through a Builder. Removing members is rejected.
 * castOrDefault maps any class to the most specific member it can stand for, and cast and support
 * build on it.
 */
package com.caldatec.util.relation.listening;

import com.caldatec.util.iterator.Iterators;

import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class Classes<C> extends AbstractSet<Class<? extends C>> {
    private Classes() {

    }

    @Override
    public boolean remove(Object o) {
        throw new UnsupportedOperationException("remove");
    }


    /**
     * Built with no members and never put in INSTANCES; every empty request returns this one
     * object.
     */
    private static final Classes<?> EMPTY_INSTANCE = new BaseClasses();

    /**
     * Weakly held, so an instance is found and reused only while something else still references
     * it; after it is reclaimed, the next request with the same members creates a new one.
     */
    private static final Set<Classes<?>> INSTANCES = Collections.newSetFromMap(new WeakHashMap<>());

    public static int instancesCount() {
        return INSTANCES.size();
    }

    /**
     * Returns c itself if contained, otherwise the most specific contained
     * interface or superclass of c, or def if none is contained.
     */
    public Class<? extends C> castOrDefault(Class<?> c, Class<? extends C> def) {
        // A null class yields def, so cast(null) cannot reach here because cast rejects null
        // first.
        if (c == null) {
            return def;
        }

        Class<? extends C> res = def;

        if (!contains(c)) {
            // Only the interfaces c declares directly are checked. For an interface i,
            // isSuperclass(i, res) is false because its superclass is null, so the first contained
            // interface in getInterfaces order is kept. With members {List, Collection}, ArrayList
            // gives List.
            for (Class<?> i : c.getInterfaces()) {
                if (contains(i) && (isSuperclass(i, res) || res == def)) {
                    res = (Class<? extends C>) i;
                }
            }

            Class<?> s = c;

            // Walks upward from c's superclass to Object inclusive. A later, more general match
            // never replaces an earlier one, and an interface chosen above is kept. With members
            // {Thread} and a class extending Thread, the result is Thread. For an interface c, s
            // becomes null at once and contains(null) is false.
            while (s != null && s != Object.class) {
                s = s.getSuperclass();

                if (contains(s) && (isSuperclass(s, res) || res == def)) {
                    res = (Class<? extends C>) s;
                }
            }

            // Types inherited through a superclass or a superinterface: the most specific contained
            // type that c is assignable to.
            if (res == def) {
                // Fallback for types reached only through superinterfaces or through a
                // superclass's interfaces. With members {Collection} and ArrayList, neither
                // earlier loop matches, Collection.isAssignableFrom(ArrayList) holds, and
                // Collection is returned; res.isAssignableFrom(k) keeps the narrower of two
                // candidates.
                for (Class<? extends C> k : this) {
                    if (k.isAssignableFrom(c) && (res == def || res.isAssignableFrom(k))) {
                        res = k;
                    }
                }
            }

            return res;
        } else {
            return (Class<? extends C>) c;
        }
    }

    public Class<? extends C> cast(Class<?> c) {
        // Passes null as the default so that no match shows as null, which is then turned into a
        // ClassCastException.
        Class<? extends C> result = castOrDefault(Objects.requireNonNull(c), null);

        if (result == null) {
            throw new ClassCastException(c + " can`t be cast.");
        }

        return result;
    }

    public boolean support(Object o) {
        if (o == null) return false;
        // An empty set accepts any non-null object. A Class argument is tested as itself, not as
        // an instance of Class.
        if(this.isEmpty()) return true;
        Class<?> cl = o instanceof Class ? (Class) o : o.getClass();
        return castOrDefault(cl, null) != null;
    }

    public static boolean isSuperclass(Class<?> subClass, Class<?> superClass) {
        if (subClass == null || superClass == null) {
            return false;
        } else {
            // Counts only strict ancestors in the superclass chain and stops before Object. So
            // isSuperclass(X, X), isSuperclass(X, Object) and any interface as superClass all give
            // false.
            for (Class<?> c = subClass.getSuperclass(); c != null && !c.equals(Object.class); c = c.getSuperclass()) {
                if (c.equals(superClass)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Unlike isSuperclass, this counts equality, Object and the directly declared interfaces at
     * each level, but not superinterfaces. Neither argument may be null. A subClass that reaches a
     * null superclass before a match, such as an interface or Object itself, answers false.
     */
    public static boolean belongs(Class<?> subClass, Class<?> belongClass) {

        if (subClass.equals(belongClass)) {
            return true;
        }

        do {

            for (Class<?> i : subClass.getInterfaces()) {
                if (belongClass.equals(i)) {
                    return true;
                }
            }

            subClass = subClass.getSuperclass();

            if (subClass == null) {
                return false;
            }

            if (subClass.equals(belongClass)) {
                return true;
            }

        } while (!subClass.equals(Object.class));

        return false;
    }

    // Looks up an already registered instance holding exactly the given classes.
    private static <C> Classes<C> exist(Collection<Class<? extends C>> classes) {
        // Equal size plus containment means the same members, so duplicates in the input are
        // counted once. The scan is linear in the number of live instances.
        int size = new HashSet<>(classes).size();

        // Empty input maps to the shared empty instance, so the factories never register an empty
        // set.
        if (size == 0) {
            return emptyInstance();
        }

        for (Classes<?> c : INSTANCES) {
            if (c.size() == size && c.containsAll(classes)) {
                return (Classes<C>) c;
            }
        }

        return null;
    }

    /**
     * Applies the same match rule as the Collection variant. A null element counts in the size but
     * is never contained, so it finds no match and the factory's constructor then rejects it.
     */
    private static <C> Classes<C> exist(Class<? extends C>[] classes) {
        int size = new HashSet<>(Arrays.asList(classes)).size();

        if (size == 0) {
            return emptyInstance();
        }

        for (Classes<?> c : INSTANCES) {
            if (c.size() == size) {
                boolean valid = true;

                for (Class<? extends C> each : classes) {
                    if (!c.contains(each)) {
                        valid = false;
                        break;
                    }
                }

                if (valid) {
                    return (Classes<C>) c;
                }
            }
        }

        return null;
    }

    /**
     * Matches any size-1 instance, including a BaseClasses built from repeated copies of one
     * class.
     */
    private static <C> Classes<C> exist(Class<? extends C> c) {
        Objects.requireNonNull(c);

        for (Classes<?> classes : INSTANCES) {
            if (classes.size() == 1 && classes.contains(c)) {
                return (Classes<C>) classes;
            }
        }

        return null;
    }

    public static <C> Classes<C> of(Collection<Class<? extends C>> classes) {
        Classes<C> result = exist(classes);

        if (result == null) {
            // Reaching this line means exist found nothing. The new instance is registered so that
            // later requests with the same members get this object.
            if (classes.size() == 1) {
                result = new SingletonClasses<>(classes.iterator().next());
            } else {
                result = new BaseClasses<C>(classes);
            }
            INSTANCES.add(result);
        }

        return result;
    }

    public static <C> Classes<C> of(Class<? extends C> c) {
        Classes<C> result = exist(c);

        if (result == null) {
            result = new SingletonClasses<>(c);
            INSTANCES.add(result);
        }

        return result;
    }

    public static <C> Classes<C> of(Class<? extends C>... classes) {
        Classes<C> result = exist(classes);

        if (result == null) {
            // The choice follows the array length, not the distinct count: (A, A) becomes a
            // BaseClasses of size 1, which later single-class lookups still find.
            if (classes.length == 1) {
                result = new SingletonClasses(classes[0]);
            } else {
                result = new BaseClasses(classes);
            }
            INSTANCES.add(result);
        }

        return result;
    }

    public static <C> Classes<C> combine(Classes<C>... array) {

        if (array.length == 0) {
            return emptyInstance();
        }

        if (array.length == 1) {
            // A single argument is returned as it is, without copying or a registry lookup.
            return Objects.requireNonNull(array[0]);
        }

        Builder<C> b = builder();

        for (Classes<C> c : array) {
            // The union goes through Builder.build, so the result is itself looked up in the
            // registry before anything is created.
            b.addAll(c);
        }

        return b.build();
    }

    public static <C> Classes<C> combine(Collection<Classes<C>> collection) {
        int size = collection.size();

        if (size == 0) {
            return emptyInstance();
        }

        if (size == 1) {
            return Objects.requireNonNull(collection.iterator().next());
        }

        Builder<C> b = builder();

        for (Classes<C> c : collection) {
            b.addAll(c);
        }

        return b.build();
    }

    public static <C> Classes<C> emptyInstance() {
        return (Classes<C>) EMPTY_INSTANCE;
    }

    public static <C> Builder<C> builder() {
        return new Builder<>();
    }

    public static final class Builder<C> {
        private Builder() {

        }

        /**
         * Created lazily, so a builder that is never filled allocates nothing until build or a
         * write.
         */
        private Set<Class<? extends C>> mClasses;

        private Set<Class<? extends C>> classes() {
            if (mClasses == null) {
                mClasses = new HashSet<>();
            }
            return mClasses;
        }

        public Builder add(Class<? extends C> c) {
            if (c != null) {
                classes().add(c);
            }
            return this;
        }

        /**
         * Unlike add, this does not filter out nulls; a null kept here makes build throw when the
         * set is turned into a Classes.
         */
        public Builder addAll(Class<? extends C>... others) {
            for (Class<? extends C> c : others) {
                classes().add(c);
            }
            return this;
        }

        public Builder addAll(Collection<? extends Class<? extends C>> classes) {
            classes().addAll(classes);
            return this;
        }

        public boolean contains(Object o) {
            return mClasses != null && classes().contains(o);
        }

        public Classes<C> build() {
            // Hands over the builder's own set. BaseClasses copies it and SingletonClasses keeps
            // only the element, so later adds do not change what was built.
            return Classes.of(classes());
        }
    }

    private static class BaseClasses<C> extends Classes<C> {
        /**
         * Used only for the shared empty instance.
         */
        private BaseClasses() {

        }

        private Set<Class<? extends C>> data = new HashSet<>();

        protected BaseClasses(Collection<Class<? extends C>> classes) {
            for (Class c : classes) {
                if (c == null) {
                    throw new IllegalArgumentException("Class can`t be null.");
                }
                data.add(c);
            }
        }

        protected BaseClasses(Class<? extends C>... classes) {
            for (Class c : classes) {
                if (c == null) {
                    throw new IllegalArgumentException("Class can`t be null.");
                }
                data.add(c);
            }
        }

        public Iterator<Class<? extends C>> iterator() {
            return Iterators.unmodifiableIterator(data.iterator());
        }

        public int size() {
            return data.size();
        }
    }

    private static class SingletonClasses<C> extends Classes<C> {
        Class<? extends C> element;

        public SingletonClasses(Class<? extends C> c) {
            element = Objects.requireNonNull(c);
        }

        public int size() {
            return 1;
        }

        public boolean contains(Object o) {
            // A null argument gives false here, since equals is called on the stored element.
            return element.equals(o);
        }

        public Iterator<Class<? extends C>> iterator() {
            return Iterators.singletonIterator(element);
        }
    }
}
