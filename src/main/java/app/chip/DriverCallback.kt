package app.chip

/**
 * Index 0 expects a String and reformats it before handing it to next. Other indices were the
 * SQLDelight driver's own callback, which the real driver supplies.
 */
public class DriverCallback(val index: Int, val next: Function1<Any?, Unit>) : Function1<Any?, Any> {
    override fun `invoke`(p1: Any?): Any {
        when (index) {
            0 -> {
                val raw = p1 as String
                // Digits are normalized before the length limit, so the limit of 4 applies to the
                // normalized text rather than the raw input.
                val normalized = normalizeDigits(raw, "")
                next(normalized.take(4))
                return Unit
            }
            else -> throw IllegalArgumentException("DriverCallback index $index")
        }
    }
}
