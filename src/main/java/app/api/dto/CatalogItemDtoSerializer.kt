/*
 * Converts catalog item records to and from any kotlinx.serialization format by walking a
 * ten-element descriptor by index. Encoding writes the elements in descriptor order and leaves out
 * the image link when it is null, unless the encoder is set to encode defaults. Decoding accepts
 * the elements in any order and records each one read in a bit mask. Once the structure ends, it
 * rejects input that lacks any of the nine required elements. The price element is delegated to
 * MoneyDtoSerializer in both directions, so the two serializers must agree on the money shape.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.api.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object CatalogItemDtoSerializer : GeneratedSerializer<app.api.dto.CatalogItemDto> {
    /**
     * The second argument of addElement marks an element optional; only imageUrl (index 9) is, so
     * it is the only one decoding may leave out.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.zalsanix.shared.api.dto.CatalogItemDto", this, 10).also {
        it.addElement("id", false)
        it.addElement("wholesalerId", false)
        it.addElement("zoneId", false)
        it.addElement("name", false)
        it.addElement("unit", false)
        it.addElement("packSize", false)
        it.addElement("price", false)
        it.addElement("isActive", false)
        it.addElement("updatedAt", false)
        it.addElement("imageUrl", true)
    }
    /**
     * Positions must line up with the descriptor indices: index 6 uses MoneyDtoSerializer and index
     * 9 the nullable string serializer.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer(), String.serializer(), String.serializer(), String.serializer(), String.serializer(), Int.serializer(), MoneyDtoSerializer, Boolean.serializer(), String.serializer(), String.serializer().nullable)
    override fun serialize(encoder: Encoder, value: app.api.dto.CatalogItemDto) {
        val c = encoder.beginStructure(descriptor)
        c.encodeStringElement(descriptor, 0, value.id)
        c.encodeStringElement(descriptor, 1, value.wholesalerId)
        c.encodeStringElement(descriptor, 2, value.zoneId)
        c.encodeStringElement(descriptor, 3, value.name)
        c.encodeStringElement(descriptor, 4, value.unit)
        c.encodeIntElement(descriptor, 5, value.packSize)
        c.encodeSerializableElement(descriptor, 6, MoneyDtoSerializer, value.price)
        c.encodeBooleanElement(descriptor, 7, value.isActive)
        c.encodeStringElement(descriptor, 8, value.updatedAt)
        // When imageUrl is null and the encoder does not ask for defaults, the key is skipped
        // entirely, and decoding then falls back to null.
        if (c.shouldEncodeElementDefault(descriptor, 9) || value.imageUrl != null) c.encodeNullableSerializableElement(descriptor, 9, String.serializer(), value.imageUrl)
        c.endStructure(descriptor)
    }
    override fun deserialize(decoder: Decoder): app.api.dto.CatalogItemDto {
        val c = decoder.beginStructure(descriptor)
        var f0: String? = null
        var f1: String? = null
        var f2: String? = null
        var f3: String? = null
        var f4: String? = null
        // Primitive slots start at 0 and false only as placeholders; the required-bit check below
        // stops those values from ever reaching the constructor.
        var f5 = 0
        var f6: MoneyDto? = null
        var f7 = false
        var f8: String? = null
        var f9: String? = null
        // Bit n is set when element n has been read, so after a full read of all ten elements bits
        // equals 0x3ff.
        var bits = 0
        while (true) when (val index = c.decodeElementIndex(descriptor)) {
            CompositeDecoder.DECODE_DONE -> break
            0 -> { f0 = c.decodeStringElement(descriptor, 0); bits = bits or 0x1 }
            1 -> { f1 = c.decodeStringElement(descriptor, 1); bits = bits or 0x2 }
            2 -> { f2 = c.decodeStringElement(descriptor, 2); bits = bits or 0x4 }
            3 -> { f3 = c.decodeStringElement(descriptor, 3); bits = bits or 0x8 }
            4 -> { f4 = c.decodeStringElement(descriptor, 4); bits = bits or 0x10 }
            5 -> { f5 = c.decodeIntElement(descriptor, 5); bits = bits or 0x20 }
            // Passing the earlier f6 lets the decoder merge or replace a price that appears more
            // than once in the input.
            6 -> { f6 = c.decodeSerializableElement(descriptor, 6, MoneyDtoSerializer, f6); bits = bits or 0x40 }
            7 -> { f7 = c.decodeBooleanElement(descriptor, 7); bits = bits or 0x80 }
            8 -> { f8 = c.decodeStringElement(descriptor, 8); bits = bits or 0x100 }
            9 -> { f9 = c.decodeNullableSerializableElement(descriptor, 9, String.serializer(), f9); bits = bits or 0x200 }
            else -> throw UnknownFieldException(index)
        }
        c.endStructure(descriptor)
        // every element without a default must have been read
        if ((bits and 0x1ff) != 0x1ff) throwMissingFieldException(bits, 0x1ff, descriptor)
        // The non-null assertions cannot fail here, because the mask check has proven that every
        // required slot was filled.
        return app.api.dto.CatalogItemDto(f0!!, f1!!, f2!!, f3!!, f4!!, f5, f6!!, f7, f8!!, f9)
    }
}
