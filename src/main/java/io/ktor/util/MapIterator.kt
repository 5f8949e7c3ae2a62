/*
 * Walks a CaseInsensitiveMap's positions in order and yields entries, keys or values according to
 * kind. Both init and each next move index past skipped positions, so hasNext only has to compare
 * with map.h.
 */
package io.ktor.util

/**
 * map.g maps positions to slots of map.d (keys) and map.e (values);
 * positions below map.h are in use, a negative slot or a null key is skipped.
 */
class MapIterator<Value : Any>(val map: CaseInsensitiveMap<Value>, val kind: Int) :
    MutableIterator<Any> {
    var index = 0
    var lastKey: String? = null

    init {
        // With map.h = 3, map.g = [-1, 0, 2] and map.d[2] null, index stops at 1. After one next
        // it skips 2 and reaches 3, so hasNext is false.
        while (index < map.h && (map.g[index] < 0 || map.d[map.g[index]] == null)) index++
    }

    override fun hasNext(): Boolean = index < map.h
    @Suppress("UNCHECKED_CAST")
    override fun next(): Any {
        if (!hasNext()) throw NoSuchElementException()
        val slot = map.g[index]
        val item = map.d[slot]!!
        lastKey = item
        return when (kind) {
            0 -> MapEntry(map, item, map.e[slot] as Value).also {
                index++
                while (index < map.h && (map.g[index] < 0 || map.d[map.g[index]] == null)) index++
            }

            1 -> item.also {
                index++
                while (index < map.h && (map.g[index] < 0 || map.d[map.g[index]] == null)) index++
            }

            else -> (map.e[slot] as Value).also {
                index++
                while (index < map.h && (map.g[index] < 0 || map.d[map.g[index]] == null)) index++
            }
        } as Any
    }

    override fun remove() {
        // remove deletes by the last returned key and then clears it, so a second remove without a
        // next throws.
        val i = lastKey ?: throw IllegalStateException("next() must be called before remove()")
        map.remove(i); lastKey = null
    }
}
