/*
 * Keeps key/value pairs in two parallel arrays. hashes holds each key's hash in ascending order,
 * and array holds the pairs interleaved, with the key at 2i and the value at 2i+1 for entry i.
 * Lookups binary-search hashes, then scan the neighbouring entries with the same hash for an equal
 * key. put reuses that search's encoded insertion point to shift later entries right. A null key
 * is stored with hash 0, and equals, hashCode and toString walk only the first size entries.
 */
package app.collections

import app.entries.EntryKey
import app.entries.EntryValue
import java.util.ConcurrentModificationException

class ArrayMap {
    /**
     * Sorted ascending over the first size slots; growth copies zeros into the new spare slots.
     */
    var hashes: IntArray = IntArray(0)
    var array: Array<Any?> = arrayOfNulls(0)
    /**
     * Count of live entries; slots at or beyond it are spare capacity.
     */
    var size: Int = 0

    /**
     * Returns null both for a missing key and for a key mapped to null; only the index search
     * tells these apart.
     */
    operator fun get(key: Any?): Any? {
        val i: Int
        if (key == null) {
            i = indexOfNull()
        } else {
            i = indexOf(key.hashCode(), key)
        }

        if (i >= 0) {
            return this.array[(i shl 1) + 1]
        }
        return null
    }

    /**
     * Returns the entry index of key, or the bitwise inverse of its insertion point, so every miss
     * is negative. For example, with hashes [3, 7, 9] and hash 5, the search ends with low at 1
     * and returns ~1 = -2.
     */
    fun indexOf(hash: Int, key: Any?): Int {
        val N = this.size
        if (N == 0) return -1

        var low = 0
        var high = N - 1
        var index = -1
        var ans = 0
        while (low <= high) {
            // ushr keeps the midpoint non-negative even if low + high overflows Int.
            val mid = (low + high) ushr 1
            val cmp = this.hashes[mid]
            if (cmp < hash) low = mid + 1
            else if (cmp > hash) high = mid - 1
            else { ans = mid; index = mid; break }
        }
        // Not found: return the encoded insertion point.
        if (low > high) index = low.inv()
        // A hash hit whose key differs falls through to scan the run of equal hashes on both sides
        // of it.
        if (index < 0 || key == this.array[index shl 1]) return index

        var end = index + 1
        while (end < N && this.hashes[end] == hash) {
            if (key == this.array[end shl 1]) return end
            end++
        }

        var pos = ans - 1
        while (pos >= 0 && this.hashes[pos] == hash) {
            if (key == this.array[pos shl 1]) return pos
            pos--
        }
        // No equal key is in the run, so the insertion point is just after it, which keeps equal
        // hashes contiguous.
        return end.inv()
    }

    /**
     * Same search as indexOf with hash 0, matching only a stored null key, since put records hash
     * 0 for a null key.
     */
    fun indexOfNull(): Int {
        val N = this.size
        if (N == 0) return -1

        var low = 0
        var high = N - 1
        var index = -1
        var ans = 0
        while (low <= high) {
            val mid = (low + high) ushr 1
            val cmp = this.hashes[mid]
            if (cmp < 0) low = mid + 1
            else if (cmp > 0) high = mid - 1
            else { ans = mid; index = mid; break }
        }
        // Not found: return the encoded insertion point.
        if (low > high) index = low.inv()
        if (index < 0 || this.array[index shl 1] == null) return index

        var end = index + 1
        while (end < N && this.hashes[end] == 0) {
            if (this.array[end shl 1] == null) return end
            end++
        }

        var pos = ans - 1
        while (pos >= 0 && this.hashes[pos] == 0) {
            if (this.array[pos shl 1] == null) return pos
            pos--
        }
        return end.inv()
    }

