package app.zalsanix.shop

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testing.AppUnderTest
import java.io.ByteArrayInputStream
import javax.imageio.ImageIO

/** Order detail, cancel and the transfer proof, each from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp")
class OrderDetailTest {
    @get:Rule(order = 0)
    val env = AppUnderTest()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private val transferReview = "التحويل قيد المراجعة"

    private fun scrollTo(text: String) {
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text, substring = true))
    }

    @Test
    fun detailShowsItemsTotalsAndHistoryAndFollowsTheStatus() {
        val id = rule.openSentOrder(env)
        rule.onNodeWithText("1 × كيس").assertExists()
        rule.onNodeWithText("تحويل مسبق").assertExists()
        // The line's price, the subtotal and the total; no delivery fee yet.
        rule.onAllNodesWithText("15,000.00 YER").assertCountEquals(3)
        rule.onNodeWithText("رسوم التوصيل").assertExists()
        rule.onNodeWithText("0.00 YER").assertExists()
        scrollTo("سجل الحالة")
        // The chip and the one status event.
        rule.onAllNodesWithText(AWAITING_TRANSFER).assertCountEquals(2)
        rule.onAllNodesWithText("المدفوعات").assertCountEquals(0)
        scrollTo("إلغاء الطلب")
        rule.onNodeWithText("رفع التحويل").assertExists()

        // The server moves the order on; the detail's poll reads it again.
        env.backend.setOrderStatus(id, "TRANSFER_REVIEW")
        rule.waitForTextAsTimePasses("تحويلك قيد المطابقة.")
        scrollTo("سجل الحالة")
        rule.onAllNodesWithText(transferReview).assertCountEquals(2)
        rule.onAllNodesWithText(AWAITING_TRANSFER).assertCountEquals(1)
        // Under review the order takes no transfer and is no longer cancelled from the app.
        rule.onAllNodesWithText("رفع التحويل").assertCountEquals(0)
        rule.onAllNodesWithText("إلغاء الطلب").assertCountEquals(0)
        // Each status with a hint carries its own.
        env.backend.setOrderStatus(id, "REFUND_PENDING")
        rule.waitForTextAsTimePasses("الاسترداد قيد التنفيذ.")
        env.backend.setOrderStatus(id, "PARTIALLY_DELIVERED")
        rule.waitForTextAsTimePasses("سلّمنا المتوفر. الباقي قيد المعالجة.")
        env.backend.setOrderStatus(id, "REFUNDED")
        rule.waitForTextAsTimePasses("مسترد")
        rule.onAllNodesWithText("سلّمنا المتوفر. الباقي قيد المعالجة.").assertCountEquals(0)
        rule.onAllNodesWithText("الاسترداد قيد التنفيذ.").assertCountEquals(0)
    }

    @Test
    fun cancellingAnOrderAsksFirstThenShowsItCancelled() {
        val id = rule.openSentOrder(env)
        scrollTo("إلغاء الطلب")
        rule.onNodeWithText("إلغاء الطلب").performClick()
        rule.waitForText("نعم، ألغِ الطلب")
        // Back keeps the order as it was.
        rule.onNodeWithText("رجوع").performClick()
        rule.waitForNoText("نعم، ألغِ الطلب")
        assertEquals("AWAITING_TRANSFER", env.backend.orderStatus(id))

        // A paid order is still offered the cancel, and the server takes it.
        env.backend.setOrderStatus(id, "PAID")
        rule.waitForTextAsTimePasses("مدفوع")
        scrollTo("إلغاء الطلب")
        rule.onNodeWithText("إلغاء الطلب").performClick()
        rule.onNodeWithText("نعم، ألغِ الطلب").performClick()
        rule.waitForText("ملغي", WAIT)
        assertEquals("CANCELLED", env.backend.orderStatus(id))
        rule.onAllNodesWithText("إلغاء الطلب").assertCountEquals(0)
        rule.onAllNodesWithText("رفع التحويل").assertCountEquals(0)
    }

    @Test
    fun aTransferWithProviderReferenceAndImageReachesTheServerAndTheDetailShowsIt() {
        val id = rule.openSentOrder(env)
        rule.openTransferForm()
        rule.onNodeWithText("المبلغ: 15,000.00 YER").assertExists()
        rule.onNodeWithText("محفظة إلكترونية").performClick()
        rule.onNode(hasSetTextAction()).performTextInput("TR-5521")
        rule.onNodeWithText("اختيار صورة").performClick()
        rule.pickImage(PickedImages.jpeg(64, 48))
        rule.waitForText("تغيير الصورة", WAIT)
        rule.onNodeWithText("رفع الدفع").performClick()

        // Done: back on the refreshed detail, which shows the payment and the new status.
        rule.waitForText("تحويلك قيد المطابقة.", WAIT)
        assertEquals("TRANSFER_REVIEW", env.backend.orderStatus(id))
        scrollTo("المدفوعات")
        rule.onNodeWithText("TR-5521", substring = true).assertExists()
        rule.onNodeWithText("محفظة إلكترونية").assertExists()
        // The picked image reached the presigned URL, re-encoded as a JPEG of the same size.
        val uploaded = ImageIO.read(ByteArrayInputStream(env.backend.lastUpload()!!))
        assertEquals(64 to 48, uploaded.width to uploaded.height)
    }

    @Test
    fun anImageOverTheSizeLimitShowsItsMessageAndNothingIsSent() {
        rule.openSentOrder(env)
        rule.openTransferForm()
        rule.onNodeWithText("اختيار صورة").performClick()
        rule.pickImage(PickedImages.ofSize(21L * 1024 * 1024))
        rule.waitForText("الصورة كبيرة جدًا.", WAIT)
        rule.onNodeWithText("اختيار صورة").assertExists()
        assertNull(env.backend.lastUpload())
    }
}
