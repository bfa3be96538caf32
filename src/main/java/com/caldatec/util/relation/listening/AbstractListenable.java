/*
 * Holds the Listeners of a Listenable, built once at construction from a Classes builder or a
 * single class, and returned unchanged by listeners().
 */
package com.caldatec.util.relation.listening;

public abstract class AbstractListenable<C> implements Listenable<C> {
    private Listeners<C> listeners;

    protected AbstractListenable(Classes.Builder<C> b) {
        listeners = Listeners.of(b.build());
    }

    protected AbstractListenable(Class<C> singleClass) {
        listeners = Listeners.of(Classes.of(singleClass));
    }

    @Override
    public Listeners<C> listeners() {
        return listeners;
    }
}
