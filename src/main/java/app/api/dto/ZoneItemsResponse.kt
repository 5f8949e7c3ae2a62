/*
 * Serializable wrapper around a required list of ZoneDto; its companion holds the list serializer
 * as a lazy value that ZoneItemsResponseSerializer reads on every element access.
 */
package app.api.dto

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer

@Serializable
public data class ZoneItemsResponse(
    public val items: List<ZoneDto>,
) {
    public companion object {
        // Serializers of the fields, built on first use.
        @JvmField
        public val childSerializers: Array<Lazy<KSerializer<List<ZoneDto>>>> =
            arrayOf(lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(ZoneDtoSerializer) })
    }
}
