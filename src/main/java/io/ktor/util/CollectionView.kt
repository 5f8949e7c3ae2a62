/*
 * Shows the values of one of three backing maps as a java.util collection, with type choosing the
 * map: 0 for a CaseInsensitiveMap, 1 and 2 for the other two. Each override switches on type and
 * casts collection. Branches that fall back use the AbstractCollection defaults, which go through
 * iterator and size.
 */
package io.ktor.util

import java.util.AbstractCollection

/**
 * @property collection the map whose values this view shows: a [CaseInsensitiveMap] for type 0,
 * an R.c_2 for type 1 and an S2.g_2 for type 2
 */
class CollectionView(val type: Int, val collection: Any) : AbstractCollection<Any?>() {
    constructor(map: CaseInsensitiveMap<*>) : this(0, map)

    override val size: Int
        get() {
            return when (type) {
                0 -> (collection as CaseInsensitiveMap<*>).f
                1 -> (collection as R.c_2<*, *>).size
                else -> (collection as S2.g_2<*, *>).l
            }
        }

    /**
     * Every type rejects add, so default bulk additions that call add also throw for types 0 and
     * 1.
     */
    override fun add(element: Any?): Boolean {
        when (type) {
            0 -> throw UnsupportedOperationException("CaseInsensitiveMap.values does not support add")
            1 -> throw UnsupportedOperationException()
            else -> throw UnsupportedOperationException()
        }
    }

    /**
     * Type 2 throws even for an empty argument. For types 0 and 1, super.addAll calls add once per
     * element, so an empty argument returns false and any element throws.
     */
    override fun addAll(elements: Collection<Any?>): Boolean {
        return when (type) {
            2 -> throw UnsupportedOperationException()
            else -> super.addAll(elements)
        }
    }

    /**
     * Type 0 uses the default, which walks the iterator and removes each value through
     * MapIterator.remove.
     */
    override fun clear() {
        when (type) {
            1 -> (collection as R.c_2<*, *>).clear()
            2 -> (collection as S2.g_2<*, *>).clear()
            else -> super.clear()
        }
    }

    /**
     * For type 0 the default scans every value through the iterator, so the check takes time
     * linear in size.
     */
    override fun contains(element: Any?): Boolean {
        return when (type) {
            1 -> (collection as R.c_2<*, *>).containsValue(element)
            2 -> (collection as S2.g_2<*, *>).containsValue(element)
            else -> super.contains(element)
        }
    }

    override fun isEmpty(): Boolean {
        return when (type) {
            2 -> (collection as S2.g_2<*, *>).isEmpty()
            else -> super.isEmpty()
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun iterator(): MutableIterator<Any?> {
        return when (type) {
            // Type 0 reuses MapIterator with kind 2, which yields values. The type 1 branch
            // returns from the function directly.
            0 -> MapIterator(collection as CaseInsensitiveMap<Any>, 2)
            1 -> {
                val table = collection as R.c_2<*, *>
                val segments = Array<O.l_2<*>>(8) { O.m_2(2) }
                return O.g_2(table, segments)
            }

            else -> S2.d_2(collection as S2.g_2<*, *>, 2)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun remove(element: Any?): Boolean {
        return when (type) {
            // m.b() is called before the lookup. A negative index from m.h means no match, and
            // false is returned without calling m.k.
            2 -> {
                val m = collection as S2.g_2<Any?, Any?>
                m.b()
                val index = m.h(element)
                if (index < 0) {
                    false
                } else {
                    m.k(index)
                    true
                }
            }
            else -> super.remove(element)
        }
    }

    override fun removeAll(elements: Collection<Any?>): Boolean {
        return when (type) {
            // m.b() runs before the default removal, which iterates and removes through the
            // iterator; retainAll follows the same order.
            2 -> {
                (collection as S2.g_2<*, *>).b()
                super.removeAll(elements)
            }

            else -> super.removeAll(elements)
        }
    }

    override fun retainAll(elements: Collection<Any?>): Boolean {
        return when (type) {
            2 -> {
                (collection as S2.g_2<*, *>).b()
                super.retainAll(elements)
            }
            else -> super.retainAll(elements)
        }
    }
}
