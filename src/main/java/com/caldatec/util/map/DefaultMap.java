/*
 * Marks a Map subtype; it adds nothing to Map.
 */
package com.caldatec.util.map;

import java.util.Map;

public interface DefaultMap<K, V> extends Map<K, V> {
}
