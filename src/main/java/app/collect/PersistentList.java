/*
 * Base for immutable lists whose edits return new lists. Subclasses supply the single-element
 * edits, minusAll and a mutable ListBuilder. This class builds iteration, containment, views and
 * bulk append on top of get, indexOf and those hooks.
 */
package app.collect;

import kotlin.collections.AbstractList;

import app.view.ListSlice;

import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public abstract class PersistentList extends AbstractList implements List, Collection, KMappedMarker {

    public abstract PersistentList insertAt(int index, Object value);

    public abstract PersistentList replaceAt(int index, Object value);

    public abstract PersistentList append(Object value);

    public abstract PersistentList removeAt(int index);

    public abstract PersistentList minusAll(ElementMatcher matcher);

    public abstract ListBuilder builder();

    @Override public final Iterator iterator() { return listIterator(0); }

    @Override public final ListIterator listIterator() { return listIterator(0); }

    /**
     * Returns a ListSlice view over this list rather than a copy; ListSlice checks the bounds.
     */
    @Override public final List subList(int fromIndex, int toIndex) {
        return new ListSlice(this, fromIndex, toIndex);
    }

    @Override public final boolean contains(Object element) {
        return indexOf(element) != -1;
    }

    @Override public final boolean containsAll(Collection elements) {
        if (elements.isEmpty()) return true;
        for (Object o : elements) {
            if (!contains(o)) return false;
        }
        return true;
    }

    public PersistentList plusAll(Collection elements) {
        // Adds everything through one builder and builds once, rather than calling append once per
        // element with a new list each time.
        ListBuilder builder = builder();
        builder.addAll(elements);
        return builder.build();
    }

    public PersistentList() {
        super(0);
    }
}
