/*
 * Converts OrderSummaryDto to and from an eleven-element structure in which no element is
 * optional. serialize writes every field in index order. String fields go through
 * encodeStringElement and the three MoneyDto fields go through MoneyDtoSerializer. deserialize
 * collects each index into a nullable local as it arrives, in any order, until DECODE_DONE. It
 * then builds the DTO, throwing MissingFieldException for the first required field that never
 * appeared. OrderListResponseSerializer uses this object for each entry of its items list.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.api.dto

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.UnknownFieldException

@OptIn(ExperimentalSerializationApi::class)
object OrderSummarySerializer : GeneratedSerializer<OrderSummaryDto> {
    /**
     * The indices follow the constructor order: 0 to 6 are strings, 7 to 9 are subtotal,
     * deliveryFee and total, and 10 is createdAt. serialize, deserialize and childSerializers all
     * rely on this numbering.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.zalsanix.shared.api.dto.OrderSummaryDto", this, 11).apply {
            addElement("id", isOptional = false)
            addElement("shopId", isOptional = false)
            addElement("zoneId", isOptional = false)
            addElement("status", isOptional = false)
            addElement("paymentMethod", isOptional = false)
            addElement("currency", isOptional = false)
            addElement("displayCurrency", isOptional = false)
            addElement("subtotal", isOptional = false)
            addElement("deliveryFee", isOptional = false)
            addElement("total", isOptional = false)
            addElement("createdAt", isOptional = false)
        }

    /**
     * Mirrors the descriptor position for position. Indices 7, 8 and 9 use MoneyDtoSerializer, and
     * none is wrapped as nullable because every element is required.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        StringSerializer,
        StringSerializer,
        StringSerializer,
        StringSerializer,
        StringSerializer,
        StringSerializer,
        StringSerializer,
        MoneyDtoSerializer,
        MoneyDtoSerializer,
        MoneyDtoSerializer,
        StringSerializer,
    )

    /**
     * Because nothing is optional, no element is conditional and every field is always written.
     */
    override fun serialize(encoder: Encoder, value: OrderSummaryDto) {
        val composite = encoder.beginStructure(descriptor)
        // Strings for indices 0 to 6 go straight to the encoder without a nested serializer.
        composite.encodeStringElement(descriptor, 0, value.id)
        composite.encodeStringElement(descriptor, 1, value.shopId)
        composite.encodeStringElement(descriptor, 2, value.zoneId)
        composite.encodeStringElement(descriptor, 3, value.status)
        composite.encodeStringElement(descriptor, 4, value.paymentMethod)
        composite.encodeStringElement(descriptor, 5, value.currency)
        composite.encodeStringElement(descriptor, 6, value.displayCurrency)
        // Money amounts are written as nested serializable elements, so their own structure is
        // produced by MoneyDtoSerializer.
        composite.encodeSerializableElement(descriptor, 7, MoneyDtoSerializer, value.subtotal)
        composite.encodeSerializableElement(descriptor, 8, MoneyDtoSerializer, value.deliveryFee)
        composite.encodeSerializableElement(descriptor, 9, MoneyDtoSerializer, value.total)
        // createdAt is the last index (10) and closes the element sequence before the structure
        // ends.
        composite.encodeStringElement(descriptor, 10, value.createdAt)
        composite.endStructure(descriptor)
    }

    /**
     * Reads elements in whatever order the decoder yields them, stops at DECODE_DONE, and rejects
     * any index outside 0 to 10 with UnknownFieldException.
     */
    override fun deserialize(decoder: Decoder): OrderSummaryDto {
        val composite = decoder.beginStructure(descriptor)
        // Every local starts as null, which is how the final step tells a missing field from a
        // decoded one.
        var local0: String? = null
        var local1: String? = null
        var local2: String? = null
        var local3: String? = null
        var local4: String? = null
        var local5: String? = null
        var local6: String? = null
        var local7: MoneyDto? = null
        var local8: MoneyDto? = null
        var local9: MoneyDto? = null
        var local10: String? = null
        // If an index is repeated, the later value replaces the earlier one in its local.
        loop@ while (true) {
            when (val index = composite.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> { local0 = composite.decodeStringElement(descriptor, 0) }

                1 -> { local1 = composite.decodeStringElement(descriptor, 1) }

                2 -> { local2 = composite.decodeStringElement(descriptor, 2) }

                3 -> { local3 = composite.decodeStringElement(descriptor, 3) }

                4 -> { local4 = composite.decodeStringElement(descriptor, 4) }

                5 -> { local5 = composite.decodeStringElement(descriptor, 5) }

                6 -> { local6 = composite.decodeStringElement(descriptor, 6) }

                // The current local is passed as the previous value for the money elements, just
                // as the list serializer does for items.
                7 -> { local7 = composite.decodeSerializableElement(descriptor, 7, MoneyDtoSerializer, local7) }

                8 -> { local8 = composite.decodeSerializableElement(descriptor, 8, MoneyDtoSerializer, local8) }

                9 -> { local9 = composite.decodeSerializableElement(descriptor, 9, MoneyDtoSerializer, local9) }

                10 -> { local10 = composite.decodeStringElement(descriptor, 10) }

                else -> throw UnknownFieldException(index)
            }
        }
        // The structure is ended before the required-field checks build the result.
        composite.endStructure(descriptor)
        // The arguments are checked in order from id to createdAt. For example, input lacking both
        // status and total fails with a MissingFieldException naming status.
        return OrderSummaryDto(
            local0 ?: throw MissingFieldException("id", descriptor.serialName),
            local1 ?: throw MissingFieldException("shopId", descriptor.serialName),
            local2 ?: throw MissingFieldException("zoneId", descriptor.serialName),
            local3 ?: throw MissingFieldException("status", descriptor.serialName),
            local4 ?: throw MissingFieldException("paymentMethod", descriptor.serialName),
            local5 ?: throw MissingFieldException("currency", descriptor.serialName),
            local6 ?: throw MissingFieldException("displayCurrency", descriptor.serialName),
            local7 ?: throw MissingFieldException("subtotal", descriptor.serialName),
            local8 ?: throw MissingFieldException("deliveryFee", descriptor.serialName),
            local9 ?: throw MissingFieldException("total", descriptor.serialName),
            local10 ?: throw MissingFieldException("createdAt", descriptor.serialName),
        )
    }
}
