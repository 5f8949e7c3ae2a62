/*
 * Reads and writes a page of catalog items as a two-element structure: the item list, which must
 * be present, and an optional next-page cursor. The list is handled by a list serializer built on
 * CatalogItemDto's own serializer, so each item goes through the same rules as a single item. A
 * null cursor is left out on encode unless the encoder asks for defaults, and a missing cursor
 * decodes as null. Decoding fails if the items element never appears.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.api.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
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
object CatalogItemListResponseSerializer : GeneratedSerializer<app.api.dto.CatalogItemListResponse> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.zalsanix.shared.api.dto.CatalogItemListResponse", this, 2).also {
        it.addElement("items", false)
        it.addElement("nextCursor", true)
    }
    /**
     * The list serializer is built on first use; under PUBLICATION several threads may build it at
     * once, but only one instance is kept and shared.
     */
    private val itemsSerializer: KSerializer<List<CatalogItemDto>> by lazy(LazyThreadSafetyMode.PUBLICATION) {
        ListSerializer(CatalogItemDto.serializer())
    }
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(itemsSerializer, String.serializer().nullable)
    override fun serialize(encoder: Encoder, value: app.api.dto.CatalogItemListResponse) {
        val c = encoder.beginStructure(descriptor)
        c.encodeSerializableElement(descriptor, 0, itemsSerializer, value.items)
        // The cursor key is written only when non-null or when defaults are requested, so a last
        // page usually carries no cursor key.
        if (c.shouldEncodeElementDefault(descriptor, 1) || value.nextCursor != null) c.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.nextCursor)
        c.endStructure(descriptor)
    }
    override fun deserialize(decoder: Decoder): app.api.dto.CatalogItemListResponse {
        val c = decoder.beginStructure(descriptor)
        var f0: List<CatalogItemDto>? = null
        var f1: String? = null
        var bits = 0
        while (true) when (val index = c.decodeElementIndex(descriptor)) {
            CompositeDecoder.DECODE_DONE -> break
            // An empty list in the input still counts as present and sets bit 0x1.
            0 -> { f0 = c.decodeSerializableElement(descriptor, 0, itemsSerializer, f0); bits = bits or 0x1 }
            1 -> { f1 = c.decodeNullableSerializableElement(descriptor, 1, String.serializer(), f1); bits = bits or 0x2 }
            else -> throw UnknownFieldException(index)
        }
        c.endStructure(descriptor)
        // Only items is required. A payload holding only nextCursor gives bits 0x2, and 0x2 and
        // 0x1 is 0, so it is rejected.
        if ((bits and 0x1) != 0x1) throwMissingFieldException(bits, 0x1, descriptor)
        // f1 stays null when the cursor is absent or explicitly null.
        return app.api.dto.CatalogItemListResponse(f0!!, f1)
    }
}
