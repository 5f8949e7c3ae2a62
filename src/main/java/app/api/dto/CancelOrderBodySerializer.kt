// Uses the serialization plugin's internal serializers and descriptor directly.
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.api.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.UnknownFieldException

/**
 * The class has a single optional element at index 0, and the descriptor, childSerializers and
 * both methods all address it by that index.
 */
object CancelOrderBodySerializer : GeneratedSerializer<CancelOrderBody> {
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.zalsanix.shared.api.dto.CancelOrderBody",
      this, 1).apply {
    // reason is optional because it has a default, so input without it still decodes.
    addElement("reason", isOptional = true)
  }

  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer.nullable)

  override fun serialize(encoder: Encoder, `value`: CancelOrderBody) {
    val output = encoder.beginStructure(descriptor)
    // A null reason is left out unless the format asks to encode defaults, while a non-null reason
    // is always written.
    if (output.shouldEncodeElementDefault(descriptor, 0) || value.reason != null)
        output.encodeNullableSerializableElement(descriptor, 0, StringSerializer, value.reason)
    output.endStructure(descriptor)
  }

  /**
   * There is no missing-field check, so input with no elements leaves reason null, which matches
   * the class default.
   */
  override fun deserialize(decoder: Decoder): CancelOrderBody {
    val input = decoder.beginStructure(descriptor)

    var reason: String? = null

    // index starts at 1 so the loop runs; DECODE_DONE returns 0 and ends it, and any index other
    // than 0 throws UnknownFieldException.
    var index = 1
    var mask = 0
    while (index != 0) {
      index = when (val i = input.decodeElementIndex(descriptor)) {
        CompositeDecoder.DECODE_DONE -> 0
        0 -> {
          // Nullable decoding accepts an explicit null in the input as well as a string.
          reason = input.decodeNullableSerializableElement(descriptor, i, StringSerializer, reason)
          mask = mask or 1
          1
        }
        else -> throw UnknownFieldException(i)
      }
    }

    input.endStructure(descriptor)

    return CancelOrderBody(
      reason = reason,
    )
  }
}
