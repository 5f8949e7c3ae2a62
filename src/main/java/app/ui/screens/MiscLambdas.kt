/*
 * Provides a single two-argument function object whose `kind` selects one of several unrelated
 * bodies. Kinds 0 to 2 emit composable content, using p1 as the Composer and p2 as the changed
 * flags. Other kinds fold over CoroutineContext values, look up serializers, count, or compute a
 * retry delay. Results are returned as Any?, so composable kinds return Unit, and any kind without
 * a branch returns p1.
 */
package app.ui.screens

import G.E3_2
import G.O0_2
import T3.g_2
import androidx.compose.runtime.Composer
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.min
import kotlin.math.pow
import kotlin.reflect.KClass
import kotlinx.serialization.SerializersKt
import kotlinx.serialization.builtins.BuiltinSerializersKt
import p2.S_2
import q3.o0_2

class MiscLambdas(val kind : Int) : (Any?, Any?) -> Any? {
    /**
     * The configuration argument is not used; this constructor always builds kind 8.
     */
    constructor(configuration: S_2) : this(8)

    override fun invoke(p1: Any?, p2: Any?) : Any?  {
        return when (kind) {
            0 -> {
                val composer = p1 as Composer
                if(p2 as Int and 0b11 == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    E3_2.b("رفع التحويل", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 131070)
                }
            }
            1 -> {
                val composer = p1 as Composer
                if(p2 as Int and 0b11 == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    O0_2.b(g_2.x(), "رجوع", null, 0L, composer, 48, 12)
                }
            }
            2 -> {
                val composer = p1 as Composer
                if (p2 as Int and 0b11 == 2 && composer.skipping ) {
                    composer.skipToGroupEnd()
                } else {
                    E3_2.b("رقم العملية", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 131070)
                }
            }
            3 -> {
                val acc = p1 as String
                val element = p2 as CoroutineContext.Element
                // Joins elements with ", " and adds no separator before the first one. For
                // example, "" and A give "A", then "A" and B give "A, B".
                if (acc.length == 0) element.toString() else "$acc, $element"
            }
            4 -> {
                val acc = p1 as CoroutineContext
                val element = p2 as CoroutineContext.Element
                // The element's key is removed first, so an element already present is replaced
                // rather than duplicated. If nothing else remains, the element is returned alone.
                val removed = acc.minusKey(element.key)
                if (removed === EmptyCoroutineContext) {
                    element
                } else {
                    // When an interceptor remains, it is taken out and passed as the first
                    // argument to U2.b_2, ahead of the element and any other elements left.
                    val interceptor = removed[ContinuationInterceptor]
                    if (interceptor == null) {
                        U2.b_2(element, removed)
                    } else {
                        val left = removed.minusKey(ContinuationInterceptor)
                        if (left === EmptyCoroutineContext) {
                            U2.b_2(interceptor, element)
                        } else {
                            U2.b_2(interceptor, U2.b_2(element, left))
                        }
                    }
                }
            }
            5 -> {
                val clazz = p1 as KClass<*>
                val types = p2 as List<*>
                // Serializers for the type arguments are looked up first. The !! throws
                // NullPointerException if that lookup returns null.
                val serializers = SerializersKt.e(H3.c_2.a, types, true)
                SerializersKt.a(clazz, serializers!!, I3.n_2(1, types))
            }
            6 -> {
                val clazz = p1 as KClass<*>
                val types = p2 as List<*>
                val serializers = SerializersKt.e(H3.c_2.a, types, true)
                val serializer = SerializersKt.a(clazz, serializers!!, I3.n_2(2, types))
                // Differs from kind 5 by the 2 passed to I3.n_2 and by the extra
                // BuiltinSerializersKt.c call. A null serializer stays null.
                if (serializer != null) BuiltinSerializersKt.c(serializer) else null
            }
            7 -> Unit
            9 -> p1
            10 -> (p1 as CoroutineContext) + (p2 as CoroutineContext.Element)
            11 -> (p1 as CoroutineContext) + (p2 as CoroutineContext.Element)
            12 -> (p1 as Int) + 1
            // Counts thread context elements; a zero count is replaced by the element itself
            13 -> if (p2 is o0_2) {
                val count = p1 as? Int ?: 1
                // A p1 that is not an Int counts as 1, so it returns 2. For example, p1 = 0 gives
                // p2, and p1 = 3 gives 4.
                if (count == 0) p2 else count + 1
            } else {
                p1
            }
            // Keeps the first non-null o0_2: p1 when it is set, otherwise p2 if p2 is an o0_2,
            // otherwise null.
            14 -> (p1 as o0_2?) ?: (p2 as? o0_2)
            // The delay doubles per attempt, starting at 1000 ms and capped at 60000 ms, before
            // i3.d_2.e.f() is added. For example, attempt 1 gives 1000, attempt 4 gives 8000, and
            // attempt 7 gives 64000, which is capped to 60000. Attempt 0 gives 500.
            8 -> min(
                (2.0.pow((p2 as Int) - 1) * 1000L).toLong(), 60_000L
            ) + i3.d_2.e.f()
            else -> p1
        }
    }
}
