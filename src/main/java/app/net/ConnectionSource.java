/*
 * Supplies a new Exchange and the connection, typed as ConnectionPool.
 */
package app.net;

public interface ConnectionSource {
    Exchange newExchange();

    ConnectionPool connection();
}
