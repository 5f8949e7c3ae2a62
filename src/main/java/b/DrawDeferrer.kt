/*
 * Runs one pending task on the activity window's next drawn frame. While the draw listener is
 * attached, execute stores the task and forces a redraw; otherwise it posts the task to the next
 * animation frame. onDraw runs and clears the task, and it schedules removal of the listener once
 * the reporter's flag is set or the deadline passes.
 */
package b

import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewTreeObserver
import app.zalsanix.shop.MainActivity
import java.util.concurrent.Executor

class DrawDeferrer(val activity: MainActivity) : ViewTreeObserver.OnDrawListener, Runnable, Executor {
    /**
     * Only one task is held; a second execute before a draw replaces the first.
     */
    var pending: Runnable? = null

    /**
     * Guards against adding the listener twice.
     */
    var drawing = false

    // After this deadline the listener is removed even if nothing was posted.
    val deadline = SystemClock.uptimeMillis() + 10_000

    fun addDrawListener(decor: View) {
        if (!drawing) {
            drawing = true
            decor.viewTreeObserver.addOnDrawListener(this)
        }
    }

    override fun execute(runnable: Runnable) {
        pending = runnable
        val decor = activity.window.decorView
        if (drawing) {
            // invalidate is only valid on the main thread, so other threads use postInvalidate;
            // either redraw leads to onDraw.
            if (Looper.myLooper() == Looper.getMainLooper()) decor.invalidate() else decor.postInvalidate()
        } else {
            decor.postOnAnimation {
                pending?.run()
                pending = null
            }
        }
    }

    override fun onDraw() {
        val runnable = pending
        if (runnable != null) {
            runnable.run()
            pending = null
            // Stop listening for draws once the reporter's flag is set.
            val reporter = activity.j.value as o_2
            val disabled = synchronized(reporter.a) { reporter.b }
            if (disabled) {
                drawing = false
                // Removal is posted rather than done here, because the observer rejects removing a
                // draw listener during draw dispatch; run then removes it.
                activity.window.decorView.post(this)
            }
        } else if (SystemClock.uptimeMillis() > deadline) {
            drawing = false
            activity.window.decorView.post(this)
        }
    }

    override fun run() {
        activity.window.decorView.viewTreeObserver.removeOnDrawListener(this)
    }
}
