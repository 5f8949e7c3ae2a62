package app.zalsanix.shop

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.text.TextLayoutResult
import kotlinx.coroutines.cancel
import testing.AppUnderTest

// The steps the shop, catalog and cart tests share, each taken through the screens.

const val WAIT = 20_000L

fun AppRule.waitForNoText(text: String, timeout: Long = WAIT) =
    waitUntil(timeout) { onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

/**
 * The width in dp the first node showing [text] may take. The test's text measure is not a font's,
 * so whether a text wraps shows in the room it is given, not in its lines.
 */
fun AppRule.textRoomDp(text: String): Float {
    val layouts = mutableListOf<TextLayoutResult>()
    onAllNodesWithText(text).onFirst().performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(layouts) }
    return layouts.single().layoutInput.run { constraints.maxWidth / density.density }
}

/** The one text field on screen: the phone on the phone step, the search on the catalog tab. */
fun AppRule.textField(): SemanticsNodeInteraction = onNode(hasSetTextAction())

/** Signs [phone] in from the app's start: the phone step, then PIN 1234. */
fun AppRule.signIn(env: AppUnderTest, phone: String) {
    enterPhone(phone)
    waitForText("الدخول برمز الدخول", WAIT)
    enterDigits("1234")
    click("الدخول برمز الدخول")
}

/** Searches the catalog tab for [term] and taps plus on the one row it leaves, [times] times. */
fun AppRule.addToCart(term: String, name: String, times: Int = 1) {
    textField().performTextClearance()
    textField().performTextInput(term)
    waitUntil(WAIT) { onAllNodesWithText(name).fetchSemanticsNodes().size == 1 && onAllNodesWithText("+").fetchSemanticsNodes().size == 1 }
    repeat(times) { onNodeWithText("+").performClick(); waitForIdle() }
}

/** Opens a tab of the home by its label in the navigation bar. */
fun AppRule.openTab(label: String) {
    onAllNodesWithText(label).onFirst().performClick()
    waitForIdle()
}

/**
 * The app as a new process would start it: the old graph's work is cancelled, the Application
 * builds a new graph over the same files (saved session, database), and the activity starts anew.
 */
fun AppRule.restartApp(env: AppUnderTest) {
    runOnUiThread {
        env.app.container.scope.cancel()
        env.app.onCreate()
    }
    activityRule.scenario.recreate()
}
