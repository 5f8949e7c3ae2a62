package app.orders

import app.api.dto.OrderDto
import app.api.dto.OrderSummaryDto
import app.mapping.toDomainMoney

/** Cache a batch of order summaries, all stamped with [syncedAt], in one transaction. */
public fun OrderRepository.cacheOrderSummaries(summaries: List<OrderSummaryDto>, syncedAt: Long) {
    // If any upsert throws, the whole batch rolls back, so no partial batch is cached.
    database.transaction {
        for (summary in summaries) {
            upsertSummary(
                summary.id, summary.shopId, summary.zoneId, summary.status, summary.paymentMethod,
                summary.currency, summary.displayCurrency, summary.subtotal.toDomainMoney(),
                summary.deliveryFee.toDomainMoney(), summary.total.toDomainMoney(), summary.createdAt, syncedAt,
            )
        }
    }
}

/** Cache one order: its summary row plus the full JSON in `order_detail`, in one transaction. */
public fun OrderRepository.cacheOrderDetail(order: OrderDto, syncedAt: Long) {
    // The summary and detail are written together, so the list row and the detail JSON share one
    // syncedAt.
    database.transaction {
        upsertSummary(
            order.id, order.shopId, order.zoneId, order.status, order.paymentMethod,
            order.currency, order.displayCurrency, order.subtotal.toDomainMoney(),
            order.deliveryFee.toDomainMoney(), order.total.toDomainMoney(), order.createdAt, syncedAt,
        )
        // The full DTO is stored as JSON, next to the columns the summary row keeps.
        database.ordersQueries.upsertOrderDetail(
            order.id,
            json.encodeToString(OrderDto.serializer(), order),
            syncedAt,
        )
    }
}
