/*
 * Reads and writes an order-creation request as a seven-element structure: shop, client key,
 * display currency, payment method, the list of order items, optional notes and an optional
 * channel. Encoding omits notes when null and omits channel when it equals "APP", unless the
 * encoder asks for defaults. Decoding takes elements in any order and tracks them in a bit mask,
 * and it requires the first five. A channel that was never read is filled in as "APP", so "APP"
 * acts as the default in both directions. Order items are delegated to CreateOrderItem's
 * serializer through a shared list serializer.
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
object CreateOrderBodySerializer : GeneratedSerializer<app.api.dto.CreateOrderBody> {
    /**
     * Indices 5 (notes) and 6 (channel) are the only optional elements; the others must appear in
     * every decoded payload.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.api.dto.CreateOrderBody", this, 7).also {
        it.addElement("shopId", false)
        it.addElement("clientKey", false)
        it.addElement("displayCurrency", false)
        it.addElement("paymentMethod", false)
        it.addElement("items", false)
        it.addElement("notes", true)
        it.addElement("channel", true)
    }
    /**
     * Built once on first use and reused by childSerializers, serialize and deserialize, so all
     * three handle items the same way.
     */
    private val itemsSerializer: KSerializer<List<CreateOrderItem>> by lazy(LazyThreadSafetyMode.PUBLICATION) {
        ListSerializer(CreateOrderItem.serializer())
    }
    override fun childSerializers(): Array<KSerializer<*>> {
        // Unlike notes, channel is a non-nullable string: it may be absent from the input, but it
        // cannot be null.
        return arrayOf(
            String.serializer(),          // shopId
            String.serializer(),          // clientKey
            String.serializer(),          // displayCurrency
            String.serializer(),          // paymentMethod
            itemsSerializer,              // items
            String.serializer().nullable, // notes
            String.serializer(),          // channel
        )
    }
    override fun serialize(encoder: Encoder, value: app.api.dto.CreateOrderBody) {
        val c = encoder.beginStructure(descriptor)
        c.encodeStringElement(descriptor, 0, value.shopId)
        c.encodeStringElement(descriptor, 1, value.clientKey)
        c.encodeStringElement(descriptor, 2, value.displayCurrency)
        c.encodeStringElement(descriptor, 3, value.paymentMethod)
        c.encodeSerializableElement(descriptor, 4, itemsSerializer, value.items)
        if (c.shouldEncodeElementDefault(descriptor, 5) || value.notes != null) {
            c.encodeNullableSerializableElement(descriptor, 5, String.serializer(), value.notes)
        }
        // A channel of "APP" is skipped on encode and restored as "APP" on decode, so the round
        // trip gives back the same value whether or not the key was written.
        if (c.shouldEncodeElementDefault(descriptor, 6) || value.channel != "APP") {
            c.encodeStringElement(descriptor, 6, value.channel)
        }
        c.endStructure(descriptor)
    }
    override fun deserialize(decoder: Decoder): app.api.dto.CreateOrderBody {
        val c = decoder.beginStructure(descriptor)
        var f0: String? = null; var f1: String? = null; var f2: String? = null; var f3: String? = null
        var f4: List<CreateOrderItem>? = null
        // f6 is nullable only to mark "not read yet"; any channel that is read is a real string.
        var f5: String? = null; var f6: String? = null
        var bits = 0
        while (true) when (val index = c.decodeElementIndex(descriptor)) {
            CompositeDecoder.DECODE_DONE -> break
            0 -> { f0 = c.decodeStringElement(descriptor, 0); bits = bits or 0x1 }
            1 -> { f1 = c.decodeStringElement(descriptor, 1); bits = bits or 0x2 }
            2 -> { f2 = c.decodeStringElement(descriptor, 2); bits = bits or 0x4 }
            3 -> { f3 = c.decodeStringElement(descriptor, 3); bits = bits or 0x8 }
            4 -> { f4 = c.decodeSerializableElement(descriptor, 4, itemsSerializer, f4); bits = bits or 0x10 }
            5 -> { f5 = c.decodeNullableSerializableElement(descriptor, 5, String.serializer(), f5); bits = bits or 0x20 }
            6 -> { f6 = c.decodeStringElement(descriptor, 6); bits = bits or 0x40 }
            else -> throw UnknownFieldException(index)
        }
        c.endStructure(descriptor)
        // The mask 0x1f covers indices 0–4 and leaves out notes (0x20) and channel (0x40). Input
        // lacking paymentMethod gives at most bits 0x77, and 0x77 and 0x1f is 0x17, so it is
        // rejected.
        if ((bits and 0x1f) != 0x1f) throwMissingFieldException(bits, 0x1f, descriptor)
        // a missing channel falls back to its default
        return app.api.dto.CreateOrderBody(f0!!, f1!!, f2!!, f3!!, f4!!, f5, f6 ?: "APP")
    }
}
