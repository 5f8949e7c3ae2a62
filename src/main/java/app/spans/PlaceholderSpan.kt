/*
 * Replacement span that draws nothing and measures as zero width. When measured, it copies the
 * paint's font metrics into the line metrics, so the line keeps the text's ascent and descent.
 * getSize must run first: it sets laidOut and fills fontMetrics, and getHeight refuses to answer
 * before that.
 */
package app.spans

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Paint.FontMetricsInt
import android.text.style.ReplacementSpan
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

/** Placeholder for an inline span. */
class PlaceholderSpan : ReplacementSpan() {

    /**
     * Horizontal size returned by getSize; always 0 after measuring.
     */
    private var width = 0

    /**
     * Read through getHeight and used to clamp ascent.
     */
    private var height = 0

    /** Returns font metrics for the span. */
    lateinit var fontMetrics: FontMetricsInt
        /**
         * Only getSize assigns it, so reading it before the first measurement throws, as with any
         * unset lateinit.
         */
        private set
    /**
     * Becomes true on the first getSize call and is never reset.
     */
    private var laidOut = false

    /**
     * Draws nothing; the span only reserves space in the text.
     */
    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: FontMetricsInt?
    ): Int {
        // Set first, so the getHeight call below passes its check.
        laidOut = true
        paint.textSize
        fontMetrics = paint.fontMetricsInt
        // Ascent is normally negative and descent positive; equal or inverted values throw, after
        // laidOut and fontMetrics are already updated.
        if (fontMetrics.descent <= fontMetrics.ascent) {
            throw IllegalArgumentException(
                "Invalid fontMetrics: " +
                            "line height can not be negative."
            )
        }
        // ceil(0f) is 0, so width and height are both 0.
        width = ceil(0f).toInt()
        height = ceil(0f).toInt()
        // When fm is null, the caller only wants the width, and the line metrics are left alone.
        if (fm != null) {
            fm.ascent = fontMetrics.ascent
            fm.descent = fontMetrics.descent
            fm.leading = fontMetrics.leading
            // With height 0, -getHeight() is 0, so this applies only to a positive ascent,
            // clamping it to 0.
            if (fm.ascent > -getHeight()) {
                fm.ascent = -getHeight()
            }
            // top and bottom widen to cover the possibly clamped ascent and descent; for example,
            // top -20 with ascent -18 stays -20.
            fm.top = min(fontMetrics.top, fm.ascent)
            fm.bottom = max(fontMetrics.bottom, fm.descent)
        }
        check(laidOut) { "PlaceholderSpan is not laid out yet." }
        return width
    }

    /**
     * Throws IllegalStateException until getSize has run; after that it returns the height getSize
     * set, which is 0.
     */
    fun getHeight(): Int {
        check(laidOut) { "PlaceholderSpan is not laid out yet." }
        return height
    }
}
