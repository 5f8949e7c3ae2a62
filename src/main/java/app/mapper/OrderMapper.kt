package app.mapper

import app.api.dto.MoneyDto
import app.cart.queries.OutboxOrder
import app.cart.state.LocalOrderRow
import app.model.OutboxState
import app.model.PaymentMethod
import app.orders2.error.ErrorMessages
import app.money.Currency
import app.money.Money
import java.math.BigDecimal
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/** Turns stored and server values into the app's money and labels. */
object OrderMapper {
    private val labelFormat = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm", Locale.ROOT)

    fun money(minor: Long, currency: String): Money = Money(minor, Currency(currency))

    fun toMoney(minor: Long, currency: String): Money = money(minor, currency)

    /** A server amount; minor units given in another exponent than the currency's are rescaled. */
    fun toMoney(dto: MoneyDto): Money {
        val currency = Currency(dto.currency)
        val minor = BigDecimal(dto.minor).movePointLeft(dto.exponent).movePointRight(currency.exponent)
        return Money(minor.longValueExact(), currency)
    }

    /** "2026/01/31 14:05" in the device's zone, from an ISO-8601 instant; other text as it is. */
    fun formatLabel(iso: String): String =
        runCatching { labelFormat.format(Instant.parse(iso).atZone(ZoneId.systemDefault())) }.getOrDefault(iso)

    fun formatLabel(epochMillis: Long): String = labelFormat.format(Instant.ofEpochMilli(epochMillis).atZone(ZoneId.systemDefault()))

    /** An outbox row as the orders list shows it, its error in the app's words; a row with an unknown state or method is left out. */
    fun toLocal(row: OutboxOrder): LocalOrderRow? {
        val state = OutboxState.entries.firstOrNull { it.name == row.state } ?: return null
        val method = PaymentMethod.findByWire(row.payment_method) ?: return null
        return LocalOrderRow(
            clientKey = row.client_key,
            outboxState = state,
            lineCount = row.line_count.toInt(),
            total = money(row.total_minor, row.currency),
            paymentMethod = method,
            createdAtMillis = row.created_at,
            createdAtLabel = formatLabel(row.created_at),
            errorMessage = row.last_error_code?.let { ErrorMessages.of(it) },
        )
    }
}
