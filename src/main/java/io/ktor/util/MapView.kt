/*
 * Backs the entry set (kind 0) or the key set (any other kind) of a CaseInsensitiveMap. It reads
 * size from the map and iterates with a MapIterator of the same kind.
 */
package io.ktor.util

class MapView<Value : Any>(val map: CaseInsensitiveMap<Value>, val kind: Int) : AbstractMutableSet<Any>() {
    override val size: Int get() = map.f
    override fun contains(element: Any): Boolean = when (kind) {
        // Entries go through the default scan and match by MapEntry.equals. Entry removal likewise
        // finds its match by iteration and removes it through MapIterator.remove.
        0 -> element is MutableMap.MutableEntry<*, *> && super.contains(element)
        else -> element is String && map.containsKey(element)
    }

    @Suppress("UNCHECKED_CAST")
    override fun iterator(): MutableIterator<Any> = when (kind) {
        0 -> MapIterator(map, 0)
        else -> MapIterator(map, 1)
    } as MutableIterator<Any>

    override fun add(element: Any): Boolean {
        throw UnsupportedOperationException(if (kind == 0)
            "CaseInsensitiveMap.entries does not support add" else "CaseInsensitiveMap.keys does not support add")
    }

    override fun remove(element: Any): Boolean = when (kind) {
        0 -> element is MutableMap.MutableEntry<*, *> && super.remove(element)
        else -> element is String && map.remove(element) != null
    }
}
