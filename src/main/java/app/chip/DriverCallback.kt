package app.chip

import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import app.cash.sqldelight.driver.android.AndroidStatement

import kotlin.jvm.functions.Function1

import text.Strings

/**
 * Index 0 expects a String and reformats it before handing it to next. Any other index expects an
 * AndroidStatement, or the cast throws.
 */
public class DriverCallback(val index: Int, val next: Function1<Any?, Unit>) : Function1<Any?, Any> {
    override fun `invoke`(p1: Any?): Any {
        when (index) {
            0 -> {
                val unit = Unit
                val lit4 = 4
                val raw = p1 as String
                // Digits are normalized before the length limit, so the limit of 4 applies to the
                // normalized text rather than the raw input.
                val normalized = AppComponents.normalizeDigits(raw, "")
                val last4 = Strings.limitLength(lit4, normalized)
                next(last4)
                return unit
            }
            else -> {
                // next is handed to AndroidSqliteDriver.f rather than invoked here, and its result
                // is returned unchanged.
                val lamVal = AndroidSqliteDriver.f(next, p1 as AndroidStatement)
                return lamVal
            }
        }
    }
}
