/*
 * Resource with offer/take access whose close simply delegates to release.
 */
package app.http2;

public interface ManagedResource extends AutoCloseable {
    void offer(Object item);
    Object take();
    @Override
    default void close() {
        release();
    }
    void release();
}
