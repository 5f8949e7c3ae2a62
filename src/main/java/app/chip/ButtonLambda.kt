/*
 * Maps an integer index, fixed at construction, to one of three kinds of callback behind a single
 * three-argument function. Indices 0 to 21 draw a fixed Arabic label through Texts.text, using the
 * Composer passed as the second argument. They skip drawing when the third argument's bits and the
 * composer both allow it. Indices 4 and 5 also read a TypeScale from the composition locals to
 * style their label. Index 22 decides from a Throwable whether a failed request should be retried,
 * and every other index decides the same from a Response's status code.
 */
package app.chip

import app.ui.Texts
import app.ui.TypeScale
import app.ui.TypeScaleLocal

import errors.CauseUnwrapper

import io.ktor.client.plugins.HttpRequestTimeoutException

import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException

import kotlin.jvm.functions.Function3

import io.ktor.client.network.sockets.ConnectTimeoutException

import response.Response

import androidx.compose.runtime.Composer

import androidx.compose.ui.Modifier

/**
 * The index chooses the branch for the whole life of the instance. The label branches return Unit,
 * while index 22 and the fallback return a boxed Boolean, so each instance must only be used in
 * the role its index implies. An index outside 0 to 22, such as 30 or -1, is not rejected and
 * lands in the status-code branch.
 */
