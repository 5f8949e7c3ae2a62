/*
 * A mutable entry of a CaseInsensitiveMap whose setValue writes through to the map. Equality and
 * hash follow the Map.Entry contract of key and value.
 */
package io.ktor.util

class MapEntry<Value : Any>(val map: CaseInsensitiveMap<Value>, override val key: String, var current: Value) :
    MutableMap.MutableEntry<String, Value> {
    override val value: Value
        get() = current

    override fun equals(other: Any?): Boolean {
        if (other !is Map.Entry<*, *>) return false
        return key == other.key && value == other.value
    }

    override fun hashCode(): Int =
        key.hashCode() xor value.hashCode()

    /**
     * The entry always takes the new value. The map changes only if map.a still finds the key, so
     * an entry whose key was removed changes alone.
     */
    override fun setValue(newValue: Value): Value {
        val old = current
        current = newValue
        val i = map.a(key)
        if (i >= 0) {
            map.e[i] = newValue
        }
        return old
    }

    override fun toString(): String = "$key=$value"
}
