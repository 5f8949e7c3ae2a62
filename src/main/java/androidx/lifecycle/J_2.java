/*
 * Holds a map and a ViewModelImpl store. a() tears the store down by closing each closeable it
 * holds.
 */
package androidx.lifecycle;

import java.util.Iterator;
import java.util.LinkedHashMap;

import androidx.lifecycle.viewmodel.internal.ViewModelImpl;

public final class J_2 {
    public final LinkedHashMap b = new LinkedHashMap();
    public final ViewModelImpl a = new ViewModelImpl();

    /**
     * Runs at most once, because isCleared is set before any closing, so a second call does
     * nothing. Keyed closeables are closed but stay in their map; the unkeyed list is emptied
     * after closing.
     */
    public final void a() {
        ViewModelImpl store = a;
        if (store != null && !store.isCleared) {
            store.isCleared = true;
            synchronized (store.lock) {
                Iterator it = store.keyToCloseables.values().iterator();
                while (it.hasNext()) {
                    ViewModelImpl.close((AutoCloseable) it.next());
                }
                Iterator it2 = store.closeables.iterator();
                while (it2.hasNext()) {
                    ViewModelImpl.close((AutoCloseable) it2.next());
                }
                store.closeables.clear();
            }
        }
    }
}
