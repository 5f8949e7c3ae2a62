/*
 * Renders Money as a grouped decimal amount followed by its currency code, with as many fraction
 * digits as the currency's exponent.
 */
package app.format

import app.money.Money
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/** How amounts read on screen: "1,234.50 YER", grouped, with the currency's decimals. */
object MoneyFormatter {
    fun format(money: Money): String {
        val digits = money.currency.exponent
        val pattern = if (digits == 0) "#,##0" else "#,##0." + "0".repeat(digits)
        // valueOf(minor, digits) moves the point: 123450 with exponent 2 gives 1234.50, printed
        // "1,234.50".
        val amount = DecimalFormat(pattern, DecimalFormatSymbols(Locale.ROOT)).format(BigDecimal.valueOf(money.minor, digits))
        return "$amount ${money.currency.code}"
    }
}