    fun put(key: EntryKey?, value: EntryValue?): Any? {
        val originalSize = size
        var hash = 0
        val index: Int
        if (key == null) {
            index = indexOfNull()
        } else {
            hash = key.hashCode()
            index = indexOf(hash, key)
        }
        var i: Int
        if (index >= 0) {
            i = (index shl 1) + 1
            val oldVal = this.array[i]
            this.array[i] = value
            return oldVal
        }
        // Recovers the insertion point from the negative search result, e.g. -2 becomes 1.
        i = index.inv()
        // When the map is full it grows to 4 slots from a size below 4, to 8 from a size of 4 to
        // 7, and otherwise by half again, e.g. from 8 to 12.
        if (originalSize >= this.hashes.size) {
            var newSize = 4
            if (originalSize >= 8) {
                newSize = originalSize + (originalSize shr 1)
            } else if (originalSize >= 4) {
                newSize = 8
            }
            hashes = this.hashes.copyOf(newSize)
            array = this.array.copyOf(newSize shl 1)
            // A size change during the copy means another caller modified the map meanwhile.
            if (originalSize != this.size) {
                throw ConcurrentModificationException()
            }
        }
        // Shifts the entries at and after i one place right; array moves two slots per entry.
        if (i < originalSize) {
            this.hashes.copyInto(
                this.hashes,
                i + 1,
                i,
                originalSize
            )
            this.array.copyInto(
                this.array,
                (i + 1) shl 1,
                i shl 1,
                this.size shl 1
            )
        }
        // Rechecks size and bounds right before the new entry is written.
        if (originalSize != this.size || i >= this.hashes.size) {
            throw ConcurrentModificationException()
        }
        this.hashes[i] = hash
        this.array[i shl 1] = key
        this.array[(i shl 1) + 1] = value
        this.size = originalSize + 1
        return null
    }

    /**
     * Equal when sizes match and each key maps to an equal value in other. A null value also
     * requires other to actually contain the key, not just return null for it.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Lookups in another map may throw for keys it does not support.
        try {
            if (other is ArrayMap) {
                if (this.size != other.size) return false
                var i = 0
                while (i < this.size) {
                    val key = this.array[i shl 1]
                    val value = this.array[(i shl 1) + 1]
                    val oValue = other.get(key)
                    if (value == null) {
                        if (oValue != null) return false
                        val index = if (key == null) {
                            other.indexOfNull()
                        } else {
                            other.indexOf(key.hashCode(), key)
                        }
                        if (index < 0) return false
                    } else if (value != oValue) {
                        return false
                    }
                    i++
                }
                return true
            } else if (other is Map<*, *>) {
                @Suppress("UNCHECKED_CAST")
                val omap = other as Map<Any?, Any?>
                if (this.size != omap.size) return false
                var i = 0
                while (i < this.size) {
                    val key = this.array[i shl 1]
                    val value = this.array[(i shl 1) + 1]
                    val oValue = omap.get(key)
                    if (value == null) {
                        if (oValue != null) return false
                        if (!omap.containsKey(key)) return false
                    } else if (value != oValue) {
                        return false
                    }
                    i++
                }
                return true
            }
        } catch (e: NullPointerException) {
        } catch (e: ClassCastException) {
        }
        return false
    }

    /**
     * Sums keyHash xor valueHash per entry, so the result does not depend on entry order. It uses
     * the stored hash, so a null key contributes 0.
     */
    override fun hashCode(): Int {
        var result = 0
        var i = 0
        var v = 1
        val N = this.size
        while (i < N) {
            val value = this.array[v]
            val valueHash = value?.hashCode() ?: 0
            val keyHash = this.hashes[i]
            result += valueHash xor keyHash
            i++
            v += 2
        }
        return result
    }

    override fun toString(): String {
        if (this.size <= 0) return "{}"
        // 28 characters per entry only sets the initial buffer capacity.
        val buffer = StringBuilder(this.size * 28)
        buffer.append('{')
        var i = 0
        while (i < this.size) {
            if (i > 0) buffer.append(", ")
            val key = this.array[i shl 1]
            // A map that holds itself prints a marker here instead of recursing into its own
            // toString.
            if (key !== this) buffer.append(key)
            else buffer.append("(this Map)")
            buffer.append('=')
            val value = this.array[(i shl 1) + 1]
            if (value !== this) buffer.append(value)
            else buffer.append("(this Map)")
            i++
        }
        buffer.append('}')
        return buffer.toString()
    }
}
