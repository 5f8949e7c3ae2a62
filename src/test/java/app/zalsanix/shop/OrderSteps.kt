package app.zalsanix.shop

import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import app.cart.queries.OutboxOrder
import app.api.apiBaseUrl
import kotlinx.coroutines.launch
import testing.AppUnderTest
import testing.startBackend
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URI
import kotlin.concurrent.thread

// The steps the checkout and orders tests share: checkout through the screens, and the outbox as
// the app keeps it.

const val RICE = "أرز بسمتي"
const val TEA = "شاي أحمر"

/** The trusted shop's owner (shop s-1) signs in from the app's start and sees the catalog. */
fun AppRule.signInToCatalog(env: AppUnderTest) {
    signIn(env, PIN_USER)
    waitForText(RICE, WAIT)
}

/** From the cart tab to the checkout screen. */
fun AppRule.openCheckout() {
    openTab("السلة")
    waitForText("المجموع")
    onNodeWithText("مراجعة الطلب").performClick()
    waitForText("تأكيد وإرسال")
}

/** Confirms the order; checkout gives way to the orders tab. */
fun AppRule.confirmOrder() {
    onNode(hasScrollToNodeAction()).performScrollToNode(hasText("تأكيد وإرسال"))
    onNodeWithText("تأكيد وإرسال").performClick()
    waitForNoText("تأكيد وإرسال")
}

/** The orders tab's refresh bar; a tap while a refresh runs does nothing, so that one is waited out first. */
fun AppRule.refreshOrders() {
    val refreshing = hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)
    waitUntil(WAIT) { onAllNodes(refreshing).fetchSemanticsNodes().isEmpty() }
    onNodeWithText("تحديث").performClick()
    waitUntil(WAIT) { onAllNodes(refreshing).fetchSemanticsNodes().isEmpty() }
}

/** The one unsent order of shop s-1 in the outbox. */
fun AppRule.unsentOrder(): OutboxOrder = runOnIdle { graph.database.outboxQueries.selectVisibleForShop("s-1").executeAsList().single() }

/** Outbox rows, of any shop, not sent yet. */
fun AppRule.unsentCount(): Long = runOnIdle { graph.database.outboxQueries.countUnsent().executeAsOne() }

/** An outbox row by its client key, sent or not. */
fun AppRule.outboxOrder(clientKey: String): OutboxOrder = runOnIdle { graph.database.outboxQueries.selectByKey(clientKey).executeAsOne() }

/**
 * The sender's attempts at the order [clientKey], each made due at once instead of after its
 * backoff, until the order is blocked; the server must be out of reach.
 */
fun AppRule.sendUntilBlocked(clientKey: String) {
    val container = (activity.application as ZalsanixApplication).container
    repeat(20) {
        val row = outboxOrder(clientKey)
        if (row.state == "BLOCKED") return
        runOnIdle {
            if (row.state == "PENDING") {
                graph.database.outboxQueries.scheduleRetry(
                    row.attempt_count, 0, row.last_error_code, row.last_error_message, System.currentTimeMillis(), clientKey,
                )
            }
        }
        val attempt = runOnIdle { container.scope.launch { graph.outboxSender.drainOutbox() } }
        waitUntil(WAIT) { runOnIdle { attempt.isCompleted } }
    }
    error("the order was not blocked: ${outboxOrder(clientKey)}")
}

/**
 * The stand-in taken down, its port still held so no other test run's stand-in answers in its
 * place: every connection is closed as soon as it is made. [backUp] starts a new stand-in there.
 */
class BackendDown(private val env: AppUnderTest) : Closeable {
    private val port = URI(apiBaseUrl).port
    private val socket: ServerSocket

    init {
        env.backend.stop()
        socket = ServerSocket().apply { reuseAddress = true; bind(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port)) }
        thread(isDaemon = true, name = "backend-down") {
            while (!socket.isClosed) runCatching { socket.accept().close() }
        }
    }

    /** A new stand-in, with the seed's state and none of the old one's sessions or orders. */
    fun backUp() {
        close()
        env.backend = startBackend(env.app)
    }

    override fun close() = socket.close()
}
