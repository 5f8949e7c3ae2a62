package io.ktor.util

import K2.a_2

/**
 * The [type] tag is part of the identity: keys that share a [name]
 * but not a [type] are distinct attributes.
 */
class AttributeKey<T : Any>(val name: String, val type: a_2<T>) {
    init {
        // Whitespace-only names are rejected too.
        require(name.isNotBlank()) { "Name can't be blank" }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AttributeKey<*>) return false
        if (name != other.name) return false
        if (type != other.type) return false
        return true
    }

    /**
     * Combines the same two fields as equals, keeping equal keys' hashes equal.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }

    /**
     * Omits the type, so distinct keys sharing a name print identically.
     */
    override fun toString(): String = "AttributeKey: $name"
}
