package com.caldatec.util;

public interface Unmodifiable<T> {

    /**
     * A read-only view of this object.
     */
    T unmodifiable();
}
