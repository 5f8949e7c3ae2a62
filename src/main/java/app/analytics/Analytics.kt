package app.analytics

import android.util.Log

/**
 * A stand-in for the app's analytics: no analytics service exists here, so each event is written
 * to the log under the tag "Analytics".
 */
class Analytics {
    /** An order went into the outbox from checkout. */
    fun trackOrderSubmitted() {
        Log.i("Analytics", "order_submitted")
    }
}
