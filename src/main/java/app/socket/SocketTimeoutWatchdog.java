package app.socket;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Level;

import okio.AsyncTimeout;

/**
 * Okio async timeout bound to one socket. When the timeout fires, it closes the socket so that
 * blocked reads and writes on it fail. Timeout exceptions are reported as SocketTimeoutException
 * with the original cause attached when there is one.
 */
public final class SocketTimeoutWatchdog extends AsyncTimeout {
    public final Socket socket;

    public SocketTimeoutWatchdog(Socket socket) {
        this.socket = socket;
    }

    @Override
    public final IOException newTimeoutException(IOException cause) {
        SocketTimeoutException socketTimeoutException = new SocketTimeoutException("timeout");
        if (cause != null) {
            // The cause is chained only when present, so a null cause leaves the exception with
            // just the "timeout" message.
            socketTimeoutException.initCause(cause);
        }
        return socketTimeoutException;
    }

    @Override
    public final void timedOut() {
        try {
            // Closing the socket makes any thread blocked in I/O on it throw, ending the wait.
            socket.close();
        } catch (Exception e) {
            SocketLogging.logger.log(Level.WARNING, "Failed to close timed out socket " + socket, e);
        } catch (AssertionError e2) {
            // Recognized assertion errors are logged like ordinary close failures; any other
            // AssertionError is rethrown.
            if (!SocketLogging.isKnownSocketError(e2)) {
                throw e2;
            }
            SocketLogging.logger.log(Level.WARNING, "Failed to close timed out socket " + socket, e2);
        }
    }
}
