package app.api.dto

import kotlinx.serialization.Serializable

/** An amount the client sends: minor units as a decimal string, with the ISO currency code. */
@Serializable
data class MoneyInput(val amount: String, val currency: String)
