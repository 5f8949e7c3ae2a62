package io.ktor.serialization

import io.ktor.serialization.kotlinx.KotlinxSerializationExtension
import io.ktor.util.reflect.TypeInfo
import io.ktor.utils.io.ByteReadChannel
import kotlinx.coroutines.flow.FlowCollector
import java.nio.charset.Charset

// Kind 0 decodes each value as a KotlinxSerializationExtension, any other kind as a ContentConverter; the result goes downstream.
class ContentDecodingCollector(
    val downstream: FlowCollector<Any?>,
    val charset: Charset,
    val typeInfo: TypeInfo,
    val channel: ByteReadChannel,
    val kind: Int
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // The kind is fixed at construction, so every value in the flow must be of the matching
        // type.
        when (kind) {
            0 -> {
                // A value of the wrong type for this kind throws ClassCastException here.
                val decoder = value as KotlinxSerializationExtension
                // The result is forwarded as is; charset, type info and channel are the same
                // for every value.
                this.downstream.emit(decoder.deserialize(this.charset, this.typeInfo, this.channel))
            }
            else -> {
                val converter = value as ContentConverter
                this.downstream.emit(converter.deserialize(this.charset, this.typeInfo, this.channel))
            }
        }
    }
}
