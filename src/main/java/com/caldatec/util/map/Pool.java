/*
 * A Map that also serves as a Function, where apply(k) simply returns get(k) and creator() is left
 * to implementers.
 */
package com.caldatec.util.map;

import java.util.Map;
import java.util.function.Function;

public interface Pool<K,V> extends Map<K,V>, Function<K,V> {
    Function<Object,V> creator();

    @Override
    default V apply(K k) {
        return get(k);
    }
}
