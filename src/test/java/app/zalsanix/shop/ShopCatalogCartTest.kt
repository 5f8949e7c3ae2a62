package app.zalsanix.shop

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testing.AppUnderTest

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp")
class ShopCatalogCartTest {
    @get:Rule(order = 0)
    val env = AppUnderTest()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private val graph get() = env.app.container.graph

    @Test
    fun ownerOfOneShopLandsOnItsCatalogAlsoAfterARestart() {
        rule.signInToCatalog(env)
        rule.onNodeWithText("الكتالوج").assertExists()
        rule.onNodeWithText("متابعة").assertDoesNotExist()

        rule.restartApp(env)
        rule.waitForText("أرز بسمتي")
        rule.onNodeWithText("متابعة").assertDoesNotExist()
    }

    @Test
    fun ownerOfTwoShopsPicksOneAndSeesThatZonesItems() {
        rule.signIn(env, "+967700000003")
        rule.waitForText("اختر المحل")
        rule.onNodeWithText("متجر السعادة").assertExists()
        rule.onNodeWithText("متجر السعادة - عدن").performClick()
        rule.waitForText("دقيق")
        rule.onNodeWithText("أرز بسمتي").assertDoesNotExist()
    }

    @Test
    fun catalogSyncsOverSeveralPagesAndSearchFoldsTheName() {
        // 150 more items make the zone's catalog two pages of the app's 100.
        for (i in 1..150) env.backend.addItem("z-sanaa", "c-9%03d".format(i), "صنف تجريبي $i", 100_00L * i)
        rule.signInToCatalog(env)
        rule.textField().performTextInput("زيت")
        rule.waitForText("كرتون × 12")
        rule.onNodeWithText("24,000.00 YER").assertExists()

        // An item of the second page.
        rule.textField().performTextClearance()
        rule.textField().performTextInput("تجريبي 150")
        rule.waitForText("صنف تجريبي 150")
        rule.waitForNoText("أرز بسمتي")

        // Typed without the hamza and with a final ى: the folded name still matches.
        rule.textField().performTextClearance()
        rule.textField().performTextInput("ارز بسمتى")
        rule.waitForText("أرز بسمتي")
        rule.waitForNoText("سكر أبيض")
    }

    @Test
    fun addingSteppingAndRemovingLinesUpdatesTheCartAndSubtotal() {
        rule.signInToCatalog(env)
        rule.addToCart("شاي", "شاي أحمر", times = 2)
        rule.onNodeWithText("2").assertExists()
        rule.addToCart("سكر", "سكر أبيض")

        rule.openTab("السلة")
        rule.waitForText("المجموع")
        rule.onNodeWithText("18,000.00 YER").assertExists()
        // Plus, then minus on the tea (the first line), then remove the sugar.
        rule.onAllNodesWithText("+")[0].performClick()
        rule.waitForText("21,000.00 YER")
        rule.onAllNodesWithText("−")[0].performClick()
        rule.waitForText("18,000.00 YER")
        rule.onAllNodesWithContentDescription("إزالة من السلة")[1].performClick()
        rule.waitForNoText("سكر أبيض")
        assertEquals(2, rule.onAllNodesWithText("6,000.00 YER").fetchSemanticsNodes().size)

        rule.onNodeWithContentDescription("إزالة من السلة").performClick()
        rule.waitForText("السلة فارغة.")
    }

    @Test
    fun cartShowsThePriceDriftAndTheDroppedItem() {
        rule.signInToCatalog(env)
        rule.addToCart("ارز", "أرز بسمتي")
        rule.addToCart("سكر", "سكر أبيض")

        env.backend.setPrice("c-101", 16_000_00L)
        env.backend.dropItem("c-102")
        // Back to the foreground: the app syncs the catalog.
        rule.activityRule.scenario.moveToState(Lifecycle.State.STARTED)
        rule.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        rule.waitUntil(WAIT) { rule.runOnIdle { graph.database.catalogQueries.selectById("c-102").executeAsOneOrNull() == null } }

        rule.openTab("السلة")
        rule.waitForText("تغيّر سعر 1 من الأصناف.")
        rule.onNodeWithText("1 من الأصناف غير متوفرة ولا تُحسب في المجموع.").assertExists()
        rule.onNodeWithText("غير متوفر الآن").assertExists()
        rule.onNodeWithText("16,000.00 YER").assertExists()
        // The subtotal keeps the rice at its old price and leaves the sugar out.
        assertEquals(2, rule.onAllNodesWithText("15,000.00 YER").fetchSemanticsNodes().size)
        // The line's amounts each have room for one line (such an amount takes about 100 dp).
        listOf("15,000.00 YER", "16,000.00 YER").forEach { assertTrue(it, rule.textRoomDp(it) >= 120f) }

        rule.onNodeWithText("تحديث السعر").performClick()
        rule.waitForNoText("تغيّر سعر 1 من الأصناف.")
        assertEquals(2, rule.onAllNodesWithText("16,000.00 YER").fetchSemanticsNodes().size)
    }

    @Test
    fun linesInTwoCurrenciesBlockCheckout() {
        val mixed = "لا يمكن جمع عملات مختلفة في طلب واحد."
        rule.signInToCatalog(env)
        rule.addToCart("ارز", "أرز بسمتي")
        // The dollar item is refused while the cart is in rials.
        rule.addToCart("حفاضات", "حفاضات أطفال")
        rule.waitForText(mixed)
        // The snackbar shows above the navigation bar, whose tabs still answer.
        rule.openTab("السلة")
        rule.waitForText("المجموع")
        rule.onNodeWithText(mixed).assertExists()
        rule.openTab("الكتالوج")
        rule.waitForNoText(mixed, 30_000)

        // A cart that already holds lines in two currencies (the cart cannot make one itself).
        val c108 = graph.database.catalogQueries.selectById("c-108").executeAsOne()
        graph.database.cartQueries.insertCartLine(
            "s-1", c108.id, 1, c108.name, c108.unit, c108.pack_size, c108.price_minor, c108.currency, System.currentTimeMillis(),
        )
        rule.openTab("السلة")
        rule.waitForText(mixed)
        rule.onNodeWithText("مراجعة الطلب").assertDoesNotExist()
    }
}
