/*
 * Converts OrderStatusEventDto to and from a six-element structure whose descriptor fixes the
 * names and indices 0 to 5. serialize writes the three required strings directly. It writes the
 * three nullable strings only when they are non-null or when the encoder wants defaults.
 * deserialize fills one nullable local per index as elements arrive in any order. It then requires
 * id, toStatus and createdAt and passes the optional values through as they are.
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
object OrderStatusEventSerializer : GeneratedSerializer<OrderStatusEventDto> {
    /**
     * The optional flags mark exactly the elements that have a null default (1, 3 and 4). These
     * are the ones serialize may skip and deserialize may not see.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("app.zalsanix.shared.api.dto.OrderStatusEventDto", this, 6).apply {
            addElement("id", isOptional = false)
            addElement("fromStatus", isOptional = true)
            addElement("toStatus", isOptional = false)
            addElement("actorUserId", isOptional = true)
            addElement("reason", isOptional = true)
            addElement("createdAt", isOptional = false)
        }

    /**
     * One entry per descriptor index, in the same order; nullable wrappers appear only at the
     * optional positions.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        StringSerializer,
        StringSerializer.nullable,
        StringSerializer,
        StringSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer,
    )

    /**
     * Writes elements in index order 0 to 5 inside a single structure.
     */
    override fun serialize(encoder: Encoder, value: OrderStatusEventDto) {
        val composite = encoder.beginStructure(descriptor)
        composite.encodeStringElement(descriptor, 0, value.id)
        // The same rule applies to elements 1, 3 and 4: a null value is omitted unless the encoder
        // asks for defaults. For example, with reason = null and defaults off, element 4 is absent
        // from the output.
        if (composite.shouldEncodeElementDefault(descriptor, 1) || value.fromStatus != null)
            composite.encodeNullableSerializableElement(descriptor, 1, StringSerializer, value.fromStatus)
        // Required strings are written unconditionally with encodeStringElement, since they cannot
        // be null.
        composite.encodeStringElement(descriptor, 2, value.toStatus)
        if (composite.shouldEncodeElementDefault(descriptor, 3) || value.actorUserId != null)
            composite.encodeNullableSerializableElement(descriptor, 3, StringSerializer, value.actorUserId)
        if (composite.shouldEncodeElementDefault(descriptor, 4) || value.reason != null)
            composite.encodeNullableSerializableElement(descriptor, 4, StringSerializer, value.reason)
        composite.encodeStringElement(descriptor, 5, value.createdAt)
        composite.endStructure(descriptor)
    }

    /**
     * Required fields start as null locals so that absence can be detected after the loop. A
     * repeated index replaces the value already held in that local.
     */
    override fun deserialize(decoder: Decoder): OrderStatusEventDto {
        val composite = decoder.beginStructure(descriptor)
        var local0: String? = null
        var local1: String? = null
        var local2: String? = null
        var local3: String? = null
        var local4: String? = null
        var local5: String? = null
        loop@ while (true) {
            when (val index = composite.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@loop
                // Required strings are read with decodeStringElement. Optional ones go through
                // decodeNullableSerializableElement so that an explicit null is accepted.
                0 -> { local0 = composite.decodeStringElement(descriptor, 0) }

                1 -> { local1 = composite.decodeNullableSerializableElement(descriptor, 1, StringSerializer, local1) }

                2 -> { local2 = composite.decodeStringElement(descriptor, 2) }

                3 -> { local3 = composite.decodeNullableSerializableElement(descriptor, 3, StringSerializer, local3) }

                4 -> { local4 = composite.decodeNullableSerializableElement(descriptor, 4, StringSerializer, local4) }

                5 -> { local5 = composite.decodeStringElement(descriptor, 5) }

                else -> throw UnknownFieldException(index)
            }
        }
        // The structure is ended before validation, so the decoder state is closed whichever
        // branch of the return throws.
        composite.endStructure(descriptor)
        // The checks run in argument order, so when several fields are missing the exception names
        // the first of id, toStatus or createdAt. Optional locals left null match their declared
        // defaults.
        return OrderStatusEventDto(
            local0 ?: throw MissingFieldException("id", descriptor.serialName),
            local1,
            local2 ?: throw MissingFieldException("toStatus", descriptor.serialName),
            local3,
            local4,
            local5 ?: throw MissingFieldException("createdAt", descriptor.serialName),
        )
    }
}
