/*
 * Accumulates a descriptor's elements in four parallel lists, with each element's entries at the
 * same index in every list, and a set guarding against repeated names.
 */
package kotlinx.serialization.descriptors

class SerialDescriptorBuilder(val serialName: String) {

    val names = ArrayList<String>()
    val uniqueNames = HashSet<String?>()
    val descriptors = ArrayList<SerialDescriptor?>()
    val annotations = ArrayList<List<Annotation>>()
    val optionals = ArrayList<Boolean?>()

    companion object {

        fun element(
            sdb: SerialDescriptorBuilder,
            name: String,
            descriptor: SerialDescriptor,
        ) {
            // A repeated name throws before any list is touched, so the lists stay the same
            // length.
            if (!sdb.uniqueNames.add(name)) {
                throw IllegalArgumentException(
                    "Element with name '" + name + "' is already registered in " + sdb.serialName
                )
            }

            sdb.names.add(name)
            sdb.descriptors.add(descriptor)
            sdb.optionals.add(false)
            sdb.annotations.add(emptyList())
        }
    }
}
