/*
 * Marks a Set subtype; it adds nothing to Set.
 */
package com.caldatec.util.collection;

import java.util.Set;

public interface DefaultSet<E> extends Set<E> {
}
