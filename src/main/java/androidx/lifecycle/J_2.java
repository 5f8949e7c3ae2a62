package androidx.lifecycle;

import java.util.Iterator;
import java.util.LinkedHashMap;

import viewmodel.CloseableStore;

public final class J_2 {
    public final LinkedHashMap b = new LinkedHashMap();
    public final CloseableStore a = new CloseableStore();

    /**
     * This runs only while cleared is false. Keyed closeables are closed but stay in their map,
     * and only the unkeyed list is emptied.
     */
    public final void a() {
        CloseableStore store = a;
        if (store != null && !store.cleared) {
            store.cleared = true;
            synchronized (store.lock) {
                Iterator it = store.keyedCloseables.values().iterator();
                while (it.hasNext()) {
                    CloseableStore.close((AutoCloseable) it.next());
                }
                Iterator it2 = store.closeables.iterator();
                while (it2.hasNext()) {
                    CloseableStore.close((AutoCloseable) it2.next());
                }
                store.closeables.clear();
            }
        }
    }
}
