/*
 * Runs the font task on the current thread and discards any exception, so the result becomes null.
 * It then posts the callback with that result to the handler.
 */
package app.fonts;

import android.os.Handler;

public final class FontResultRunnable implements Runnable {
    public Handler handler;
    public FontCallback callback;
    public FontTask callable;

    @Override
    public final void run() {
        Object obj = null;
        try {
            obj = callable.call();
        } catch (Exception unused) {
        }
        handler.post(new CallbackRunnable(callback, 1, obj));
    }

}