public class ButtonLambda(val index: Int) : Function3<Any?, Any?, Any?, Any> {
    /**
     * In the label branches p2 must be a Composer and p3 an Int. For index 22, p3 must be a
     * Throwable, and for any other index a Response, or the cast throws. p1 is never read.
     */
    override fun `invoke`(p1: Any?, p2: Any?, p3: Any?): Any {
        // Only the section-title labels at indices 4 and 5 use this modifier; every other label
        // branch passes null in that position.
        val defaultModifier = Modifier.Companion

        // Each label is drawn unless the composer reports that the content may be skipped.
        when (index) {
            0 -> {
                // Worked case: a p3 of 16 gives 16 and 17 = 16, so the label is skipped only if
                // isSkipping() also returns true. A p3 of 17 gives 17 and a p3 of 0 gives 0;
                // neither equals 16, so the text is drawn whatever the composer reports.
                if (((p3 as Int).toInt() and 17) != 16 || !(p2 as Composer).isSkipping()) {
                    Texts.text("تحديث", null, 0, 0, 0, null, 0, 0, false, 0, 0, null, p2 as Composer, 6, 131070)
                } else {
                    (p2 as Composer).skipToGroupEnd()
                }
                // This return is reached on both the draw path and the skip path, so a label
                // branch yields Unit whether or not anything was emitted.
                return Unit
            }
            1 -> {
                if (((p3 as Int).toInt() and 17) != 16 || !(p2 as Composer).isSkipping()) {
                    // Indices 1 and 8 emit the same string, as do 18 and 20; editing one of a pair
                    // leaves the other unchanged.
                    Texts.text("إعادة المحاولة", null, 0, 0, 0, null, 0, 0, false, 0, 0, null, p2 as Composer, 6, 131070)
                } else {
                    (p2 as Composer).skipToGroupEnd()
                }
                return Unit
            }
            2 -> {
                if (((p3 as Int).toInt() and 17) != 16 || !(p2 as Composer).isSkipping()) {
                    Texts.text("مراجعة الطلب", null, 0, 0, 0, null, 0, 0, false, 0, 0, null, p2 as Composer, 6, 131070)
                } else {
                    (p2 as Composer).skipToGroupEnd()
                }
                return Unit
            }
            3 -> {
                if (((p3 as Int).toInt() and 17) != 16 || !(p2 as Composer).isSkipping()) {
                    Texts.text("تحديث السعر", null, 0, 0, 0, null, 0, 0, false, 0, 0, null, p2 as Composer, 6, 131070)
                } else {
                    (p2 as Composer).skipToGroupEnd()
                }
                return Unit
            }
            4 -> {
                if (((p3 as Int).toInt() and 17) != 16 || !(p2 as Composer).isSkipping()) {
                    // The TypeScale is read from the composition locals each time the label is
                    // drawn, so the title style follows whatever the surrounding composition
                    // provides; the cast below throws if that local holds another type.
                    val typeScale = (p2 as Composer).consume(TypeScaleLocal.local)
                    val style = (typeScale as TypeScale).sectionTitle
                    // Unlike the plain labels, this call passes a modifier and a style along with
                    // different trailing integers, so a new title copied from a plain label branch
                    // would lose both.
                    Texts.text(
                        "المدفوعات",
                        androidx.compose.foundation.layout.b_2.g(defaultModifier, 16, 8),
                        0, 0, 0, null, 0, 0, false, 0, 0, style, p2 as Composer, 54, 65532
                    )
                } else {
                    (p2 as Composer).skipToGroupEnd()
                }
                return Unit
            }
            5 -> {
                if (((p3 as Int).toInt() and 17) != 16 || !(p2 as Composer).isSkipping()) {
                    // This is the same style lookup and call as index 4, differing only in the
                    // label text.
                    val typeScale = (p2 as Composer).consume(TypeScaleLocal.local)
                    val style = (typeScale as TypeScale).sectionTitle
                    Texts.text(
                        "سجل الحالة",
                        androidx.compose.foundation.layout.b_2.g(defaultModifier, 16, 8),
                        0, 0, 0, null, 0, 0, false, 0, 0, style, p2 as Composer, 54, 65532
                    )
                } else {
                    (p2 as Composer).skipToGroupEnd()
                }
                return Unit
            }
            6 -> {
                if (((p3 as Int).toInt() and 17) != 16 || !(p2 as Composer).isSkipping()) {
                    Texts.text("رفع التحويل", null, 0, 0, 0, null, 0, 0, false, 0, 0, null, p2 as Composer, 6, 131070)
                } else {
                    (p2 as Composer).skipToGroupEnd()
                }
                return Unit
            }
            7 -> {
                if (((p3 as Int).toInt() and 17) != 16 || !(p2 as Composer).isSkipping()) {
                    Texts.text("إلغاء الطلب", null, 0, 0, 0, null, 0, 0, false, 0, 0, null, p2 as Composer, 6, 131070)
                } else {
                    (p2 as Composer).skipToGroupEnd()
                }
                return Unit
            }
            8 -> {
                if (((p3 as Int).toInt() and 17) != 16 || !(p2 as Composer).isSkipping()) {
                    Texts.text("إعادة المحاولة", null, 0, 0, 0, null, 0, 0, false, 0, 0, null, p2 as Composer, 6, 131070)
                } else {
                    (p2 as Composer).skipToGroupEnd()
                }
                return Unit
            }
            9 -> {
                if (((p3 as Int).toInt() and 17) != 16 || !(p2 as Composer).isSkipping()) {
                    Texts.text("حذف الطلب", null, 0, 0, 0, null, 0, 0, false, 0, 0, null, p2 as Composer, 6, 131070)
                } else {
                    (p2 as Composer).skipToGroupEnd()
                }
                return Unit
            }
            10 -> {
                if (((p3 as Int).toInt() and 17) != 16 || !(p2 as Composer).isSkipping()) {
                    Texts.text("إعادة إرسال الرمز", null, 0, 0, 0, null, 0, 0, false, 0, 0, null, p2 as Composer, 6, 131070)
                } else {
                    (p2 as Composer).skipToGroupEnd()
                }
                return Unit
            }
            11 -> {
                if (((p3 as Int).toInt() and 17) != 16 || !(p2 as Composer).isSkipping()) {
                    Texts.text("الدخول برمز الدخول", null, 0, 0, 0, null, 0, 0, false, 0, 0, null, p2 as Composer, 6, 131070)
                } else {
                    (p2 as Composer).skipToGroupEnd()
                }
                return Unit
            }
            12 -> {
                if (((p3 as Int).toInt() and 17) != 16 || !(p2 as Composer).isSkipping()) {
                    Texts.text("لديك رمز دعوة؟", null, 0, 0, 0, null, 0, 0, false, 0, 0, null, p2 as Composer, 6, 131070)
                } else {
                    (p2 as Composer).skipToGroupEnd()
                }
                return Unit
            }
            13 -> {
                if (((p3 as Int).toInt() and 17) != 16 || !(p2 as Composer).isSkipping()) {
                    Texts.text("نسيت الرمز؟", null, 0, 0, 0, null, 0, 0, false, 0, 0, null, p2 as Composer, 6, 131070)
                } else {
                    (p2 as Composer).skipToGroupEnd()
                }
                return Unit
            }
            14 -> {
                if (((p3 as Int).toInt() and 17) != 16 || !(p2 as Composer).isSkipping()) {
                    Texts.text("أرسل رمز\u064bا عبر واتساب", null, 0, 0, 0, null, 0, 0, false, 0, 0, null, p2 as Composer, 6, 131070)
                } else {
                    (p2 as Composer).skipToGroupEnd()
                }
                return Unit
            }
            15 -> {
                if (((p3 as Int).toInt() and 17) != 16 || !(p2 as Composer).isSkipping()) {
                    Texts.text("تأكيد وإرسال", null, 0, 0, 0, null, 0, 0, false, 0, 0, null, p2 as Composer, 6, 131070)
                } else {
                    (p2 as Composer).skipToGroupEnd()
                }
                return Unit
            }
            16 -> {
                if (((p3 as Int).toInt() and 17) != 16 || !(p2 as Composer).isSkipping()) {
                    Texts.text("تغيير رمز الدخول", null, 0, 0, 0, null, 0, 0, false, 0, 0, null, p2 as Composer, 6, 131070)
                } else {
                    (p2 as Composer).skipToGroupEnd()
                }
                return Unit
            }
            17 -> {
                if (((p3 as Int).toInt() and 17) != 16 || !(p2 as Composer).isSkipping()) {
                    Texts.text("تبديل المحل", null, 0, 0, 0, null, 0, 0, false, 0, 0, null, p2 as Composer, 6, 131070)
                } else {
                    (p2 as Composer).skipToGroupEnd()
                }
                return Unit
            }
            18 -> {
                if (((p3 as Int).toInt() and 17) != 16 || !(p2 as Composer).isSkipping()) {
                    Texts.text("رجوع", null, 0, 0, 0, null, 0, 0, false, 0, 0, null, p2 as Composer, 6, 131070)
                } else {
                    (p2 as Composer).skipToGroupEnd()
                }
                return Unit
            }
            19 -> {
                if (((p3 as Int).toInt() and 17) != 16 || !(p2 as Composer).isSkipping()) {
                    Texts.text("حفظ", null, 0, 0, 0, null, 0, 0, false, 0, 0, null, p2 as Composer, 6, 131070)
                } else {
                    (p2 as Composer).skipToGroupEnd()
                }
                return Unit
            }
            20 -> {
                if (((p3 as Int).toInt() and 17) != 16 || !(p2 as Composer).isSkipping()) {
                    Texts.text("رجوع", null, 0, 0, 0, null, 0, 0, false, 0, 0, null, p2 as Composer, 6, 131070)
                } else {
                    (p2 as Composer).skipToGroupEnd()
                }
                return Unit
            }
            21 -> {
                if (((p3 as Int).toInt() and 17) != 16 || !(p2 as Composer).isSkipping()) {
                    Texts.text("إرسال", null, 0, 0, 0, null, 0, 0, false, 0, 0, null, p2 as Composer, 6, 131070)
                } else {
                    (p2 as Composer).skipToGroupEnd()
                }
                return Unit
            }
            // Unlike the other branches, this one ignores p2 and reads p3 as a Throwable; an Int
            // here throws ClassCastException.
            22 -> {
                // Retry on any failure except timeouts and cancellation.
                val cause = p3 as Throwable
                // The three timeout types are tested against what CauseUnwrapper.unwrap returns,
                // while the cancellation test looks at the throwable exactly as passed in.
                val unwrapped = CauseUnwrapper.unwrap(cause)
                // Worked cases: an unwrapped SocketTimeoutException yields false, and a
                // CancellationException passed directly yields false. A cause whose unwrapped form
                // is none of the three timeout types, and which is not itself a
                // CancellationException, yields true.
                return !(unwrapped is HttpRequestTimeoutException || unwrapped is ConnectTimeoutException ||
                    unwrapped is SocketTimeoutException || cause is CancellationException)
            }
            else -> {
                // Retry only on 5xx responses.
                val statusCode = (p3 as Response).status().code
                // Worked cases: 500 and 599 give true, while 499 and 600 give false, so a 404 is
                // not retried. A p3 that is not a Response throws ClassCastException before any
                // comparison.
                return 500 <= statusCode && statusCode < 600
            }
        }
    }
}
