/*
 * Zero-argument callback with three behaviors chosen by caseIndex. Cases 0 and 1 pass a row key to
 * a one-argument listener. The default case, set by the two-argument constructor, reads a first
 * frame, then keeps calling reader.d until it returns false. It always reports a pair of error
 * codes to the connection before handing the reader to J3.d_2.b.
 */
package app.ui.screens;

import app.cart.state.LocalOrderRow;
import app.cart.state.OrderRow;

import java.io.IOException;

public final class Http2ReaderTask implements f3.a_2 {
    public final int caseIndex;
    public final Object task;
    public final Object source;
    /**
     * caseIndex 0 expects row to be a LocalOrderRow and passes its clientKey; 1 expects an
     * OrderRow and passes its id.
     */
    public Http2ReaderTask(int caseIndex, final f3.f_2 listener, final Object row) {
        this.caseIndex = caseIndex;
        this.task = listener;
        this.source = row;
    }
    public Http2ReaderTask(final P3.o_2 connection, final P3.s_2 reader) {
        this.caseIndex = 2;
        this.source = connection;
        this.task = reader;
    }
    @Override
    public final Object b() {
        switch (caseIndex) {
            case 0: {
                ((f3.f_2) task).invoke(((LocalOrderRow) source).clientKey);
                return Q2.D.a;
            }
            case 1: {
                ((f3.f_2) task).invoke(((OrderRow) source).id);
                return Q2.D.a;
            }
            default: {
                final P3.o_2 connection = (P3.o_2) source;
                final P3.s_2 reader = (P3.s_2) task;
                // Both codes start as INTERNAL_ERROR, so an unchecked exception escaping the try
                // still reaches the connection with that pair from the finally block.
                P3.b_2 connectionErrorCode = P3.b_2.INTERNAL_ERROR;
                P3.b_2 streamErrorCode = P3.b_2.INTERNAL_ERROR;
                IOException errorException = null;
                try {
                    // the first frame has to be the peer's SETTINGS frame
                    if (!reader.d(true, this)) {
                        throw new IOException("Required SETTINGS preface not received");
                    }
                    // The empty body is intended: each reader.d call does the work, and the loop
                    // ends once it returns false.
                    while (reader.d(false, this)) {
                    }
                    // A normal end sends NO_ERROR for the connection and CANCEL as the stream
                    // code.
                    connectionErrorCode = P3.b_2.NO_ERROR;
                    streamErrorCode = P3.b_2.CANCEL;
                } catch (IOException e) {
                    errorException = e;
                    // Any IOException, including the missing SETTINGS frame thrown above, maps
                    // both codes to PROTOCOL_ERROR and is passed on.
                    connectionErrorCode = P3.b_2.PROTOCOL_ERROR;
                    streamErrorCode = P3.b_2.PROTOCOL_ERROR;
                } finally {
                    // Runs on every exit path, so the connection always receives the outcome
                    // before the reader is passed to J3.d_2.b.
                    connection.d(connectionErrorCode, streamErrorCode, errorException);
                    J3.d_2.b(reader);
                }
                return Q2.D.a;
            }
        }
    }
}
