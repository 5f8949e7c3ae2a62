/*
 * Leading margin span that adds no margin width. When drawn on the last line of a layout whose
 * last line is ellipsized, it translates the canvas along x by the sum of that line's leading and
 * trailing padding from TextLayoutUtils. The canvas is not restored, so the shift carries into the
 * drawing that follows on that canvas.
 */
package app.spans

import app.text.TextLayoutUtils
import app.textstyle.SpanDefaults
import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.style.LeadingMarginSpan

/**
 * [LeadingMarginSpan] that shifts the canvas horizontally when the last line is ellipsized.
 */
class EllipsisMarginSpan : LeadingMarginSpan {

    /**
     * Reserves no width; the span acts only through the translation in drawLeadingMargin.
     */
    override fun getLeadingMargin(first: Boolean): Int {
        return 0
    }

    override fun drawLeadingMargin(
        c: Canvas?,
        p: Paint?,
        x: Int,
        dir: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence?,
        start: Int,
        end: Int,
        first: Boolean,
        l: Layout?,
    ) {
        // Returns without drawing when no layout or paint is given, since the line lookup and
        // padding need both.
        val layout = l ?: return
        val paint = p ?: return
        // The line is found from the span's start offset, not from top or baseline.
        val line = layout.getLineForOffset(start)

        // Only handle the last line.
        if (line != layout.lineCount - 1) return

        val config = SpanDefaults.config
        // Only shift if the line is actually ellipsized.
        val ellipsisCount = layout.getEllipsisCount(line)
        // getEllipsisCount is 0 for a line that is not cut short, which leaves the canvas
        // untouched.
        if (ellipsisCount > 0) {
            val leadingPadding = TextLayoutUtils.leadingPadding(layout, line, paint)
            // With a leading padding of 4f and a trailing padding of 6f, the canvas moves 10f
            // along x.
            val padding = TextLayoutUtils.trailingPadding(layout, line, paint) + leadingPadding

            if (padding == 0f) return

            // The translation is not undone, so it stays in effect for later drawing on this
            // canvas.
            c!!.translate(padding, 0f)
        }
    }
}
