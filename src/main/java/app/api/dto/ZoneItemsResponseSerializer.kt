/*
 * Converts ZoneItemsResponse to and from any kotlinx.serialization format as a structure with one
 * required element, items, at index 0. The list serializer comes from the companion's lazy array,
 * so the ListSerializer wrapping ZoneDtoSerializer is built on first use and then reused by
 * childSerializers, serialize and deserialize. Each ZoneDto in the list goes through
 * ZoneDtoSerializer with its own required-field checks, and input with no items key throws.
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
import kotlinx.serialization.internal.throwMissingFieldException

public object ZoneItemsResponseSerializer: GeneratedSerializer<ZoneItemsResponse> {
    override public val descriptor: SerialDescriptor = run {
        val record = PluginGeneratedSerialDescriptor("app.zalsanix.shared.api.dto.ZoneItemsResponse", ZoneItemsResponseSerializer, 1)
        record.addElement("items", false)
        record
    }

    override public fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(ZoneItemsResponse.childSerializers[0].value)
    }

    override public fun serialize(encoder: Encoder, `value`: ZoneItemsResponse) {
        val compositeOutput: CompositeEncoder  = encoder.beginStructure(descriptor)
        compositeOutput.encodeSerializableElement(descriptor, 0, ZoneItemsResponse.childSerializers[0].value,  `value`.items)
        compositeOutput.endStructure(descriptor)
    }

    override public fun deserialize(decoder: Decoder): ZoneItemsResponse {
        var index: Int
        var bitMask0: Int = 0
        var local0: List<ZoneDto>? = null
        val compositeInput: CompositeDecoder = decoder.beginStructure(descriptor)
        loop@while(true) {
            index = compositeInput.decodeElementIndex(descriptor)
            when (index) {
                DECODE_DONE -> break@loop

                0 -> {
                    // The list decoded so far is handed back as the previous value to the list
                    // serializer, which decides how a repeated items key combines with it.
                    local0 = compositeInput.decodeSerializableElement(descriptor, 0, ZoneItemsResponse.childSerializers[0].value, local0)
                    bitMask0 = bitMask0 or 0b1

                }

                else -> throw UnknownFieldException(index)
            }
        }
        compositeInput.endStructure(descriptor)
        // The items list is required.
        if ((bitMask0 and 0b1) != 0b1) throwMissingFieldException(bitMask0, 0b1, descriptor)
        // The !! cannot fail, because the mask check proves items was decoded; an empty list in
        // the input still sets the bit and gives an empty list.
        return ZoneItemsResponse(
            items = local0!!,
        )
    }
}
