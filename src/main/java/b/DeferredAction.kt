/*
 * Delivers a deferred result for requestCode. Action 0 reports a failed intent-sender launch to
 * the receiver. Any other action hands requestCode and payload to i on the target's b.
 */
package b

import android.content.Intent
import android.content.IntentSender
import n1.a_2

class DeferredAction(
    val requestCode: Int,
    val action: Int,
    val target: Any?,
    val payload: Any?
) : Runnable {
    override fun run() {
        if (action == 0) {
            val receiver = target as l_2
            val exception = payload as IntentSender.SendIntentException
            val intent = Intent()
                .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", exception)
            // Result code 0 goes with an intent that carries the exception under the
            // sender-request extra.
            receiver.a(requestCode, 0, intent)
        } else {
            (target as a_2).b.i(requestCode, payload)
        }
    }
}
