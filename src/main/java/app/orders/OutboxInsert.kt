package app.orders

import app.api.dto.CreateOrderBody
import app.cart.queries.OutboxOrder
import app.money.Money

/** Accept a checkout: create the outbox row at PENDING and clear the cart, one txn. */
public fun OrderRepository.enqueue(
    shopId: String,
    body: CreateOrderBody,
    subtotal: Money,
    lineCount: Int,
    now: Long,
) {
    // Queuing the order and clearing the cart commit together, so neither can happen without the
    // other.
    database.transaction {
        // total_minor takes the subtotal passed in, and currency is stored by code.
        database.outboxQueries.insertOutboxOrder(
            client_key = body.clientKey,
            shop_id = shopId,
            payload_json = json.encodeToString(CreateOrderBody.serializer(), body),
            total_minor = subtotal.minor,
            currency = subtotal.currency.code,
            line_count = lineCount.toLong(),
            payment_method = body.paymentMethod,
            created_at = now,
            updated_at = now,
        )
        database.cartQueries.clearCart(shopId)
    }
}

/**
 * Drop an outbox row; when its [body] is known and the shop's cart is empty, refill the cart
 * from the order's lines that are still in the catalog.
 */
public fun OrderRepository.discardOutboxOrder(
    clientKey: String,
    body: CreateOrderBody?,
    row: OutboxOrder,
) {
    database.transaction {
        // The outbox row is deleted even when body is null and nothing is restored.
        database.outboxQueries.deleteByClientKey(clientKey)
        if (body != null) {
            val shopId = row.shop_id
            // Restoring happens only into an empty cart, so existing lines are never mixed with or
            // duplicated by the order's lines.
            if (database.cartQueries.countForShop(shopId).executeAsOne() <= 0L) {
                val now = System.currentTimeMillis()
                // Capped at 200, the same limit addLine enforces.
                body.items.take(200).forEachIndexed { index, line ->
                    val cat = database.catalogQueries.selectById(line.catalogItemId).executeAsOneOrNull()
                    // Lines whose catalog item is gone are skipped. Restored lines take the
                    // current catalog price, not the order's.
                    if (cat != null) {
                        // Offset by index so the restored lines keep the order's sequence.
                        database.cartQueries.insertCartLine(
                            shopId,
                            cat.id,
                            line.qty.coerceIn(1, 9999).toLong(),
                            cat.name,
                            cat.unit,
                            cat.pack_size,
                            cat.price_minor,
                            cat.currency,
                            now + index,
                        )
                    }
                }
            }
        }
    }
}
