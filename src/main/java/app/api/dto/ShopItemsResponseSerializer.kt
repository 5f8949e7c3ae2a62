/*
 * Reads and writes a shop-list response as a structure with a single required element holding the
 * list of shops. Each shop is handled by ShopDto's serializer through a list serializer that is
 * built once, on first use. Decoding accepts only index 0 and fails if the element never appears,
 * so an empty object cannot be decoded. An empty list is valid and decodes to an empty result.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.api.dto

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object ShopItemsResponseSerializer : GeneratedSerializer<app.api.dto.ShopItemsResponse> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.zalsanix.shared.api.dto.ShopItemsResponse", this, 1).also {
        it.addElement("items", false)
    }
    /**
     * Under PUBLICATION, threads that build this concurrently all end up using the first stored
     * instance.
     */
    private val itemsSerializer: KSerializer<List<ShopDto>> by lazy(LazyThreadSafetyMode.PUBLICATION) {
        ListSerializer(ShopDto.serializer())
    }
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(itemsSerializer)
    override fun serialize(encoder: Encoder, value: app.api.dto.ShopItemsResponse) {
        val c = encoder.beginStructure(descriptor)
        // The list is always written, even when empty, because the element has no default to fall
        // back to.
        c.encodeSerializableElement(descriptor, 0, itemsSerializer, value.items)
        c.endStructure(descriptor)
    }
    override fun deserialize(decoder: Decoder): app.api.dto.ShopItemsResponse {
        val c = decoder.beginStructure(descriptor)
        var f0: List<ShopDto>? = null
        var bits = 0
        while (true) when (val index = c.decodeElementIndex(descriptor)) {
            CompositeDecoder.DECODE_DONE -> break
            0 -> { f0 = c.decodeSerializableElement(descriptor, 0, itemsSerializer, f0); bits = bits or 0x1 }
            else -> throw UnknownFieldException(index)
        }
        c.endStructure(descriptor)
        // With one required element the mask is 0x1; input with no items key leaves bits at 0 and
        // throws.
        if ((bits and 0x1) != 0x1) throwMissingFieldException(bits, 0x1, descriptor)
        return app.api.dto.ShopItemsResponse(f0!!)
    }
}
