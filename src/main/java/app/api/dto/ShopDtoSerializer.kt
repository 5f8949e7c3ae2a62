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
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.DoubleSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.UnknownFieldException

/**
 * The twelve element indices 0 to 11 come from the addElement order, and childSerializers,
 * serialize and deserialize all address elements by these numbers. Adding or reordering a field
 * therefore means updating each of them and the count 12.
 */
object ShopDtoSerializer : GeneratedSerializer<ShopDto> {
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.zalsanix.shared.api.dto.ShopDto", this,
      12).apply {
    addElement("id", isOptional = false)
    addElement("ownerUserId", isOptional = false)
    addElement("name", isOptional = false)
    addElement("phone", isOptional = false)
    addElement("zoneId", isOptional = false)
    // Indices 5, 6 and 7 are the only optional elements, matching the null defaults of lat, lng
    // and storefrontPhotoUrl in ShopDto.
    addElement("lat", isOptional = true)
    addElement("lng", isOptional = true)
    addElement("storefrontPhotoUrl", isOptional = true)
    addElement("trustTier", isOptional = false)
    addElement("codCap", isOptional = false)
    addElement("isActive", isOptional = false)
    addElement("createdAt", isOptional = false)
  }

  /**
   * Entries line up with the descriptor indices; the three optional elements use nullable
   * serializers, and codCap at index 9 uses MoneyDtoSerializer, the same one used in serialize and
   * deserialize.
   */
  override fun childSerializers(): Array<KSerializer<*>> =
      arrayOf(StringSerializer, StringSerializer, StringSerializer, StringSerializer, StringSerializer,
      DoubleSerializer.nullable, DoubleSerializer.nullable, StringSerializer.nullable, StringSerializer,
      MoneyDtoSerializer, BooleanSerializer, StringSerializer)

  /**
   * Required elements are always written. Each optional one is written when it is non-null or when
   * the format asks to encode defaults, so a shop without coordinates leaves out lat and lng by
   * default.
   */
  override fun serialize(encoder: Encoder, `value`: ShopDto) {
    val output = encoder.beginStructure(descriptor)
    output.encodeStringElement(descriptor, 0, value.id)
    output.encodeStringElement(descriptor, 1, value.ownerUserId)
    output.encodeStringElement(descriptor, 2, value.name)
    output.encodeStringElement(descriptor, 3, value.phone)
    output.encodeStringElement(descriptor, 4, value.zoneId)
    if (output.shouldEncodeElementDefault(descriptor, 5) || value.lat != null)
        output.encodeNullableSerializableElement(descriptor, 5, DoubleSerializer, value.lat)
    if (output.shouldEncodeElementDefault(descriptor, 6) || value.lng != null)
        output.encodeNullableSerializableElement(descriptor, 6, DoubleSerializer, value.lng)
    if (output.shouldEncodeElementDefault(descriptor, 7) || value.storefrontPhotoUrl != null)
        output.encodeNullableSerializableElement(descriptor, 7, StringSerializer, value.storefrontPhotoUrl)
    output.encodeStringElement(descriptor, 8, value.trustTier)
    output.encodeSerializableElement(descriptor, 9, MoneyDtoSerializer, value.codCap)
    output.encodeBooleanElement(descriptor, 10, value.isActive)
    output.encodeStringElement(descriptor, 11, value.createdAt)
    output.endStructure(descriptor)
  }

  /**
   * Fields are filled in whatever order decodeElementIndex returns them, and each index i sets bit
   * 2^i in mask, from 1 for id up to 2048 for createdAt.
   */
  override fun deserialize(decoder: Decoder): ShopDto {
    val input = decoder.beginStructure(descriptor)

    var id: String? = null
    var ownerUserId: String? = null
    var name: String? = null
    var phone: String? = null
    var zoneId: String? = null
    var lat: Double? = null
    var lng: Double? = null
    var storefrontPhotoUrl: String? = null
    var trustTier: String? = null
    var codCap: MoneyDto? = null
    // isActive is a primitive with a starting value of false, and the mask check requires bit
    // 1024, so the result only ever holds a decoded value.
    var isActive: Boolean = false
    var createdAt: String? = null

    var index = 1
    var mask = 0
    while (index != 0) {
      // Any index outside 0 to 11 throws UnknownFieldException.
      index = when (val i = input.decodeElementIndex(descriptor)) {
        CompositeDecoder.DECODE_DONE -> 0
        0 -> {
          id = input.decodeStringElement(descriptor, i)
          mask = mask or 1
          1
        }
        1 -> {
          ownerUserId = input.decodeStringElement(descriptor, i)
          mask = mask or 2
          1
        }
        2 -> {
          name = input.decodeStringElement(descriptor, i)
          mask = mask or 4
          1
        }
        3 -> {
          phone = input.decodeStringElement(descriptor, i)
          mask = mask or 8
          1
        }
        4 -> {
          zoneId = input.decodeStringElement(descriptor, i)
          mask = mask or 16
          1
        }
        5 -> {
          // Nullable decoding lets the input carry an explicit null for lat as well as leave it
          // out.
          lat = input.decodeNullableSerializableElement(descriptor, i, DoubleSerializer, lat)
          mask = mask or 32
          1
        }
        6 -> {
          lng = input.decodeNullableSerializableElement(descriptor, i, DoubleSerializer, lng)
          mask = mask or 64
          1
        }
        7 -> {
          storefrontPhotoUrl = input.decodeNullableSerializableElement(descriptor, i, StringSerializer,
              storefrontPhotoUrl)
          mask = mask or 128
          1
        }
        8 -> {
          trustTier = input.decodeStringElement(descriptor, i)
          mask = mask or 256
          1
        }
        9 -> {
          codCap = input.decodeSerializableElement(descriptor, i, MoneyDtoSerializer, codCap)
          mask = mask or 512
          1
        }
        10 -> {
          isActive = input.decodeBooleanElement(descriptor, i)
          mask = mask or 1024
          1
        }
        11 -> {
          createdAt = input.decodeStringElement(descriptor, i)
          mask = mask or 2048
          1
        }
        else -> throw UnknownFieldException(i)
      }
    }

    // The structure is closed before validation, so the required-field check sees every element
    // the input supplied.
    input.endStructure(descriptor)

    // Every field except lat, lng and storefrontPhotoUrl is required.
    if (3871 != (mask and 3871)) throwMissingFieldException(mask, 3871, descriptor)

    // This is reached only after the mask test. 3871 is 1+2+4+8+16 for indices 0 to 4 plus
    // 256+512+1024+2048 for indices 8 to 11, leaving out 32, 64 and 128. For example, input with
    // every field except createdAt gives mask and 3871 = 1823 ≠ 3871, so
    // throwMissingFieldException is thrown and no !! runs.
    return ShopDto(
      id = id!!,
      ownerUserId = ownerUserId!!,
      name = name!!,
      phone = phone!!,
      zoneId = zoneId!!,
      lat = lat,
      lng = lng,
      storefrontPhotoUrl = storefrontPhotoUrl,
      trustTier = trustTier!!,
      codCap = codCap!!,
      isActive = isActive,
      createdAt = createdAt!!,
    )
  }
}
