/*
 * A read-only window of size entries that starts at offset in a PersistentList, with indexes
 * checked against the window.
 */
package app.view;

import util.ContinuationHelper;

import app.collect.PersistentList;

import kotlin.collections.AbstractList;

import java.util.List;

public final class ListSlice extends AbstractList {
    public final PersistentList source;
    public final int offset;
    public final int size;

    public ListSlice(PersistentList list, int start, int end) {
        super(0);
        this.source = list;
        this.offset = start;
        // The range is checked against the source's size before size is set to end - start.
        ContinuationHelper.checkRange(start, end, list.getSize());
        this.size = end - start;
    }

    @Override
    public final int getSize() {
        return this.size;
    }

    @Override
    public final Object get(int index) {
        ContinuationHelper.checkIndex(index, this.size);
        return this.source.get(this.offset + index);
    }

    @Override
    public final List subList(int from, int to) {
        // A nested slice points at the original source: subList(1, 3) on a slice with offset 2
        // reads source indexes 3 and 4.
        ContinuationHelper.checkRange(from, to, this.size);
        return new ListSlice(this.source, this.offset + from, this.offset + to);
    }
}
