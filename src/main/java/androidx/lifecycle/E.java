/*
 * Abstract lifecycle-event receiver that is also Closeable.
 */
package androidx.lifecycle;

import java.io.Closeable;

public abstract class E implements q_2, Closeable {
    public abstract void s(u_2 source, Lifecycle.Event event);
}
