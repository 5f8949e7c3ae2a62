/*
 * Exposes an activity's platform back-invoked dispatcher through one static accessor.
 */
package b

import android.app.Activity
import android.window.OnBackInvokedDispatcher

object BackDispatcherHelper {
    fun dispatcherOf(activity: Activity): OnBackInvokedDispatcher = activity.onBackInvokedDispatcher
}
