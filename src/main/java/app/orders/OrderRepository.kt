package app.orders

import app.api.SharedApi
import app.api.dto.OrderDto
import app.mapper.OrderMapper
import app.cart.state.LocalOrderRow
import app.cart.state.OrderDetailView
import app.cart.state.OrderItemRow
import app.cart.state.OrderRow
import app.cart.state.PaymentRow
import app.cart.state.StatusEventRow
import app.schema.AppDatabase
import app.money.Money
import app.model.OrderStatus
import app.model.PaymentMethod
import app.model.PaymentStatus
import app.core.model.UnitType
import app.model.WalletProvider
import kotlinx.serialization.json.Json

/**
 * Read/write access to cached order state. Orders returned by [SharedApi] are
 * persisted locally, and reads are served from the local database.
 */
class OrderRepository(
    internal val database: AppDatabase,
    private val ordersApi: SharedApi,
    internal val json: Json,
) {
    /**
     * The latest order summaries of a shop, at most 50. Rows whose status is
     * unknown are skipped.
     */
    fun recentShopOrders(shopId: String): List<OrderRow> =
        database.ordersQueries.selectSummariesForShop(shopId, 50).executeAsList().mapNotNull { row ->
            val status = OrderStatus.findByWire(row.status) ?: return@mapNotNull null
            OrderRow(
                id = row.id,
                status = status,
                total = OrderMapper.money(row.total_minor, row.currency),
                createdAtIso = row.created_at,
                createdAtLabel = OrderMapper.formatLabel(row.created_at),
            )
        }

    /**
     * Persist an authoritative [OrderDto] to the local orders cache inside a
     * single transaction.
     */
    fun saveOrder(order: OrderDto) {
        // The summary row and the detail JSON are written together, so detail is never staler
        // than the list.
        cacheOrderDetail(order, System.currentTimeMillis())
    }

    /**
     * Find a single order by id from the cached payload. Returns null when the
     * cache row is missing, its payload cannot be decoded, or its status or
     * payment method is unknown.
     */
    fun findOrder(orderId: String): OrderDetailView? {
        // executeAsOneOrNull returns null for no row but throws if the query yields more than one
        // row for this id.
        val detail = database.ordersQueries.selectDetail(orderId).executeAsOneOrNull()
        val dto = detail?.json?.let {
            try {
                // Only IllegalArgumentException is caught, which in kotlinx.serialization also
                // covers SerializationException, so a malformed or mismatched payload becomes a
                // null result instead of a crash.
                json.decodeFromString(OrderDto.serializer(), it)
            } catch (e: IllegalArgumentException) {
                null
            }
        } ?: return null

        // An unknown order status or payment method hides the whole order, while unknown item
        // units, payments and events only drop those entries below.
        val status = OrderStatus.findByWire(dto.status) ?: return null
        val paymentMethod = PaymentMethod.findByWire(dto.paymentMethod) ?: return null
        // Converted once and reused both for the view and for the pricesRevised check.
        val deliveryFee = OrderMapper.toMoney(dto.deliveryFee)

        // Items with an unknown unit are dropped, so they neither appear in the view nor count
        // toward pricesRevised.
        val items = dto.items.mapNotNull { row ->
            val unit = UnitType.findByWire(row.unitSnapshot) ?: return@mapNotNull null
            OrderItemRow(
                id = row.id,
                name = row.nameSnapshot,
                unit = unit,
                qty = row.qty,
                unitPrice = OrderMapper.toMoney(row.unitPrice),
                finalUnitPrice = row.finalUnitPrice?.let(OrderMapper::toMoney),
                fulfilledQty = row.fulfilledQty,
                isSubstituted = row.substitutedByItemId != null,
            )
        }
        // Prices count as revised once any item has a final unit price or a delivery fee is set.
        val pricesRevised = items.any { it.finalUnitPrice != null } || deliveryFee.minor != 0L

        // Payments with an unknown method or status are dropped, but an unknown wallet provider
        // only becomes null and keeps the payment.
        return OrderDetailView(
            id = dto.id,
            status = status,
            paymentMethod = paymentMethod,
            createdAtLabel = OrderMapper.formatLabel(dto.createdAt),
            items = ArrayList(items),
            subtotal = OrderMapper.toMoney(dto.subtotal),
            deliveryFee = deliveryFee,
            total = OrderMapper.toMoney(dto.total),
            totalDisplay = dto.totalDisplay?.let(OrderMapper::toMoney),
            payments = dto.payments.mapNotNull { p ->
                PaymentRow(
                    id = p.id,
                    method = PaymentMethod.findByWire(p.method) ?: return@mapNotNull null,
                    status = PaymentStatus.entries.firstOrNull { it.wire == p.status }
                        ?: return@mapNotNull null,
                    amount = OrderMapper.toMoney(p.amount),
                    walletProvider = p.walletProvider?.let { wire -> WalletProvider.entries.firstOrNull { it.wire == wire } },
                    transferReference = p.transferReference,
                    createdAtLabel = OrderMapper.formatLabel(p.createdAt),
                )
            }.toCollection(ArrayList()),
            events = dto.events.mapNotNull { e ->
                StatusEventRow(
                    id = e.id,
                    toStatus = OrderStatus.findByWire(e.toStatus) ?: return@mapNotNull null,
                    createdAtLabel = OrderMapper.formatLabel(e.createdAt),
                )
            }.reversed(),
            notes = dto.notes,
            showFinalPriceNote = pricesRevised && status.rank >= 2,
        )
    }

    /** Run [SharedApi.cancelOrder] for [id] and persist the returned order. */
    suspend fun cancelAndStoreOrder(id: String): OrderDto {
        // This cancels the order on the server; if the call throws, nothing is stored and the
        // exception propagates.
        val updated = ordersApi.cancelOrder(id)
        // Saving runs after the server call has already succeeded, so a failure here leaves the
        // server updated and the local cache stale.
        saveOrder(updated)
        return updated
    }

    /** Fetch an order from the server and persist the returned order. */
    suspend fun refreshAndStoreOrder(id: String): OrderDto {
        // If the fetch throws, the cached order stays as it was.
        val updated = ordersApi.getOrder(id)
        saveOrder(updated)
        return updated
    }

    /** Locally stored order rows of a shop; rows that cannot be mapped are skipped. */
    fun localShopOrders(shopId: String): List<LocalOrderRow> =
        database.outboxQueries.selectVisibleForShop(shopId)
            .executeAsList()
            .mapNotNull { row -> OrderMapper.toLocal(row) }

    /** Insert or replace one row of the order_summary table. */
    fun upsertSummary(
        id: String,
        shopId: String,
        zoneId: String,
        status: String,
        paymentMethod: String,
        currency: String,
        displayCurrency: String,
        subtotal: Money,
        deliveryFee: Money,
        total: Money,
        createdAt: String,
        syncedAt: Long,
    ) {
        // Amounts are stored as minor units only, and their currency goes in its own column.
        database.ordersQueries.upsertOrderSummary(
            id = id,
            shop_id = shopId,
            zone_id = zoneId,
            status = status,
            payment_method = paymentMethod,
            currency = currency,
            display_currency = displayCurrency,
            subtotal_minor = subtotal.minor,
            delivery_fee_minor = deliveryFee.minor,
            total_minor = total.minor,
            created_at = createdAt,
            synced_at = syncedAt,
        )
    }
}
