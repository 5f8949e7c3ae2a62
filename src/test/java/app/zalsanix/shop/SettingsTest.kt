/*
 * Tests of the settings screen, each driven through the composed screens against the backend that
 * AppUnderTest holds. Every test signs in with the shared steps, acts on the screens, then checks
 * the text shown or reads the app's graph (database, session manager, shop repository) directly.
 * The env rule has the lower order, so it wraps the compose rule and is in place before
 * MainActivity launches.
 */
package app.zalsanix.shop

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import app.orders.enqueue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testing.AppUnderTest

/** Settings, sign out and sync on resume, each from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp")
class SettingsTest {
    @get:Rule(order = 0)
    val env = AppUnderTest()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, so every read goes through the current container rather than a graph captured
     * once.
     */
    private val graph get() = env.app.container.graph

    @Test
    fun changePinRefusesAWrongCurrentPinThenTheNewPinSignsIn() {
        rule.signInToCatalog(env)
        rule.openSettings()
        rule.onNodeWithText("أحمد علي").assertExists()
        rule.onNodeWithText("بقالة النور").assertExists()
        rule.onNodeWithText("الإصدار: 1.0").assertExists()

        rule.click("تغيير رمز الدخول")
        rule.waitForText("الرمز الحالي")
        // 9999 is not the PIN signIn used (1234), so the save must be refused.
        rule.enterPinField(0, "9999")
        rule.enterPinField(1, "5678")
        rule.click("حفظ")
        rule.waitForText("رمز الدخول غير صحيح.", WAIT)
        // Only the current PIN is typed again; the new field still holds 5678, since enterPinField
        // clears just the cell it types into.
        rule.enterPinField(0, "1234")
        rule.click("حفظ")
        rule.waitForText("تم تغيير الرمز.", WAIT)
        rule.onAllNodesWithText("رجوع").onFirst().performClick()
        rule.waitForNoText("تم تغيير الرمز.")

        // Signed out, the new PIN signs in.
        rule.click("تسجيل الخروج")
        rule.enterPhone(PIN_USER)
        rule.waitForText("الدخول برمز الدخول", WAIT)
        // The changed PIN, not the 1234 that signIn uses.
        rule.enterDigits("5678")
        rule.click("الدخول برمز الدخول")
        rule.waitForText("أرز بسمتي", WAIT)
    }

    @Test
    fun signOutWithAnUnsentOrderAsksFirstThenWipesTheLocalData() {
        rule.signInToCatalog(env)
        rule.addToCart("شاي", "شاي أحمر")
        // Offline, a checked-out order stays in the outbox.
        env.setOnline(false)
        // Confirmed while offline, so the order stays unsent in the outbox.
        rule.openCheckout()
        rule.confirmOrder()
        rule.openSettings()

        val question = "لديك طلبات لم تُرسل. الخروج سيحذفها."
        rule.click("تسجيل الخروج")
        rule.waitForText(question)
        // Back keeps everything.
        rule.onAllNodesWithText("رجوع").onLast().performClick()
        rule.waitForNoText(question)
        // Backing out left the one unsent order in place.
        assertEquals(1L, graph.database.outboxQueries.countUnsent().executeAsOne())

        rule.click("تسجيل الخروج")
        rule.waitForText(question)
        // The label matches more than one node while the dialog is open; the last match is the one
        // tapped.
        rule.onAllNodesWithText("تسجيل الخروج").onLast().performClick()
        // Back at the app's start, where the continue step shows.
        rule.waitForText("متابعة", WAIT)
        // Read once the UI is idle, so the sign out's wipe of the session, outbox, shops, catalog
        // and stored user has finished.
        rule.runOnIdle {
            assertNull(graph.sessionManager.loadSession())
            assertEquals(0L, graph.database.outboxQueries.countUnsent().executeAsOne())
            assertEquals(0L, graph.database.shopQueries.countAll().executeAsOne())
            assertNull(graph.database.catalogQueries.selectById("c-105").executeAsOneOrNull())
            assertNull(graph.database.kvQueries.get("me_user_json").executeAsOneOrNull())
        }
    }

    @Test
    fun switchShopMovesTheCatalogToTheOtherShopsZone() {
        // This phone owns two shops, so sign in ends on the shop picker.
        rule.signIn(env, "+967700000003")
        rule.waitForText("اختر المحل", WAIT)
        rule.onNodeWithText("متجر السعادة").performClick()
        rule.waitForText("أرز بسمتي", WAIT)

        rule.openSettings()
        rule.onNodeWithText("متجر السعادة").assertExists()
        rule.click("تبديل المحل")
        rule.waitForText("متجر السعادة - عدن")
        rule.onNodeWithText("متجر السعادة - عدن").performClick()
        rule.waitForText("دقيق", WAIT)
        rule.waitForNoText("أرز بسمتي")
        assertEquals("s-4", graph.shopRepository.activeShop()?.id)
    }

    @Test
    fun comingBackToTheAppSyncsTheCatalog() {
        // The key is set only after the catalog tab's own sync, so the item added below cannot
        // arrive through that first sync.
        rule.signInToCatalog(env)
        // The catalog tab's own first sync has finished.
        rule.waitUntil(WAIT) { rule.runOnIdle { graph.database.kvQueries.get("catalog_synced_at:z-sanaa").executeAsOneOrNull() != null } }
        // Prices are in minor units: 1_200_00 shows as 1,200.00.
        env.backend.addItem("z-sanaa", "c-150", "بسكويت بالتمر", 1_200_00L)

        // Going to STARTED pauses the resumed activity; returning to RESUMED then acts as coming
        // back to the app, which starts the sync.
        rule.activityRule.scenario.moveToState(Lifecycle.State.STARTED)
        rule.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        // The catalog on screen shows the synced item without being reopened.
        rule.waitForText("بسكويت بالتمر", WAIT)
    }
}
