package app.api.dto

import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The fixed serial name survives moving or renaming this class. Fields with defaults may be
 * missing from input, and events and payments decode as their DTOs.
 */
@Serializable
@SerialName("app.zalsanix.shared.api.dto.OrderDto")
data class OrderDto(
  /** The order id. */
  val id: String,
  val shopId: String,
  val zoneId: String,
  val channel: String,
  val status: String,
  val paymentMethod: String,
  val currency: String,
  val displayCurrency: String,
  val subtotal: MoneyDto,
  val deliveryFee: MoneyDto,
  val total: MoneyDto,
  val totalDisplay: MoneyDto? = null,
  val fxRateId: String? = null,
  val deliveryRunId: String? = null,
  val notes: String? = null,
  val items: List<OrderItemDto>,
  val events: List<OrderStatusEventDto>,
  val payments: List<PaymentSummaryDto>,
  val costBasis: MoneyDto? = null,
  val priceReconfirmRequired: Boolean? = null,
  val createdAt: String,
)
