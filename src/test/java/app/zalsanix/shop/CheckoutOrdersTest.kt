/*
 * Runs the full checkout and order-outbox flow through MainActivity's UI on a 360 by 760 dp
 * screen. AppUnderTest supplies the backend and the online switch before the activity starts. Each
 * test signs in to the catalog, fills the cart and confirms an order, then steers sending with
 * setOnline or a BackendDown that holds the server off. Results are read from the rendered Arabic
 * labels, the backend's order count, and outbox rows in the app's database.
 */
package app.zalsanix.shop

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import testing.AppUnderTest
import org.junit.After

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp")
class CheckoutOrdersTest {
    @get:Rule(order = 0)
    val env = AppUnderTest()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /** The stand-in while a test holds it down. */
    private var down: BackendDown? = null

    /**
     * Runs even after a failed assertion, so a server held down by one test never outlives it.
     */
    @After
    fun releasePort() {
        down?.close()
    }

    /**
     * Status labels for a queued order and a blocked order, and the label of the cash-on-delivery
     * option.
     */
    private val unsent = "بانتظار الإرسال"
    private val blocked = "لم يُرسل"
    private val cod = "الدفع عند الاستلام"

    @Test
    fun checkoutWithTransferQueuesTheOrderSendsItAndEmptiesTheCart() {
        rule.signInToCatalog(env)
        rule.addToCart("ارز", RICE)
        rule.addToCart("شاي", TEA)
        rule.openCheckout()
        rule.onNodeWithText(RICE).assertExists()
        // Rice plus tea comes to 18,000.00 YER, and transfer is the default method.
        rule.onNodeWithText("18,000.00 YER").assertExists()
        rule.onNodeWithText("تحويل مسبق").assertIsSelected()

        // Without a network the order waits in the outbox, listed first in the orders tab.
        env.setOnline(false)
        rule.confirmOrder()
        rule.waitForText(unsent)
        rule.onNodeWithText("2 صنف").assertExists()
        // Nothing reached the server while offline.
        assertEquals(0, env.backend.orderCount())
        // The submit is tracked once, as the order goes into the outbox.
        assertEquals(listOf("order_submitted"), ShadowLog.getLogsForTag("Analytics").map { it.msg })

        // The network returns: the order is sent, and the refreshed list shows the server's order.
        env.setOnline(true)
        // Waits until the outbox holds no unsent row. By then the server has exactly one order.
        rule.waitUntil(WAIT) { rule.unsentCount() == 0L }
        assertEquals(1, env.backend.orderCount())
        rule.refreshOrders()
        rule.waitForText("بانتظار التحويل")
        rule.waitForNoText(unsent)

        rule.openTab("السلة")
        // The cart was emptied when the order was submitted.
        rule.waitForText("السلة فارغة.")
    }

    @Test
    fun cashOnDeliveryIsOfferedUnderTheCapAndRefusedWithItsReasonOverIt() {
        rule.signInToCatalog(env)
        rule.addToCart("ارز", RICE, times = 3)
        rule.openCheckout()
        // The line and the total.
        rule.onAllNodesWithText("45,000.00 YER").assertCountEquals(2)
        // 45,000.00 is under the 50,000.00 cap, so the option is enabled and can be chosen.
        rule.onNodeWithText(cod).assertIsEnabled().performClick()
        rule.onNodeWithText(cod).assertIsSelected()

        // A fourth bag takes the total over the shop's cap of 50,000.00 YER.
        rule.onNodeWithContentDescription("رجوع").performClick()
        rule.openTab("الكتالوج")
        rule.addToCart("ارز", RICE)
        rule.openCheckout()
        rule.onAllNodesWithText("60,000.00 YER").assertCountEquals(2)
        // At 60,000.00 the option is disabled, the choice falls back to transfer, and the reason
        // is shown.
        rule.onNodeWithText(cod).assertIsNotEnabled()
        rule.onNodeWithText("تحويل مسبق").assertIsSelected()
        rule.onNodeWithText("تجاوزت سقف الدفع عند الاستلام.").assertExists()
    }

