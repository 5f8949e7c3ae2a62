/*
 * Content-type lambda for lazy lists: reads the row at the index, so an out-of-range index throws,
 * and returns null for both kinds.
 */
package app.ui.screens

internal class IndexCallback(
    private val kind: Int,
    private val list: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        when (kind) {
            0 -> {
                list[index]
            }
            else -> {
                list[index]
            }
        }
        // Every row shares the same content type.
        return null
    }
}
