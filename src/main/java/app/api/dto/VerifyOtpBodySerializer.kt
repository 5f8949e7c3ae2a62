/*
 * Converts VerifyOtpBody to and from any kotlinx.serialization format as a structure of two
 * required strings, phone at index 0 and code at index 1. Serialize writes both in that order.
 * Deserialize accepts them in any order, tracks each in one bit of a mask and rejects input that
 * is missing either. Both elements use StringSerializer, so swapping their positions in the
 * descriptor would swap the fields unless serialize and deserialize are changed to match.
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
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

public object VerifyOtpBodySerializer: GeneratedSerializer<VerifyOtpBody> {
    override public val descriptor: SerialDescriptor = run {
        val record = PluginGeneratedSerialDescriptor("app.zalsanix.shared.api.dto.VerifyOtpBody", VerifyOtpBodySerializer, 2)
        record.addElement("phone", false)
        record.addElement("code", false)
        record
    }

    override public fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(StringSerializer, StringSerializer)
    }

    override public fun serialize(encoder: Encoder, `value`: VerifyOtpBody) {
        val compositeOutput: CompositeEncoder  = encoder.beginStructure(descriptor)
        compositeOutput.encodeStringElement(descriptor, 0,  `value`.phone)
        compositeOutput.encodeStringElement(descriptor, 1,  `value`.code)
        compositeOutput.endStructure(descriptor)
    }

    override public fun deserialize(decoder: Decoder): VerifyOtpBody {
        var index: Int
        var bitMask0: Int = 0
        var local0: String? = null
        var local1: String? = null
        val compositeInput: CompositeDecoder = decoder.beginStructure(descriptor)
        loop@while(true) {
            // Each pass asks the decoder for the next element index; DECODE_DONE ends the loop and
            // any index above 1 throws UnknownFieldException.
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

                else -> throw UnknownFieldException(index)
            }
        }
        // For example, input with only phone gives mask 0b01, which fails the 0b11 check below and
        // throws a missing-field exception naming the absent element.
        compositeInput.endStructure(descriptor)
        // Both fields are required.
        if ((bitMask0 and 0b11) != 0b11) throwMissingFieldException(bitMask0, 0b11, descriptor)
        // The !! operators cannot fail, because the mask check proves both locals were set.
        return VerifyOtpBody(
            phone = local0!!,
            code = local1!!,
        )
    }
}
