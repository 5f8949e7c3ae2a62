/*
 * Converts MoneyDto to and from any kotlinx.serialization format as a structure of three required
 * elements: minor and currency as strings at indices 0 and 1, and exponent as an Int at index 2.
 * The descriptor, childSerializers, serialize and deserialize share these indices, so reordering
 * one of them without the others breaks decoding. Minor stays a string throughout, and this
 * serializer never parses it as a number.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.api.dto

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeDecoder.Companion.DECODE_DONE
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

public object MoneyDtoSerializer: GeneratedSerializer<MoneyDto> {
    override public val descriptor: SerialDescriptor = run {
        val record = PluginGeneratedSerialDescriptor("app.zalsanix.shared.api.dto.MoneyDto", MoneyDtoSerializer, 3)
        record.addElement("minor", false)
        record.addElement("currency", false)
        record.addElement("exponent", false)
        record
    }

    override public fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(StringSerializer, StringSerializer, IntSerializer)
    }

    override public fun serialize(encoder: Encoder, `value`: MoneyDto) {
        val compositeOutput: CompositeEncoder  = encoder.beginStructure(descriptor)
        compositeOutput.encodeStringElement(descriptor, 0,  `value`.minor)
        compositeOutput.encodeStringElement(descriptor, 1,  `value`.currency)
        compositeOutput.encodeIntElement(descriptor, 2,  `value`.exponent)
        compositeOutput.endStructure(descriptor)
    }

    override public fun deserialize(decoder: Decoder): MoneyDto {
        var index: Int
        var bitMask0: Int = 0
        var local0: String? = null
        var local1: String? = null
        // Exponent is a primitive Int, so it starts at 0 instead of null; a real 0 and a missing
        // value can be told apart only by bit 0b100 of the mask.
        var local2: Int = 0
        val compositeInput: CompositeDecoder = decoder.beginStructure(descriptor)
        // Loops until the decoder returns DECODE_DONE; any index above 2 throws
        // UnknownFieldException.
        loop@while(true) {
            index = compositeInput.decodeElementIndex(descriptor)
            when (index) {
                DECODE_DONE -> {
                    break@loop

                }

                0 -> {
                    local0 = compositeInput.decodeStringElement(descriptor, 0)
                    bitMask0 = bitMask0 or 0b1

                }

                1 -> {
                    local1 = compositeInput.decodeStringElement(descriptor, 1)
                    bitMask0 = bitMask0 or 0b10

                }

                2 -> {
                    local2 = compositeInput.decodeIntElement(descriptor, 2)
                    bitMask0 = bitMask0 or 0b100

                }

                else -> throw UnknownFieldException(index)
            }
        }
        // The structure is closed first. Then, for example, input without exponent leaves the mask
        // at 0b011, fails the 0b111 check and throws, so the placeholder 0 never reaches the
        // result.
        compositeInput.endStructure(descriptor)
        // All three fields are required.
        if ((bitMask0 and 0b111) != 0b111) throwMissingFieldException(bitMask0, 0b111, descriptor)
        return MoneyDto(
            minor = local0!!,
            currency = local1!!,
            exponent = local2,
        )
    }
}
