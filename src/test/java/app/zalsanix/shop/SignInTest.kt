/*
 * Drives the app's sign-in flows end to end through its Compose UI, against the StubBackend that
 * AppUnderTest starts, using the helpers in SignInSteps. Each test types into the screens, reads
 * one-time codes from the backend's operator API, and waits for expected texts. Some tests also
 * change server state between steps, by approving a user or revoking sessions, and then watch the
 * UI react. A test ends in one of three ways: waitUntilSignedIn, an assertion on a field or
 * dialog, or a check that a restart keeps the session.
 */
package app.zalsanix.shop

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.text.AnnotatedString
import org.junit.Assert.assertNotEquals
import androidx.lifecycle.Lifecycle
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppUnderTest

/** The sign-in jobs, each from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    /**
     * Order 0 runs before the compose rule launches MainActivity, so the backend is listening and
     * the network is reported online before the app's first request.
     */
    @get:Rule(order = 0)
    val env = AppUnderTest()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun activeUserWithoutPinVerifiesTheCodeAndSetsAPin() {
        rule.enterPhone(OTP_USER)
        rule.waitForText("الرمز")
        // otpFor returns the code the backend last issued for this phone; enterPhone has just
        // asked for one, so the !! only throws if no code was sent.
        rule.enterDigits(env.backend.otpFor(OTP_USER)!!)
        rule.click("متابعة")
        rule.waitForText("رمز جديد")
        rule.enterDigits("4321")
        rule.click("متابعة")
        rule.waitUntilSignedIn()
    }

    @Test
    fun userWithPinSignsInAfterAWrongPin() {
        rule.enterPhone(PIN_USER)
        rule.waitForText("الدخول برمز الدخول")
        rule.enterDigits("0000")
        rule.click("الدخول برمز الدخول")
        rule.waitForText("رمز الدخول غير صحيح.")
        rule.enterDigits("1234")
        rule.click("الدخول برمز الدخول")
        rule.waitUntilSignedIn()
    }

    @Test
    fun wrongCodeShowsItsErrorAndClearsTheCode() {
        rule.enterPhone(OTP_USER)
        rule.waitForText("الرمز")
        // Picks a code sure to differ from the real one: if the real code is 0000 it types 1111,
        // otherwise it types 0000.
        rule.enterDigits(if (env.backend.otpFor(OTP_USER) == "0000") "1111" else "0000")
        rule.click("متابعة")
        rule.waitForText("الرمز غير صحيح.")
        // The last text field is the code entry, and after a wrong code its editable text must be
        // empty.
        rule.onAllNodes(hasSetTextAction()).onLast()
            .assert(SemanticsMatcher.expectValue(SemanticsProperties.EditableText, AnnotatedString("")))
    }

    @Test
    fun resendIsOfferedOnlyOnceTheCountdownIsOver() {
        rule.enterPhone(OTP_USER)
        rule.waitForText("إعادة إرسال الرمز بعد 60 ثانية")
        rule.onNodeWithText("إعادة إرسال الرمز").assertDoesNotExist()
        // The stand-in's code lives 300 seconds; the shown countdown stops at 60 and the wait goes on.
        rule.passSeconds(299)
        // At 299 seconds the code has not yet run its 300 seconds, so the resend action must still
        // be absent.
        rule.onNodeWithText("إعادة إرسال الرمز").assertDoesNotExist()
        // This second reaches 300, the point at which the resend action is expected to appear.
        rule.passSeconds(1)
        rule.click("إعادة إرسال الرمز")
        // After a resend the countdown starts again from 60, and the resend action disappears
        // again.
        rule.waitForText("إعادة إرسال الرمز بعد 60 ثانية")
        rule.onNodeWithText("إعادة إرسال الرمز").assertDoesNotExist()
    }

    @Test
    fun newPhoneSignsUpAndIsSignedInOnceApproved() {
        val phone = "+967711111111"
        rule.enterPhone(phone)
        rule.waitForText("حساب جديد")
        rule.onNodeWithText("اسمك").performTextInput("فهد")
        rule.onNodeWithText("اسم المحل").performTextInput("بقالة فهد")
        rule.click("المنطقة")
        rule.waitForText("عدن")
        rule.onNodeWithText("عدن").performClick()
        rule.waitForText("عدن — عدن")
        rule.enterDigits("2468")
        rule.click("إرسال الطلب")
        rule.waitForText("حسابك قيد المراجعة.")
        // Only the backend's user status changes here; the app sees it on its next poll.
        env.backend.approve(phone)
        // The pending screen asks again every ten seconds; approved, the account signs in with its PIN.
        rule.passSeconds(10)
        rule.waitForText("الدخول برمز الدخول")
        rule.enterDigits("2468")
        rule.click("الدخول برمز الدخول")
        rule.waitUntilSignedIn()
    }

    @Test
    fun inviteCodeSignsInANewUser() {
        rule.waitForText("لديك رمز دعوة؟")
        // The phone is typed into the phone step's field before the invite form opens.
        rule.onAllNodes(hasSetTextAction()).onLast().performTextInput("+967722222222")
        rule.click("لديك رمز دعوة؟")
        rule.waitForText("رمز الدعوة")
        // The code is typed with spaces on both sides, and the flow is still expected to sign in.
        rule.onNodeWithText("رمز الدعوة").performTextInput(" inv-2024 ")
        // The invite form takes the phone as its field keeps it, spaces and all.
        rule.onNodeWithText("رقم الجوال").performTextReplacement("+967 722 222 222")
        rule.onNodeWithText("اسمك").performTextInput("سعيد")
        rule.enterDigits("1357")
        rule.click("متابعة")
        rule.waitUntilSignedIn()
    }

    @Test
    fun restartedAppRestoresTheSession() {
        rule.signInWithPin()
        val before = rule.graph
        rule.restartApp(env)
        // A different graph object shows the restart built new dependencies, so the session that
        // follows was not held by the old ones.
        assertNotEquals(before, rule.graph)
        rule.waitUntilSignedIn()
    }

    @Test
    fun refusedSessionShowsTheExpiredDialogAndReturnsToThePhoneStep() {
        rule.signInWithPin()
        // revokeSessions deletes every session of this user, so both its access and refresh tokens
        // stop working on the server.
        env.backend.revokeSessions(PIN_USER)
        // Coming back to the app syncs; the sync meets the refused session.
        rule.activityRule.scenario.moveToState(Lifecycle.State.STARTED)
        rule.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        // The dialog's one button; the snackbar shows the same message beside it.
        rule.waitForText("تسجيل الدخول")
        rule.onNodeWithText("تسجيل الدخول").performClick()
        rule.waitForText("متابعة")
        // After the button is pressed the phone step is back and the dialog is gone.
        rule.onNodeWithText("تسجيل الدخول").assertDoesNotExist()
    }
}
