package app.zalsanix.shop

import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.test.ext.junit.rules.ActivityScenarioRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import app.cart.state.SignedIn
import di.AppGraph
import org.robolectric.Shadows.shadowOf
import java.time.Duration

// Shared steps of the sign-in tests: they drive the app from its start as a user would.

typealias AppRule = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

/** Active, with PIN 1234. */
const val PIN_USER = "+967700000001"

/** Active, no PIN: signs in with a code. */
const val OTP_USER = "+967700000002"

val AppRule.graph: AppGraph get() = (activity.application as ZalsanixApplication).container.graph

fun AppRule.waitForText(text: String, timeoutMillis: Long = 15_000) =
    waitUntil(timeoutMillis) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

/** Scrolls the node into view where its step scrolls (the phone step does not), then clicks it. */
fun AppRule.click(text: String) {
    onNodeWithText(text).apply { runCatching { performScrollTo() } }.performClick()
}

/** The phone step: types the phone and continues. */
fun AppRule.enterPhone(phone: String) {
    waitForText("متابعة")
    onAllNodes(hasSetTextAction()).onLast().performTextInput(phone)
    click("متابعة")
}

/** Types into the four PIN/code cells, the last text field of the step. */
fun AppRule.enterDigits(digits: String) {
    onAllNodes(hasSetTextAction()).onLast().apply { runCatching { performScrollTo() } }.performTextInput(digits)
}

/** Runs the main thread's clock on, a second at a time, for the countdown and the approval watch. */
fun AppRule.passSeconds(seconds: Int) {
    repeat(seconds) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
    waitForIdle()
}

/** Signed in: a session is held, the sign-in flow is done and none of its steps is on screen. */
fun AppRule.waitUntilSignedIn() {
    waitUntil(15_000) {
        graph.sessionManager.state.value is session.SignedIn &&
            graph.authStore.stateSource.value.navigation.destination.let { it == SignedIn || it == app.cart.state.Idle } &&
            listOf("متابعة", "الدخول برمز الدخول", "رقم الجوال").all { onAllNodesWithText(it).fetchSemanticsNodes().isEmpty() }
    }
}

/** The PIN user signs in from the phone step. */
fun AppRule.signInWithPin() {
    enterPhone(PIN_USER)
    waitForText("الدخول برمز الدخول")
    enterDigits("1234")
    click("الدخول برمز الدخول")
    waitUntilSignedIn()
}
