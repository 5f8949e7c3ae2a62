/*
 * Converts OrderListResponse to and from a two-element kotlinx.serialization structure: index 0 is
 * the required items list and index 1 is the nullable cursor. The descriptor fixes the element
 * names and their order. serialize writes elements by those indices. deserialize reads them back
 * by index, in whatever order the decoder reports them, and then builds the object. Each list
 * entry is handled by OrderSummarySerializer, through a list serializer that is built lazily.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.api.dto

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.UnknownFieldException

@OptIn(ExperimentalSerializationApi::class)
object OrderListResponseSerializer : GeneratedSerializer<OrderListResponse> {
    /**
     * The element indices set here (0 for items, 1 for nextCursor) must match serialize,
     * deserialize and childSerializers, so adding or reordering an element means changing all of
     * them together.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.zalsanix.shared.api.dto.OrderListResponse", this, 2).apply {
            addElement("items", isOptional = false)
            addElement("nextCursor", isOptional = true)
        }

    // Serializer for the items list, created on first use
    private val itemsSerializer: Lazy<KSerializer<List<OrderSummaryDto>>> =
        lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(OrderSummarySerializer) }

    /**
     * The order of this array follows the descriptor's indices: the list serializer for index 0
     * and a nullable string for index 1.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(itemsSerializer.value, StringSerializer.nullable)

    override fun serialize(encoder: Encoder, value: OrderListResponse) {
        val composite = encoder.beginStructure(descriptor)
        composite.encodeSerializableElement(descriptor, 0, itemsSerializer.value, value.items)
        // A null cursor is left out unless the encoder asks for default values to be written. For
        // example, a null cursor with defaults off produces only the items element.
        if (composite.shouldEncodeElementDefault(descriptor, 1) || value.nextCursor != null)
            composite.encodeNullableSerializableElement(descriptor, 1, StringSerializer, value.nextCursor)
        composite.endStructure(descriptor)
    }

    /**
     * Collects each element into a nullable local and loops until the decoder returns DECODE_DONE,
     * so input order does not matter.
     */
    override fun deserialize(decoder: Decoder): OrderListResponse {
        val composite = decoder.beginStructure(descriptor)
        var local0: List<OrderSummaryDto>? = null
        var local1: String? = null
        loop@ while (true) {
            // Any index other than 0, 1 or DECODE_DONE throws UnknownFieldException.
            when (val index = composite.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> { local0 = composite.decodeSerializableElement(descriptor, 0, itemsSerializer.value, local0) }

                1 -> { local1 = composite.decodeNullableSerializableElement(descriptor, 1, StringSerializer, local1) }

                else -> throw UnknownFieldException(index)
            }
        }
        // The structure is closed before the object is built, so the decoder has consumed the
        // whole structure even if the required-field check then throws.
        composite.endStructure(descriptor)
        // If items never appeared, a MissingFieldException naming the field and the serial name is
        // thrown. An absent cursor simply stays null.
        return OrderListResponse(
            local0 ?: throw MissingFieldException("items", descriptor.serialName),
            local1,
        )
    }
}
