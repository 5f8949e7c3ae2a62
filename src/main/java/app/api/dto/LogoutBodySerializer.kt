/*
 * Converts LogoutBody to and from any kotlinx.serialization format as a structure with one
 * required string element at index 0. Serialize always writes the session id. Deserialize loops
 * until the decoder reports the end, stores the string, and sets bit 0 of a mask, so the check
 * after the loop can reject input that has no sessionId.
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

public object LogoutBodySerializer: GeneratedSerializer<LogoutBody> {
    override public val descriptor: SerialDescriptor = run {
        val record = PluginGeneratedSerialDescriptor("app.zalsanix.shared.api.dto.LogoutBody", LogoutBodySerializer, 1)
        record.addElement("sessionId", false)
        record
    }

    override public fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(StringSerializer)
    }

    override public fun serialize(encoder: Encoder, `value`: LogoutBody) {
        val compositeOutput: CompositeEncoder  = encoder.beginStructure(descriptor)
        compositeOutput.encodeStringElement(descriptor, 0,  `value`.sessionId)
        compositeOutput.endStructure(descriptor)
    }

    override public fun deserialize(decoder: Decoder): LogoutBody {
        var index: Int
        var bitMask0: Int = 0
        var local0: String? = null
        val compositeInput: CompositeDecoder = decoder.beginStructure(descriptor)
        loop@while(true) {
            // Any index other than 0 or the end marker throws UnknownFieldException; a repeated
            // sessionId keeps the last value read.
            index = compositeInput.decodeElementIndex(descriptor)
            when (index) {
                DECODE_DONE -> break@loop

                0 -> {
                    local0 = compositeInput.decodeStringElement(descriptor, 0)
                    bitMask0 = bitMask0 or 0b1

                }

                else -> throw UnknownFieldException(index)
            }
        }
        // The structure is closed before the required-field check, so a missing field is only
        // reported after decoding has finished.
        compositeInput.endStructure(descriptor)
        // The session id is required.
        if ((bitMask0 and 0b1) != 0b1) throwMissingFieldException(bitMask0, 0b1, descriptor)
        // The !! cannot fail because the mask check proves the id was read.
        return LogoutBody(
            sessionId = local0!!,
        )
    }
}