    @Test
    fun withTheServerDownTheOrderWaitsIsBlockedAndIsSentAfterRetry() {
        rule.signInToCatalog(env)
        rule.addToCart("ارز", RICE)
        // The server goes down after the cart is filled but before the order is confirmed.
        down = BackendDown(env)
        rule.openCheckout()
        rule.confirmOrder()
        rule.waitForText(unsent)
        val key = rule.unsentOrder().client_key
        // Waits for the first failed attempt before pushing the row on to blocked.
        rule.waitUntil(WAIT) { rule.outboxOrder(key).attempt_count >= 1L }

        rule.sendUntilBlocked(key)
        assertEquals("RETRY_EXHAUSTED", rule.outboxOrder(key).last_error_code)
        rule.refreshOrders()
        rule.waitForText(blocked)

        // The server is back, with fresh state: it refuses the app's session, so the owner signs in again.
        down!!.backUp()
        rule.refreshOrders()
        rule.signInToCatalog(env)
        rule.openTab("الطلبات")
        rule.waitForText(blocked)
        // Tapping the blocked order opens its sheet, which offers delete and retry.
        rule.onNodeWithText(blocked).performClick()
        rule.waitForText("حذف الطلب")
        rule.onNodeWithText("إعادة المحاولة").performClick()

        // The retry sends it: the server has one order and nothing is left unsent.
        rule.waitUntil(WAIT) { env.backend.orderCount() == 1 && rule.unsentCount() == 0L }
        rule.refreshOrders()
        rule.waitForText("بانتظار التحويل")
        rule.waitForNoText(blocked)
    }

    @Test
    fun discardingAnUnsentOrderPutsItsLinesBackInTheCart() {
        rule.signInToCatalog(env)
        rule.addToCart("ارز", RICE)
        rule.addToCart("شاي", TEA)
        down = BackendDown(env)
        rule.openCheckout()
        rule.confirmOrder()
        rule.waitForText(unsent)
        // Its first attempt failed: the sheet offers the order's actions.
        rule.waitUntil(WAIT) { rule.unsentOrder().last_error_message != null }
        rule.refreshOrders()
        rule.onNodeWithText(unsent).performClick()
        rule.waitForText("حذف الطلب")
        // Deleting removes the queued order, and its two-item row disappears from the list.
        rule.onNodeWithText("حذف الطلب").performClick()
        rule.waitForNoText("2 صنف")
        assertEquals(0L, rule.unsentCount())

        rule.openTab("السلة")
        rule.waitForText(RICE)
        rule.onNodeWithText(TEA).assertExists()
        // Both lines are back in the cart, with the same 18,000.00 YER total.
        rule.onNodeWithText("18,000.00 YER").assertExists()
    }

    @Test
    fun aReplayedSendDoesNotCreateASecondOrder() {
        rule.signInToCatalog(env)
        rule.addToCart("ارز", RICE)
        rule.openCheckout()
        env.setOnline(false)
        rule.confirmOrder()
        rule.waitForText(unsent)
        val key = rule.unsentOrder().client_key
        env.setOnline(true)
        // Once online again, the order is sent under its client key.
        rule.waitUntil(WAIT) { rule.outboxOrder(key).state == "SENT" }
        assertEquals(1, env.backend.orderCount())

        // The server's answer was lost: the app still holds the order as blocked and the owner retries.
        rule.runOnIdle { rule.graph.database.outboxQueries.markBlocked("CLIENT_OFFLINE", "no answer", System.currentTimeMillis(), key) }
        rule.refreshOrders()
        rule.waitForText(blocked)
        rule.onNodeWithText(blocked).performClick()
        rule.waitForText("حذف الطلب")
        // The sheet words the stored error as the app does everywhere.
        rule.onNodeWithText("لا يوجد اتصال بالإنترنت. تحقق من الاتصال وحاول مرة أخرى.").assertExists()
        // The retry sends the same payload under the same key.
        rule.onNodeWithText("إعادة المحاولة").performClick()

        rule.waitUntil(WAIT) { rule.outboxOrder(key).state == "SENT" }
        rule.refreshOrders()
        rule.waitForNoText(blocked)
        // The server still holds a single order, now shown as awaiting transfer.
        assertEquals(1, env.backend.orderCount())
        rule.onNodeWithText("بانتظار التحويل").assertExists()
    }
}
