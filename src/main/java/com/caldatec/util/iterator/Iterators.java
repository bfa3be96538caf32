/*
 * Static helpers that build iterators from arrays and single values, and by filtering or chaining
 * other iterators. The filtering and chaining helpers wrap each source iterator in a sequential
 * Stream and hand back that stream's iterator.
 */
package com.caldatec.util.iterator;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Spliterators;
import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * Iterators whose remove throws UnsupportedOperationException.
 */
public final class Iterators {

    private Iterators() {
    }

    @SafeVarargs
    public static <T> Iterator<T> of(T... values) {
        // The iterator of Arrays.asList reads the array itself, so later changes to the array
        // elements show up during iteration.
        return Arrays.asList(values).iterator();
    }

    public static <T> Iterator<T> unmodifiableIterator(Iterator<? extends T> iterator) {
        // Only hasNext and next are overridden, so remove falls back to Iterator's default, which
        // throws.
        return new Iterator<T>() {

            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public T next() {
                return iterator.next();
            }
        };
    }

    public static <T> Iterator<T> singletonIterator(T value) {
        return Collections.singleton(value).iterator();
    }

    /**
     * Yields only the elements that predicate accepts, as the type the caller narrows them to.
     */
    @SuppressWarnings("unchecked")
    public static <T> Iterator<T> selectiveIterator(Iterator<?> iterator, Predicate<Object> predicate) {
        // The cast is unchecked: if predicate accepts a value that is not a T, the
        // ClassCastException appears where the caller uses it.
        return (Iterator<T>) stream(iterator).filter(predicate).iterator();
    }

    /**
     * Yields the first iterator's elements, then the next's.
     */
    @SafeVarargs
    public static <T> Iterator<T> combinedIterator(Iterator<? extends T>... iterators) {
        // Each source is read lazily as the result is walked; with no arguments the result is
        // empty.
        return Stream.of(iterators).<T>flatMap(Iterators::stream).iterator();
    }

    private static <T> Stream<T> stream(Iterator<? extends T> iterator) {
        // The size is unknown and no characteristics are declared; false makes the stream
        // sequential, so element order is kept.
        return StreamSupport.stream(Spliterators.spliteratorUnknownSize(iterator, 0), false);
    }
}
