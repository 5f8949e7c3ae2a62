/*
 * Converts PaymentDto to and from an eleven-element structure. Indices 0 to 4 and 10 are required,
 * and 5 to 9 are nullable strings marked optional. serialize always writes the required elements
 * and writes an optional one only when it is non-null or when the encoder asks for defaults.
 * deserialize fills one nullable local per index as elements arrive, in any order, until
 * DECODE_DONE. It then builds the DTO, throwing MissingFieldException for a required element that
 * never arrived. The amount element is handled by MoneyDtoSerializer.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.api.dto

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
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
object PaymentSerializer : GeneratedSerializer<PaymentDto> {
    /**
     * Indices run 0 to 10 in constructor order; index 4 is the amount and 5 to 9 are the optional
     * group. Changing this list requires matching changes in childSerializers, serialize and
     * deserialize.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.zalsanix.shared.api.dto.PaymentDto", this, 11).apply {
            addElement("id", isOptional = false)
            addElement("orderId", isOptional = false)
            addElement("method", isOptional = false)
            addElement("status", isOptional = false)
            addElement("amount", isOptional = false)
            addElement("walletProvider", isOptional = true)
            addElement("transferReference", isOptional = true)
            addElement("receiptImageUrl", isOptional = true)
            addElement("verifiedByUserId", isOptional = true)
            addElement("verifiedAt", isOptional = true)
            addElement("createdAt", isOptional = false)
        }

    /**
     * Positions match the descriptor: MoneyDtoSerializer at 4, nullable strings at 5 to 9, and
     * plain strings elsewhere.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        StringSerializer,
        StringSerializer,
        StringSerializer,
        StringSerializer,
        MoneyDtoSerializer,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer,
    )

    /**
     * Writes elements strictly in index order within one structure.
     */
    override fun serialize(encoder: Encoder, value: PaymentDto) {
        val composite = encoder.beginStructure(descriptor)
        // Required strings at 0 to 3 and 10 are written unconditionally.
        composite.encodeStringElement(descriptor, 0, value.id)
        composite.encodeStringElement(descriptor, 1, value.orderId)
        composite.encodeStringElement(descriptor, 2, value.method)
        composite.encodeStringElement(descriptor, 3, value.status)
        // The amount is written as a nested element through MoneyDtoSerializer.
        composite.encodeSerializableElement(descriptor, 4, MoneyDtoSerializer, value.amount)
        // Each optional element from 5 to 9 is written only if it is non-null or the encoder wants
        // defaults. For example, a payment with only transferReference set and defaults off writes
        // element 6 and skips 5, 7, 8 and 9.
        if (composite.shouldEncodeElementDefault(descriptor, 5) || value.walletProvider != null)
            composite.encodeNullableSerializableElement(descriptor, 5, StringSerializer, value.walletProvider)
        if (composite.shouldEncodeElementDefault(descriptor, 6) || value.transferReference != null)
            composite.encodeNullableSerializableElement(descriptor, 6, StringSerializer, value.transferReference)
        if (composite.shouldEncodeElementDefault(descriptor, 7) || value.receiptImageUrl != null)
            composite.encodeNullableSerializableElement(descriptor, 7, StringSerializer, value.receiptImageUrl)
        if (composite.shouldEncodeElementDefault(descriptor, 8) || value.verifiedByUserId != null)
            composite.encodeNullableSerializableElement(descriptor, 8, StringSerializer, value.verifiedByUserId)
        if (composite.shouldEncodeElementDefault(descriptor, 9) || value.verifiedAt != null)
            composite.encodeNullableSerializableElement(descriptor, 9, StringSerializer, value.verifiedAt)
        // createdAt (index 10) is required and is written last, after the optional group.
        composite.encodeStringElement(descriptor, 10, value.createdAt)
        composite.endStructure(descriptor)
    }

    /**
     * Accepts elements in any order and rejects an unrecognised index with UnknownFieldException.
     */
    override fun deserialize(decoder: Decoder): PaymentDto {
        val composite = decoder.beginStructure(descriptor)
        // Each index has its own nullable local. Null after the loop means the element never
        // appeared or, for indices 5 to 9, was explicitly null.
        var local0: String? = null
        var local1: String? = null
        var local2: String? = null
        var local3: String? = null
        var local4: MoneyDto? = null
        var local5: String? = null
        var local6: String? = null
        var local7: String? = null
        var local8: String? = null
        var local9: String? = null
        var local10: String? = null
        // A repeated index overwrites its local, so the last occurrence wins for the string
        // elements.
        loop@ while (true) {
            when (val index = composite.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> { local0 = composite.decodeStringElement(descriptor, 0) }

                1 -> { local1 = composite.decodeStringElement(descriptor, 1) }

                2 -> { local2 = composite.decodeStringElement(descriptor, 2) }

                3 -> { local3 = composite.decodeStringElement(descriptor, 3) }

                // The current amount local is passed back to the decoder as the previous value for
                // this element.
                4 -> { local4 = composite.decodeSerializableElement(descriptor, 4, MoneyDtoSerializer, local4) }

                // Optional strings use the nullable decode path, so an explicit null in the input
                // is kept as null rather than rejected.
                5 -> { local5 = composite.decodeNullableSerializableElement(descriptor, 5, StringSerializer, local5) }

                6 -> { local6 = composite.decodeNullableSerializableElement(descriptor, 6, StringSerializer, local6) }

                7 -> { local7 = composite.decodeNullableSerializableElement(descriptor, 7, StringSerializer, local7) }

                8 -> { local8 = composite.decodeNullableSerializableElement(descriptor, 8, StringSerializer, local8) }

                9 -> { local9 = composite.decodeNullableSerializableElement(descriptor, 9, StringSerializer, local9) }

                // createdAt is read as a plain string, so an explicit null there is not accepted
                // by this path.
                10 -> { local10 = composite.decodeStringElement(descriptor, 10) }

                else -> throw UnknownFieldException(index)
            }
        }
        // The structure is closed before validation so that the decoder has finished with it
        // before any exception is thrown.
        composite.endStructure(descriptor)
        // Required fields are checked in argument order, so the first missing one of id, orderId,
        // method, status, amount or createdAt is the one reported. Optional locals pass through
        // unchanged.
        return PaymentDto(
            local0 ?: throw MissingFieldException("id", descriptor.serialName),
            local1 ?: throw MissingFieldException("orderId", descriptor.serialName),
            local2 ?: throw MissingFieldException("method", descriptor.serialName),
            local3 ?: throw MissingFieldException("status", descriptor.serialName),
            local4 ?: throw MissingFieldException("amount", descriptor.serialName),
            local5,
            local6,
            local7,
            local8,
            local9,
            local10 ?: throw MissingFieldException("createdAt", descriptor.serialName),
        )
    }
}
