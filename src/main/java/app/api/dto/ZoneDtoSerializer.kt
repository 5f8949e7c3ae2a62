/*
 * Converts ZoneDto to and from any kotlinx.serialization format as a structure of six elements,
 * with the indices 0 to 5 fixed by the descriptor and shared by childSerializers, serialize and
 * deserialize. Boundary is the one optional element and is carried as a raw JsonObject, so its
 * contents pass through without any schema check. On output a null boundary is skipped unless the
 * format asks for defaults. On input the decode loop fills locals in any order, marks each index
 * in a bit mask and throws unless all five required elements were seen; createdAt is handled as a
 * plain string and never parsed.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.api.dto

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeDecoder.Companion.DECODE_DONE
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

public object ZoneDtoSerializer: GeneratedSerializer<ZoneDto> {
    override public val descriptor: SerialDescriptor = run {
        val record = PluginGeneratedSerialDescriptor("app.zalsanix.shared.api.dto.ZoneDto", ZoneDtoSerializer, 6)
        record.addElement("id", false)
        record.addElement("name", false)
        record.addElement("city", false)
        // Marked optional (true) to match the null default, so input without a boundary is
        // accepted.
        record.addElement("boundary", true)
        record.addElement("isActive", false)
        record.addElement("createdAt", false)
        record
    }

    override public fun childSerializers(): Array<KSerializer<*>> {
        // boundary uses the nullable JsonObject serializer, so an explicit null in input decodes as null.
        return arrayOf(StringSerializer, StringSerializer, StringSerializer, JsonObject.serializer().nullable, BooleanSerializer, StringSerializer)
    }

    override public fun serialize(encoder: Encoder, `value`: ZoneDto) {
        val compositeOutput: CompositeEncoder  = encoder.beginStructure(descriptor)
        compositeOutput.encodeStringElement(descriptor, 0,  `value`.id)
        compositeOutput.encodeStringElement(descriptor, 1,  `value`.name)
        compositeOutput.encodeStringElement(descriptor, 2,  `value`.city)
        // A null boundary is written only when the format requests defaults; otherwise the key is
        // left out.
        if (compositeOutput.shouldEncodeElementDefault(descriptor, 3 ) || `value`.boundary != null) compositeOutput.encodeNullableSerializableElement(descriptor, 3, JsonObject.serializer(),  `value`.boundary)
        compositeOutput.encodeBooleanElement(descriptor, 4,  `value`.isActive)
        compositeOutput.encodeStringElement(descriptor, 5,  `value`.createdAt)
        compositeOutput.endStructure(descriptor)
    }

    override public fun deserialize(decoder: Decoder): ZoneDto {
        var index: Int
        var bitMask0: Int = 0
        var local0: String? = null
        var local1: String? = null
        var local2: String? = null
        var local3: JsonObject? = null
        // isActive is a primitive, so it starts as false; only bit 0b10000 shows whether it was
        // actually read.
        var local4: Boolean = false
        var local5: String? = null
        val compositeInput: CompositeDecoder = decoder.beginStructure(descriptor)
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
                    local2 = compositeInput.decodeStringElement(descriptor, 2)
                    bitMask0 = bitMask0 or 0b100

                }

                3 -> {
                    local3 = compositeInput.decodeNullableSerializableElement(descriptor, 3, JsonObject.serializer(), local3)
                    bitMask0 = bitMask0 or 0b1000

                }

                4 -> {
                    local4 = compositeInput.decodeBooleanElement(descriptor, 4)
                    bitMask0 = bitMask0 or 0b10000

                }

                5 -> {
                    local5 = compositeInput.decodeStringElement(descriptor, 5)
                    bitMask0 = bitMask0 or 0b100000

                }

                else -> throw UnknownFieldException(index)
            }
        }
        // Example: input with every key except boundary gives mask 0b110111, which equals the
        // required mask and passes with boundary left null; dropping isActive as well gives
        // 0b100111 and throws.
        compositeInput.endStructure(descriptor)
        // Every field except the optional boundary must have been read.
        if ((bitMask0 and 0b110111) != 0b110111) throwMissingFieldException(bitMask0, 0b110111, descriptor)
        // The !! operators cannot fail after the mask check, and the false placeholder for
        // isActive is never used, because its bit is required.
        return ZoneDto(
            id = local0!!,
            name = local1!!,
            city = local2!!,
            boundary = local3,
            isActive = local4,
            createdAt = local5!!,
        )
    }
}
