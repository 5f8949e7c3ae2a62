// Uses the serialization plugin's internal serializers and descriptor directly.
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.api.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.UnknownFieldException

/**
 * The three required elements sit at fixed indices (0 requestId, 1 channel, 2 expiresInSeconds),
 * and the descriptor, childSerializers, serialize and deserialize all use them.
 */
object RequestOtpResponseSerializer : GeneratedSerializer<RequestOtpResponse> {
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.zalsanix.shared.api.dto.RequestOtpResponse",
      this, 3).apply {
    addElement("requestId", isOptional = false)
    addElement("channel", isOptional = false)
    addElement("expiresInSeconds", isOptional = false)
  }

  /**
   * IntSerializer at index 2 matches the encodeIntElement and decodeIntElement calls for
   * expiresInSeconds.
   */
  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer, StringSerializer,
      IntSerializer)

  /**
   * Every element is written each time, because none of them is optional.
   */
  override fun serialize(encoder: Encoder, `value`: RequestOtpResponse) {
    val output = encoder.beginStructure(descriptor)
    output.encodeStringElement(descriptor, 0, value.requestId)
    output.encodeStringElement(descriptor, 1, value.channel)
    output.encodeIntElement(descriptor, 2, value.expiresInSeconds)
    output.endStructure(descriptor)
  }

  /**
   * Fields are decoded in the order the input presents them, and each one sets a bit in mask:
   * requestId 1, channel 2, expiresInSeconds 4.
   */
  override fun deserialize(decoder: Decoder): RequestOtpResponse {
    val input = decoder.beginStructure(descriptor)

    var requestId: String? = null
    var channel: String? = null
    // The 0 is only a starting value for the primitive; the mask check below rejects input where
    // it was never read, so any 0 in the result came from the input.
    var expiresInSeconds: Int = 0

    var index = 1
    var mask = 0
    while (index != 0) {
      index = when (val i = input.decodeElementIndex(descriptor)) {
        CompositeDecoder.DECODE_DONE -> 0
        0 -> {
          requestId = input.decodeStringElement(descriptor, i)
          mask = mask or 1
          1
        }
        1 -> {
          channel = input.decodeStringElement(descriptor, i)
          mask = mask or 2
          1
        }
        2 -> {
          expiresInSeconds = input.decodeIntElement(descriptor, i)
          mask = mask or 4
          1
        }
        else -> throw UnknownFieldException(i)
      }
    }

    // endStructure runs before the required-field check, so the decoder has finished the structure
    // even when a field turns out to be missing.
    input.endStructure(descriptor)

    // All three fields are required.
    if (7 != (mask and 7)) throwMissingFieldException(mask, 7, descriptor)

    // This is reached only when mask and 7 equals 7; if channel is absent, mask is 1 + 4 = 5, 5 ≠
    // 7, and throwMissingFieldException is thrown instead.
    return RequestOtpResponse(
      requestId = requestId!!,
      channel = channel!!,
      expiresInSeconds = expiresInSeconds,
    )
  }
}
