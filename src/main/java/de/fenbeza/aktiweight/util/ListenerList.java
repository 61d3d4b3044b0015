/*
 * Holds listeners in insertion order and hands an event to each one through a caller-supplied
 * FireHandler.
 */
package de.fenbeza.aktiweight.util;

import java.util.ArrayList;
import java.util.List;

class ListenerList<L> {
    private List<L> listenerList = new ArrayList<L>();

    public void add(L listener) {
        listenerList.add(listener);
    }

    public void fireEvent(FireHandler<L> fireHandler) {
        // Looping over a snapshot lets a handler add or remove listeners mid-delivery without a
        // ConcurrentModificationException; such changes apply from the next fireEvent.
        List<L> copy = new ArrayList<L>(listenerList);
        for (L l : copy) {
            fireHandler.fireEvent(l);
        }
    }

    public void remove(L l) {
        listenerList.remove(l);
    }

    public List<L> getListenerList() {
        return listenerList;
    }

    public static interface FireHandler<L> {
        public void fireEvent(L l);
    }
}
