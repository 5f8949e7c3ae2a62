/*
 * Launches MainActivity under Robolectric with AppUnderTest set up first, then checks the first
 * screen and the offline banner. env has rule order 0, so its setup runs before the compose rule
 * starts the activity. The banner text is matched exactly.
 */
package app.zalsanix.shop

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppUnderTest

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule(order = 0)
    val env = AppUnderTest()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private val banner = "لا يوجد اتصال. الطلبات تُرسل تلقائيًا عند رجوع الإنترنت."

    @Test
    fun withNoSavedSessionTheAppOpensOnThePhoneStep() {
        // Waits up to 5 seconds for the phone step's continue button before checking the field
        // label.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("متابعة").fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodesWithText("رقم الجوال").onFirst().assertExists()
        rule.onNodeWithText(banner).assertDoesNotExist()
    }

    @Test
    fun offlineBannerShowsWhileTheNetworkIsGone() {
        env.setOnline(false)
        // setOnline shows and hides the banner while the activity keeps running.
        rule.onNodeWithText(banner).assertExists()
        env.setOnline(true)
        rule.onNodeWithText(banner).assertDoesNotExist()
    }
}
