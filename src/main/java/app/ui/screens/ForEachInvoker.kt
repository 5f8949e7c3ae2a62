package app.ui.screens

// Kind 0 reads the entry of `items` at the given index; any other kind passes
// the argument on to every function in `items`.
internal class ForEachInvoker(
    private val kind: Int,
    private val items: List<Any?>,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val index = (p1 as Number).toInt()
                // An index out of range throws IndexOutOfBoundsException. The entry is not
                // returned, and the result is always null.
                items[index]
                return null
            }
            else -> {
                // Each entry must be a one-argument function. Any other entry throws
                // ClassCastException when reached.
                for (i in items.indices) {
                    (items[i] as (Any?) -> Any?).invoke(p1)
                }
                return Unit
            }
        }
    }
}
