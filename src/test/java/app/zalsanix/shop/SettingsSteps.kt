package app.zalsanix.shop

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput

// The steps the settings tests share, each taken through the screens.

/** From the home: the top bar's settings action opens the settings. */
fun AppRule.openSettings() {
    onNodeWithContentDescription("الإعدادات").performClick()
    waitForText("تغيير رمز الدخول", WAIT)
}

/** Types into the change-PIN form's cells: [index] 0 is the current PIN, 1 the new one. */
fun AppRule.enterPinField(index: Int, digits: String) {
    onAllNodes(hasSetTextAction())[index].apply { performTextClearance() }.performTextInput(digits)
}
