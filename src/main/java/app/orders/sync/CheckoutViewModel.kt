package app.orders.sync

import app.analytics.Analytics
import app.api.dto.CreateOrderBody
import app.api.dto.CreateOrderItem
import app.cart.state.CartRow
import app.cart.state.ShopSummary
import app.cart.state.SummaryContent
import app.cart.state.CodAvailability
import app.cart.state.SummaryPart
import app.cart.state.Submitted
import app.cart.state.Submitting
import app.model.PaymentMethod
import app.core.model.PriceDrift
import app.core.model.TrustTier
import app.error.AppError
import app.money.Money
import app.orders.CartStore
import app.orders.OrderRepository
import app.orders.enqueue
import java.util.UUID
import kotlin.coroutines.CoroutineContext

/**
 * Order-summary screen state.
 *
 * The summary leaves out UNAVAILABLE lines. Cash on delivery is offered only to
 * trusted shops, and only while the cart total stays within the shop's COD cap.
 * The summary is built once on construction and again on each [refreshOrderSummary].
 */
class CheckoutViewModel(
    private val shop: ShopSummary,
    private val cartRepository: CartStore,
    private val ordersRepository: OrderRepository,
    private val reportError: (AppError) -> Unit,
    private val analytics: Analytics,
    parentContext: CoroutineContext,
) : BaseStore<SummaryPart>(parentContext, SummaryContent(lines = emptyList(), subtotal = Money(0L, shop.codCap.currency), paymentMethod = PaymentMethod.PREPAID_TRANSFER, codAvailability = CodAvailability(isAvailable = false, reasonAr = null), notes = "")) {

    /**
     * This is the starting method and the one COD falls back to when it stops being eligible.
     */
    @JvmField var paymentMethod: PaymentMethod = PaymentMethod.PREPAID_TRANSFER

    /**
     * Carried unchanged into every rebuilt summary.
     */
    var orderNote: String = ""

    init {
        // Replaces the placeholder state (no rows, zero total, COD off) on construction.
        refreshOrderSummary()
    }

    fun refreshOrderSummary() {
        val summary = cartRepository.buildCart(shop.id)
        // The total is taken from the cart as built, not re-summed from the rows kept below. The
        // COD cap check uses this figure.
        val total = summary.subtotal
        val lines: List<CartRow> = summary.lines
        val rows = mutableListOf<CartRow>()
        for (element in lines) {
            // Only UNAVAILABLE lines are dropped; every other price drift stays in the summary.
            if (element.drift != PriceDrift.UNAVAILABLE) {
                rows += element
            }
        }

        val codEligibility: CodAvailability =
            if (shop.trustTier != TrustTier.TRUSTED) {
                // An untrusted shop never gets COD, whatever the total.
                CodAvailability(
                    isAvailable = false,
                    reasonAr = "\u0627\u0644\u062f\u0641\u0639 \u0639\u0646\u062f \u0627\u0644\u0627\u0633\u062a\u0644\u0627\u0645 \u064a\u064f\u0641\u062a\u062d \u0628\u0639\u062f \u0637\u0644\u0628\u0627\u062a \u0646\u0627\u062c\u062d\u0629."
                )
            } else {
                val codCap = shop.codCap
                // A total in another currency than the cap is refused with the over-cap message.
                // This also keeps the comparison below to matching currencies.
                if (total.currency != codCap.currency) {
                    CodAvailability(
                        isAvailable = false,
                        reasonAr = "\u062a\u062c\u0627\u0648\u0632\u062a \u0633\u0642\u0641 \u0627\u0644\u062f\u0641\u0639 \u0639\u0646\u062f \u0627\u0644\u0627\u0633\u062a\u0644\u0627\u0645."
                    )
                } else {
                    total.requireSameCurrency(codCap)
                    // The cap is inclusive. With a cap of 500, a total of 500 allows COD and 501
                    // does not.
                    if (total.minor <= codCap.minor) {
                        CodAvailability(isAvailable = true, reasonAr = null)
                    } else {
                        CodAvailability(
                            isAvailable = false,
                            reasonAr = "\u062a\u062c\u0627\u0648\u0632\u062a \u0633\u0642\u0641 \u0627\u0644\u062f\u0641\u0639 \u0639\u0646\u062f \u0627\u0644\u0627\u0633\u062a\u0644\u0627\u0645."
                        )
                    }
                }
            }

        // The user previously selected COD but eligibility has dropped
        // (downgraded to UNTRUSTED or cart total exceeds cap) — revert to the
        // safe default so we never submit an unauthorised payment method.
        if (!codEligibility.isAvailable && paymentMethod == PaymentMethod.CASH_ON_DELIVERY) {
            paymentMethod = PaymentMethod.PREPAID_TRANSFER
        }

        // Each refresh publishes a complete new state with the current payment method and note.
        updateState(
            SummaryContent(lines = rows, subtotal = total, paymentMethod = paymentMethod, codAvailability = codEligibility, notes = orderNote)
        )
    }

    /**
     * Confirm: the order goes into the outbox, which sends it when the network allows, and the
     * cart empties.
     */
    fun submit() {
        if (state.value is SummaryContent) {
            val cart = cartRepository.buildCart(shop.id)
            val money = cart.subtotal
            val rows = cart.lines
            // Unavailable rows are left out of the order; if none remain, the state is
            // left unchanged.
            val sendable = rows.filter { it.drift != PriceDrift.UNAVAILABLE }
            if (sendable.isNotEmpty()) {
                updateState(Submitting)
                try {
                    // A new key is made on every submit, so each attempt is a separate
                    // order.
                    val idempotencyKey = UUID.randomUUID().toString().lowercase()
                    val request = CreateOrderBody(
                        shopId = shop.id,
                        clientKey = idempotencyKey,
                        displayCurrency = money.currency.code,
                        paymentMethod = paymentMethod.wire,
                        items = sendable.map { CreateOrderItem(qty = it.qty, catalogItemId = it.catalogItemId) },
                        notes = orderNote.trim().ifBlank { null },
                    )
                    val itemCount = sendable.size
                    val now = System.currentTimeMillis()
                    // The order goes into the outbox and the cart empties in one
                    // transaction; the tracking and the Submitted state after it happen only if
                    // it succeeds.
                    ordersRepository.enqueue(
                        shopId = shop.id,
                        body = request,
                        subtotal = money,
                        lineCount = itemCount,
                        now = now,
                    )
                    analytics.trackOrderSubmitted()
                    updateState(Submitted)
                } catch (t: AppError) {
                    reportError.invoke(t)
                    refreshOrderSummary()
                }
            }
        }
    }
}
