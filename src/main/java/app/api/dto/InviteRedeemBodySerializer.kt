/*
 * Converts InviteRedeemBody to and from any kotlinx.serialization format as a structure of four
 * elements. The descriptor fixes the element names and the indices 0 to 3, and childSerializers,
 * serialize and deserialize all address elements by those same indices, so their order has to stay
 * in step with one another. Only name is marked optional: on output it is left out when null
 * unless the format asks for defaults, and on input it stays null when absent. Decoding collects
 * fields in any order into locals, records each index it sees in a bit mask, and throws when code,
 * phone or pin is missing.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.api.dto

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeDecoder.Companion.DECODE_DONE
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

public object InviteRedeemBodySerializer: GeneratedSerializer<InviteRedeemBody> {
    override public val descriptor: SerialDescriptor = run {
        val record = PluginGeneratedSerialDescriptor("app.zalsanix.shared.api.dto.InviteRedeemBody", InviteRedeemBodySerializer, 4)
        record.addElement("code", false)
        record.addElement("phone", false)
        record.addElement("name", true)
        record.addElement("pin", false)
        record
    }

    override public fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(StringSerializer, StringSerializer, StringSerializer.nullable, StringSerializer)
    }

    override public fun serialize(encoder: Encoder, `value`: InviteRedeemBody) {
        val compositeOutput: CompositeEncoder  = encoder.beginStructure(descriptor)
        compositeOutput.encodeStringElement(descriptor, 0,  `value`.code)
        compositeOutput.encodeStringElement(descriptor, 1,  `value`.phone)
        // The name is written when it is non-null or when the format requests default values, so a
        // null name is usually omitted from the output.
        if (compositeOutput.shouldEncodeElementDefault(descriptor, 2 ) || `value`.name != null) compositeOutput.encodeNullableSerializableElement(descriptor, 2, StringSerializer,  `value`.name)
        compositeOutput.encodeStringElement(descriptor, 3,  `value`.pin)
        compositeOutput.endStructure(descriptor)
    }

    override public fun deserialize(decoder: Decoder): InviteRedeemBody {
        var index: Int
        // Bit i is set once element i has been read; for example, input with code, phone and pin
        // but no name gives 0b1011.
        var bitMask0: Int = 0
        var local0: String? = null
        var local1: String? = null
        var local2: String? = null
        var local3: String? = null
        val compositeInput: CompositeDecoder = decoder.beginStructure(descriptor)
        loop@while(true) {
            // Elements come in whatever order the input has them; a repeated key overwrites its
            // local and leaves its bit set.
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
                    local2 = compositeInput.decodeNullableSerializableElement(descriptor, 2, StringSerializer, local2)
                    bitMask0 = bitMask0 or 0b100

                }

                3 -> {
                    local3 = compositeInput.decodeStringElement(descriptor, 3)
                    bitMask0 = bitMask0 or 0b1000

                }

                else -> throw UnknownFieldException(index)
            }
        }
        compositeInput.endStructure(descriptor)
        // Every field except the optional name must have been read.
        if ((bitMask0 and 0b1011) != 0b1011) throwMissingFieldException(bitMask0, 0b1011, descriptor)
        // The !! operators cannot fail here, because the mask check above proves code, phone and
        // pin were assigned; input missing pin leaves 0b0011 and throws before this point.
        return InviteRedeemBody(
            code = local0!!,
            phone = local1!!,
            name = local2,
            pin = local3!!,
        )
    }
}
