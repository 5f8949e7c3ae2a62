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
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.UnknownFieldException

/**
 * Element indices 0 to 3 are fixed by the descriptor and shared by childSerializers, serialize and
 * deserialize, so adding or moving a field means changing all three together.
 */
object AuthTokensSerializer : GeneratedSerializer<AuthTokens> {
  /**
   * The element count 4 must equal the number of addElement calls below, because each call takes
   * the next index in order.
   */
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.zalsanix.shared.api.dto.AuthTokens", this, 4
).apply {
    addElement("accessToken", isOptional = false)
    addElement("refreshToken", isOptional = false)
    addElement("sessionId", isOptional = false)
    addElement("user", isOptional = false)
  }

  /**
   * The order matches the descriptor indices, with UserDto.serializer() at index 3 for user.
   */
  override fun childSerializers(): Array<KSerializer<*>> =
      arrayOf(StringSerializer, StringSerializer, StringSerializer, UserDto.serializer())

  /**
   * All four elements are written every time in index order, since none of them has a default.
   */
  override fun serialize(encoder: Encoder, `value`: AuthTokens) {
    val output = encoder.beginStructure(descriptor)
    output.encodeStringElement(descriptor, 0, value.accessToken)
    output.encodeStringElement(descriptor, 1, value.refreshToken)
    output.encodeStringElement(descriptor, 2, value.sessionId)
    output.encodeSerializableElement(descriptor, 3, UserDto.serializer(), value.user)
    output.endStructure(descriptor)
  }

  /**
   * Elements are read in whatever order decodeElementIndex yields them, and each one seen sets a
   * bit in mask: accessToken 1, refreshToken 2, sessionId 4, user 8.
   */
  override fun deserialize(decoder: Decoder): AuthTokens {
    val input = decoder.beginStructure(descriptor)

    var accessToken: String? = null
    var refreshToken: String? = null
    var sessionId: String? = null
    var user: UserDto? = null

    // index starts at 1 only so the loop runs at least once; DECODE_DONE sets it to 0 to stop, and
    // any index above 3 throws UnknownFieldException.
    var index = 1
    var mask = 0
    while (index != 0) {
      index = when (val i = input.decodeElementIndex(descriptor)) {
        CompositeDecoder.DECODE_DONE -> 0
        0 -> {
          accessToken = input.decodeStringElement(descriptor, i)
          mask = mask or 1
          1
        }
        1 -> {
          refreshToken = input.decodeStringElement(descriptor, i)
          mask = mask or 2
          1
        }
        2 -> {
          sessionId = input.decodeStringElement(descriptor, i)
          mask = mask or 4
          1
        }
        3 -> {
          user = input.decodeSerializableElement(descriptor, i, UserDto.serializer(), user)
          mask = mask or 8
          1
        }
        else -> throw UnknownFieldException(i)
      }
    }

    input.endStructure(descriptor)

    // All four fields are required.
    if (15 != (mask and 15)) throwMissingFieldException(mask, 15, descriptor)

    // The !! casts are reached only after the mask check: with sessionId absent, mask is 1 + 2 + 8
    // = 11, and 11 and 15 = 11 ≠ 15, so throwMissingFieldException stops decoding first.
    return AuthTokens(
      accessToken = accessToken!!,
      refreshToken = refreshToken!!,
      sessionId = sessionId!!,
      user = user!!,
    )
  }
}
