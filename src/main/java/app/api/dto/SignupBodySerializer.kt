/*
 * Reads and writes a signup request as a structure of five required string elements: phone, name,
 * shop name, zone and PIN. Encoding writes all five in descriptor order, with no omission rules,
 * because none of them is optional. Decoding accepts them in any order, notes each one in a bit
 * mask, and rejects input missing any of them before building the request. No element is nested,
 * so every value passes through the plain string serializer.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.api.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object SignupBodySerializer : GeneratedSerializer<app.api.dto.SignupBody> {
    /**
     * All five elements are marked non-optional, so decoding has no fallback values.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.zalsanix.shared.api.dto.SignupBody", this, 5).also {
        it.addElement("phone", false)
        it.addElement("name", false)
        it.addElement("shopName", false)
        it.addElement("zoneId", false)
        it.addElement("pin", false)
    }
    /**
     * One string serializer per element, in descriptor order; adding a field means changing this
     * array, the descriptor and both loops together.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer(), String.serializer(), String.serializer(), String.serializer(), String.serializer())
    override fun serialize(encoder: Encoder, value: app.api.dto.SignupBody) {
        val c = encoder.beginStructure(descriptor)
        c.encodeStringElement(descriptor, 0, value.phone)
        c.encodeStringElement(descriptor, 1, value.name)
        c.encodeStringElement(descriptor, 2, value.shopName)
        c.encodeStringElement(descriptor, 3, value.zoneId)
        c.encodeStringElement(descriptor, 4, value.pin)
        c.endStructure(descriptor)
    }
    override fun deserialize(decoder: Decoder): app.api.dto.SignupBody {
        val c = decoder.beginStructure(descriptor)
        var f0: String? = null
        var f1: String? = null
        var f2: String? = null
        var f3: String? = null
        var f4: String? = null
        var bits = 0
        // Each index sets its own bit, 0x1 through 0x10. A repeated key simply overwrites the
        // earlier value and sets the same bit again.
        while (true) when (val index = c.decodeElementIndex(descriptor)) {
            CompositeDecoder.DECODE_DONE -> break
            0 -> { f0 = c.decodeStringElement(descriptor, 0); bits = bits or 0x1 }
            1 -> { f1 = c.decodeStringElement(descriptor, 1); bits = bits or 0x2 }
            2 -> { f2 = c.decodeStringElement(descriptor, 2); bits = bits or 0x4 }
            3 -> { f3 = c.decodeStringElement(descriptor, 3); bits = bits or 0x8 }
            4 -> { f4 = c.decodeStringElement(descriptor, 4); bits = bits or 0x10 }
            else -> throw UnknownFieldException(index)
        }
        c.endStructure(descriptor)
        // The mask 0x1f needs all five bits. Input without zoneId gives bits 0x17, and 0x17 and
        // 0x1f is 0x17, so it throws.
        if ((bits and 0x1f) != 0x1f) throwMissingFieldException(bits, 0x1f, descriptor)
        // The non-null assertions are guarded by the mask check above and cannot fail.
        return app.api.dto.SignupBody(f0!!, f1!!, f2!!, f3!!, f4!!)
    }
}
