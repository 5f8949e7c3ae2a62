/*
 * Serves as a default factory whose invocation always throws IllegalStateException.
 */
package androidx.lifecycle.compose

import kotlin.jvm.functions.Function0

object LocalLifecycleOwnerDefault : Function0<Nothing> {
    override fun invoke(): Nothing {
        error("CompositionLocal LocalLifecycleOwner not present")
    }
}
