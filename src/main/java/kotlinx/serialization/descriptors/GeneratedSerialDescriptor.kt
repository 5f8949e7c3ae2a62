/*
 * Builds a serial descriptor from a builder's collected element data, copying names, child
 * descriptors, annotations and optional flags into arrays indexed by element position, with a
 * name-to-index map for reverse lookup. The index-based getters read these arrays directly. equals
 * compares structure rather than identity. hashCode is computed once through a lazy task that
 * dispatches to a shared helper.
 */
package kotlinx.serialization.descriptors

import java.util.Arrays
import kotlinx.serialization.internal.CachedNames
import serial.builder.DispatchTask
import serial.internal.DescriptorSupport
import kotlinx.serialization.descriptors.SerialKind

class GeneratedSerialDescriptor(
    override val serialName: String,
    override val kind: SerialKind,
    override val elementsCount: Int,
    typeParameters: List<SerialDescriptor>,
    builder: SerialDescriptorBuilder,
) : SerialDescriptor, CachedNames {
    override val serialNames: Set<String> = builder.names.toHashSet()

    val elementNames: Array<String> = builder.names.toTypedArray()

    /**
     * requireNoNulls throws IllegalArgumentException if the builder still holds a null child
     * descriptor, so construction fails instead of leaving a gap in the array.
     */
    val elementDescriptors: Array<SerialDescriptor> = DescriptorSupport.compactArray(builder.descriptors.requireNoNulls())

    val elementAnnotations: Array<List<Annotation>> = builder.annotations.toTypedArray()

    /**
     * Same rule as the descriptors: a null optional flag in the builder makes construction throw.
     */
    val elementOptionality: BooleanArray = builder.optionals.requireNoNulls().toBooleanArray()

    /**
     * If two elements share a name, toMap keeps the later pair, so lookup returns the higher
     * index.
     */
    val nameToIndex: Map<String, Int> = elementNames.withIndex().map { it.value to it.index }.toMap()

    val typeParameterDescriptors: Array<SerialDescriptor> = DescriptorSupport.compactArray(typeParameters)

    /**
     * Case 0 of DispatchTask hashes this descriptor together with its type parameter descriptors,
     * and the lazy wrapper runs that only on the first hashCode call.
     */
    val hashCodeLazy: Lazy<Any?> = lazy(DispatchTask(0, this))

    override val annotations: List<Annotation>
        get() = emptyList()

    override fun getElementIndex(name: String): Int {
        val index = nameToIndex[name]
        if (index != null) {
            return index
        }
        return -3
    }

    override fun getElementName(index: Int): String {
        return elementNames[index]
    }

    override fun getElementAnnotations(index: Int): List<Annotation> {
        return elementAnnotations[index]
    }

    override fun getElementDescriptor(index: Int): SerialDescriptor {
        return elementDescriptors[index]
    }

    override fun isElementOptional(index: Int): Boolean {
        return elementOptionality[index]
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GeneratedSerialDescriptor) return false
        if (serialName != other.serialName) return false
        if (!Arrays.equals(typeParameterDescriptors, other.typeParameterDescriptors)) return false
        if (elementsCount != other.elementsCount) return false
        // Only each child's serial name and kind are compared, so descriptors that differ just in
        // element names, annotations or optionality still count as equal.
        for (index in 0 until elementsCount) {
            if (elementDescriptors[index].serialName != other.getElementDescriptor(index).serialName) return false
            if (elementDescriptors[index].kind != other.getElementDescriptor(index).kind) return false
        }
        return true
    }

    override fun hashCode(): Int {
        return (hashCodeLazy.value as Number).toInt()
    }

    override fun toString(): String {
        return DescriptorSupport.describe(this)
    }
}
