package app.money

import app.error.MoneyError

/** An ISO 4217 currency; amounts in it are kept in minor units ([exponent] digits). */
@JvmInline
value class Currency(val code: String) {
    val exponent: Int get() = if (code in ZERO_DECIMAL) 0 else 2

    companion object {
        private val ZERO_DECIMAL = setOf("JPY", "KRW", "VND")
        val YER = Currency("YER")
    }
}

/** An amount of money: [minor] units of [currency]. */
data class Money(val minor: Long, val currency: Currency) {
    /** Amounts in two currencies never mix: the cart and the COD check rely on this. */
    fun requireSameCurrency(other: Money) {
        if (other.currency != currency) {
            throw MoneyError("currency mismatch: ${currency.code} and ${other.currency.code}", null)
        }
    }
}
