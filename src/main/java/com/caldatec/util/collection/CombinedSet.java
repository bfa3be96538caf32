package com.caldatec.util.collection;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * A set made of several sets: it iterates the first set's elements, then the next's, and its size
 * is the sum of theirs.
 */
public interface CombinedSet<E> extends Set<E> {

    Collection<? extends Set<E>> collections();

    @Override
    default Iterator<E> iterator() {
        return collections().stream().<E>flatMap(Set::stream).iterator();
    }

    @Override
    default int size() {
        return collections().stream().mapToInt(Set::size).sum();
    }
}
