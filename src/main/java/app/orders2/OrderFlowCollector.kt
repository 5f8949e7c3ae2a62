package app.orders2

import callbacks.HostCollector
import kotlinx.coroutines.flow.SharedFlow
import material.MessageHost

public class OrderFlowCollector(
    public val flow: SharedFlow<Any?>,
    public val collector: MessageHost
) {
    /**
     * Suspends for as long as the caller's scope lives, because collecting a SharedFlow never
     * completes normally.
     */
    public suspend operator fun invoke(): Nothing {
        flow.collect(HostCollector(3, collector))
    }
}
