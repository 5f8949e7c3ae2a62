/*
 * A TextPaint that applies Compose text styling and caches the last value of each setting, so
 * repeated calls with an equal value return early without touching the paint. Settings TextPaint
 * lacks go through an AndroidPaint delegate wrapping this paint, created on first need. Shader
 * brushes become shaders lazily through derived state built for the brush and size.
 */
package app.text

import android.graphics.Paint
import android.graphics.Shader
import android.text.TextPaint
import callbacks.ShaderProvider
import colors.ColorMath
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.AndroidPaint
import androidx.compose.runtime.State
import androidx.compose.runtime.SnapshotStateKt

/**
 * TextPaint that remembers the last applied brush, shadow, text decoration and draw style.
 */
public class StyledTextPaint(flags: Int) : TextPaint(flags) {

    /**
     * Created by getDelegate on first use and wrapping this same paint.
     */
    @JvmField
    public var delegate: AndroidPaint? = null

    @JvmField
    public var textDecoration: TextDecoration? = null

    /**
     * Starts at 0, so a first setBlendMode(0) returns without creating the delegate.
     */
    @JvmField
    public var blendMode: Int = 0

    @JvmField
    public var shadow: Shadow? = null

    @JvmField
    public var brush: Brush? = null
    /**
     * Derived state producing the shader for brush and size; reading value computes it on first
     * read and reuses it until its inputs change.
     */
    @JvmField
    public var lazyShader: State<*>? = null
    @JvmField
    public var shaderSize: Size? = null
    @JvmField
    public var drawStyle: DrawStyle? = null

    public fun getDelegate(): AndroidPaint = delegate ?: AndroidPaint(this).also { delegate = it }

    public fun setBlendMode(value: Int) {
        if (value == blendMode) {
            return
        }
        getDelegate().setBlendMode(value)
        blendMode = value
    }

    /**
     * Null clears every shader field; a solid colour becomes a flat colour with alpha multiplied
     * in; brushes of any other type change nothing.
     */
    public fun applyBrush(b: Brush?, size: Long, alpha: Float) {
        if (b == null) {
            lazyShader = null
            brush = null
            shaderSize = null
            setShader(null)
            return
        }
        if (b is SolidColor) {
            applyColor(color = ColorMath.modulate(alpha, b.value))
            return
        }
        if (b is ShaderBrush) {
            // A new shader is prepared only when the brush differs or the cached size doesn't
            // match; with an unspecified size the previous shader state is kept.
            if (brush != b || shaderSize?.let { Size.areEqual(it.packedValue, size) } != true) {
                // 9205357640488583168L is the packed NaN pair of an unspecified size
                if (size != 9205357640488583168L) {
                    brush = b
                    shaderSize = Size(size)
                    lazyShader = SnapshotStateKt.derivedStateOf(ShaderProvider(b, size))
                }
            }
            // If no shader was ever prepared, lazyShader is null and no shader is set.
            getDelegate().setShader(lazyShader?.value as Shader?)
            TextPaintExtensions.applyAlpha(this, alpha)
        }
    }

    /**
     * An unspecified colour is ignored, leaving any shader in place; any other colour replaces the
     * shader with a flat colour.
     */
    public fun applyColor(color: Long) {
        // 16L is the unspecified color
        if (color != 16L) {
            setColor(ColorKt.toArgb(color))
            lazyShader = null
            brush = null
            shaderSize = null
            setShader(null)
        }
    }

    /**
     * A stroke also clears any path effect on the paint.
     */
    public fun applyDrawStyle(style: DrawStyle?) {
        if (style == null ||
            drawStyle == style
        ) {
            return
        }
        drawStyle = style
        when (style) {
            Fill -> setStyle(Paint.Style.FILL)
            is Stroke -> {
                getDelegate().setStyle(1)
                getDelegate().setStrokeWidth(style.width)
                (getDelegate().internalPaint as Paint).strokeMiter = style.miter
                getDelegate().setStrokeJoin(style.join)
                getDelegate().setStrokeCap(style.cap)
                (getDelegate().internalPaint as Paint).pathEffect = null
            }
        }
    }

    public fun applyShadow(s: Shadow?) {
        if (s == null ||
            shadow == s
        ) {
            return
        }
        shadow = s
        if (shadow == Shadow.None) {
            clearShadowLayer()
        } else {
            // A blur radius of 0 becomes Float.MIN_VALUE because Android's setShadowLayer removes
            // the shadow when the radius is 0.
            setShadowLayer(
                shadow?.blurRadius.takeIf { it != 0f } ?: Float.MIN_VALUE,
                Offset.unpackX(shadow!!.offset),
                Offset.unpackY(shadow!!.offset),
                ColorKt.toArgb(shadow!!.color)
            )
        }
    }

    /**
     * Bit 1 of the mask sets underline and bit 2 strike-through: a mask of 3 sets both, while 2
     * gives 2 or 1 = 3, not 2, so only strike-through.
     */
    public fun applyTextDecoration(d: TextDecoration?) {
        if (d == null ||
            textDecoration == d
        ) {
            return
        }
        textDecoration = d
        isUnderlineText = textDecoration!!.mask or 1 == textDecoration!!.mask
        isStrikeThruText = textDecoration!!.mask or 2 == textDecoration!!.mask
    }
}
