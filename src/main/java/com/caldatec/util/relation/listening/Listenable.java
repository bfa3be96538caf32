/*
 * Exposes a listener set and typed views of it.
 */
package com.caldatec.util.relation.listening;

public interface Listenable<L> {
    Listeners<L> listeners();
    default <T extends L> Listeners<T> listeners(Class<T> c){
        return listeners().sub(c);
    }
}
