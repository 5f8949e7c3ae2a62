/*
 * Bundles many single-argument functions into one function object, and the constructor's id fixes
 * which body runs. Each body first casts its argument to the type it expects, so a mismatched
 * argument throws instead of producing a value. Results vary by branch: a length, an entity id, a
 * copied state, a formatted string or serializer, or Unit after a builder is changed in place. Ids
 * 0 to 28 each have their own branch, and every other id falls to the final branch.
 */
package app.lambda

import E3.a0_2
import E3.d0_2
import F3.m_2
import H.t_2
import I3.v_2
import I3.w_2
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import app.cash.sqldelight.driver.android.AndroidStatement
import app.ui.CartLine
import app.ui.CatalogItem
import app.ui.OrderLine
import app.ui.OrderSummary
import app.ui.OutboxOrder
import app.ui.ScreenState
import app.ui.Shop
import app.ui.Wholesaler
import app.ui.Zone
import io.ktor.client.engine.okhttp.OkHttpConfig
import io.ktor.client.engine.okhttp.OkHttpEngine
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlinx.serialization.SerializersKt
import kotlinx.serialization.builtins.BuiltinSerializersKt
import p2.p_2
import p2.q_2
import s0.P_2
import y2.y_2

/** Several one-argument lambdas in one class; [id] selects which body runs. */
public class SwitchLambda(public val id: Int) : (Any?) -> Any? {
  /**
   * Because id never changes, every call on one instance takes the same branch, whatever it is
   * given.
   */
  public override fun invoke(o: Any?): Any? = when (id) {
    0 -> (o as CharSequence).length
    1 -> (o as y_2).a.length
    2 -> {
      val builder = o as F3.g_2
      builder.c = true
      builder.d = false
      Unit
    }
    3 -> {
      // A KClass classifier is quoted through h_2.c(); any other classifier quotes the whole
      // type's own string form, giving "'<type>'".
      val type = o as KType
      val classifier = type.classifier
      if (classifier is KClass<*>) {
        "'" + (classifier as kotlin.jvm.internal.h_2).c() + "'"
      } else {
        "'$type'"
      }
    }
    4 -> {
      val builder = o as F3.g_2
      builder.a = true
      builder.d = true
      builder.i = true
      builder.j = true
      Unit
    }
    5 -> {
      val builder = o as C3.a_2
      C3.a_2.a(builder, "JsonPrimitive", m_2(a0_2(1)))
      C3.a_2.a(builder, "JsonNull", m_2(a0_2(2)))
      C3.a_2.a(builder, "JsonLiteral", m_2(a0_2(3)))
      C3.a_2.a(builder, "JsonObject", m_2(a0_2(4)))
      C3.a_2.a(builder, "JsonArray", m_2(a0_2(5)))
      Unit
    }
    6 -> {
      // Yields key, then ':', then value's string form; the key goes through G3.D.a before the
      // colon is appended.
      @Suppress("UNCHECKED_CAST")
      val (key, value) = o as Map.Entry<String, kotlinx.serialization.json.b_2>
      val builder = StringBuilder()
      G3.D.a(builder, key)
      builder.append(':').append(value).toString()
    }
    // Copies the state with error cleared and loading off, leaving every other field unchanged.
    7 -> (o as ScreenState).copy(error = null, isLoading = false)
    8 -> (o as CatalogItem).id
    9 -> (o as CartLine).id
    10 -> (o as OrderSummary).id
    11 -> (o as Shop).id
    12 -> (o as Zone).id
    // Prefixes the outbox id, so id "7" yields "local:7".
    13 -> "local:" + (o as OutboxOrder).id
    14 -> (o as OrderLine).id
    15 -> (o as CatalogItem).id
    16 -> (o as Wholesaler).id
    17 -> {
      // Branches 17, 19, 26 and 27 only check the argument's type or non-nullness and discard it.
      o as String
      Unit
    }
    18 -> o as R1.g_2
    19 -> {
      o as P_2
      Unit
    }
    20 -> {
      val entry = o as a4.j_2
      a4.h_2.i
      Z3.j_2.d(entry.a)
    }
    21 -> {
      o as a4.j_2
      true
    }
    22 -> AndroidSqliteDriver.o(o as AndroidStatement)
    23 -> OkHttpConfig.a(o as v_2)
    24 -> OkHttpEngine.o(o as w_2)
    25 -> {
      val client = o as k2.c_2
      q_2.a
      client.i.f(u2.f_2.j, t_2(3, null, 2))
      val pipeline = client.j
      val phase = v2.a_2.k
      pipeline.f(phase, p_2(client, null))
      pipeline.f(phase, t_2(3, null, 3))
      Unit
    }
    26 -> {
      o as n2.i_2
      Unit
    }
    27 -> {
      o!!
      Unit
    }
    28 -> {
      // Uses SerializersKt.d first, and falls back to d_2 only when d0_2.g accepts the class; null
      // when neither applies.
      val kClass = o as KClass<*>
      SerializersKt.d(kClass)
          ?: if (d0_2.g(kClass)) kotlinx.serialization.d_2(kClass) else null
    }
    else -> {
      val kClass = o as KClass<*>
      val serializer = SerializersKt.d(kClass)
          ?: if (d0_2.g(kClass)) kotlinx.serialization.d_2(kClass) else null
      // Wraps only a found serializer, so a missing one stays null.
      if (serializer != null) BuiltinSerializersKt.c(serializer) else null
    }
  }
}
