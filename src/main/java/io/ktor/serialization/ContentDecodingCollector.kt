package io.ktor.serialization

import conversion.ChannelConverter
import decoding.ChannelDecoder
import io.ktor.utils.io.s_2
import kotlinx.coroutines.flow.FlowCollector
import types.AttributeType
import java.nio.charset.Charset

// Kind 0 decodes each value as a ChannelDecoder, any other kind as a ChannelConverter; the result goes downstream.
class ContentDecodingCollector(
    val downstream: FlowCollector<Any?>,
    val charset: Charset,
    val contentType: AttributeType,
    val channel: s_2,
    val kind: Int
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // The kind is fixed at construction, so every value in the flow must be of the matching
        // type.
        when (kind) {
            0 -> {
                // A value of the wrong type for this kind throws ClassCastException here.
                val decoder = value as ChannelDecoder
                // The result is forwarded as is; charset, content type and channel are the same
                // for every value.
                this.downstream.emit(decoder.decode(this.charset, this.contentType, this.channel))
            }
            else -> {
                val converter = value as ChannelConverter
                this.downstream.emit(converter.convert(this.charset, this.contentType, this.channel))
            }
        }
    }
}
