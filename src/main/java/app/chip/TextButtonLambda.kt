/*
 * Draws caller-supplied text with Texts.text, taking the Composer from p2 and the change bits from
 * p3 and skipping when both allow it; p1 is not read.
 */
package app.chip

import app.ui.Texts

import kotlin.jvm.functions.Function3

import androidx.compose.runtime.Composer

/**
 * All four branches, including the fallback for any index below 0 or above 2, make the identical
 * call, so the index has no effect on what is drawn.
 */
public class TextButtonLambda(val index: Int, val text: String) : Function3<Any?, Any?, Any?, Any> {
    override fun `invoke`(p1: Any?, p2: Any?, p3: Any?): Any {

        when (index) {
            0 -> {
                // Worked case: a p3 of 16 with a skipping composer jumps to the group end and
                // draws nothing, while a p3 of 0 draws the text whatever the composer reports.
                if (((p3 as Int).toInt() and 17) != 16 || !(p2 as Composer).isSkipping()) {
                    Texts.text(text, null, 0, 0, 0, null, 0, 0, false, 0, 0, null, p2 as Composer, 0, 131070)
                } else {
                    (p2 as Composer).skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                if (((p3 as Int).toInt() and 17) != 16 || !(p2 as Composer).isSkipping()) {
                    Texts.text(text, null, 0, 0, 0, null, 0, 0, false, 0, 0, null, p2 as Composer, 0, 131070)
                } else {
                    (p2 as Composer).skipToGroupEnd()
                }
                return Unit
            }
            2 -> {
                if (((p3 as Int).toInt() and 17) != 16 || !(p2 as Composer).isSkipping()) {
                    Texts.text(text, null, 0, 0, 0, null, 0, 0, false, 0, 0, null, p2 as Composer, 0, 131070)
                } else {
                    (p2 as Composer).skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                if (((p3 as Int).toInt() and 17) != 16 || !(p2 as Composer).isSkipping()) {
                    Texts.text(text, null, 0, 0, 0, null, 0, 0, false, 0, 0, null, p2 as Composer, 0, 131070)
                } else {
                    (p2 as Composer).skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
