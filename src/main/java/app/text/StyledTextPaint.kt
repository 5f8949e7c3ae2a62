package app.text

import android.graphics.Paint
import android.graphics.Shader
import android.text.TextPaint
import callbacks.ShaderProvider
import colors.ColorMath
import decoration.TextDecorationMask
import drawing.DrawMode
import drawing.FillMode
import drawing.StrokeMode
import geometry.OffsetPacking
import geometry.PackedSize
import graphics.ColorUtils
import graphics.PaintBrush
import graphics.ShaderPaintBrush
import graphics.SolidColorBrush
import graphics.TextShadow
import paint.PaintAdapter
import runtime.DerivedState
import runtime.RuntimeUtils

/**
 * TextPaint that remembers the last applied brush, shadow, text decoration and draw style.
 */
public class StyledTextPaint(flags: Int) : TextPaint(flags) {

    @JvmField
    public var delegate: PaintAdapter? = null

    @JvmField
    public var textDecoration: TextDecorationMask? = null

    @JvmField
    public var blendMode: Int = 0

    @JvmField
    public var shadow: TextShadow? = null

    @JvmField
    public var brush: PaintBrush? = null
    @JvmField
    public var lazyShader: DerivedState? = null
    @JvmField
    public var shaderSize: PackedSize? = null
    @JvmField
    public var drawStyle: DrawMode? = null

    /**
     * Created on first use and cached, so every caller shares one adapter bound to this paint.
     */
    public fun getDelegate(): PaintAdapter = delegate ?: PaintAdapter(this).also { delegate = it }

    /**
     * Skips the delegate call when the value is unchanged; the field is written only after the
     * delegate call returns.
     */
    public fun setBlendMode(value: Int) {
        if (value == blendMode) {
            return
        }
        getDelegate().setBlendMode(value)
        blendMode = value
    }

    /**
     * A null brush drops the cached brush, size and shader. A solid brush is handled as a plain
     * color, which also clears the shader.
     */
    public fun applyBrush(b: PaintBrush?, size: Long, alpha: Float) {
        if (b == null) {
            lazyShader = null
            brush = null
            shaderSize = null
            setShader(null)
            return
        }
        if (b is SolidColorBrush) {
            applyColor(color = ColorMath.modulate(alpha, b.color))
            return
        }
        if (b is ShaderPaintBrush) {
            // The shader is rebuilt only when the brush differs, or when no size is cached yet or
            // the cached size differs.
            if (brush != b || shaderSize?.let { PackedSize.areEqual(it.packedValue, size) } != true) {
                // 9205357640488583168L is the packed NaN pair of an unspecified size
                if (size != 9205357640488583168L) {
                    brush = b
                    shaderSize = PackedSize(size)
                    lazyShader = RuntimeUtils.derivedStateOf(ShaderProvider(b, size))
                }
            }
            // With an unspecified size the previously cached shader is applied, or null if none
            // was built.
            getDelegate().setShader(lazyShader?.value as Shader?)
            TextPaintExtensions.applyAlpha(this, alpha)
        }
    }

    /**
     * An unspecified color leaves the paint untouched, including any current shader.
     */
    public fun applyColor(color: Long) {
        // 16L is the unspecified color
        if (color != 16L) {
            setColor(ColorUtils.toArgb(color))
            lazyShader = null
            brush = null
            shaderSize = null
            setShader(null)
        }
    }

    /**
     * A null style, or the one already applied, changes nothing.
     */
    public fun applyDrawStyle(style: DrawMode?) {
        if (style == null ||
            drawStyle == style
        ) {
            return
        }
        drawStyle = style
        when (style) {
            FillMode -> setStyle(Paint.Style.FILL)
            is StrokeMode -> {
                getDelegate().setStyle(1)
                getDelegate().setStrokeWidth(style.width)
                (getDelegate().internalPaint as Paint).strokeMiter = style.miter
                getDelegate().setStrokeJoin(style.join)
                getDelegate().setStrokeCap(style.cap)
                (getDelegate().internalPaint as Paint).pathEffect = null
            }
        }
    }

    public fun applyShadow(s: TextShadow?) {
        // A null shadow, or the one already applied, changes nothing.
        if (s == null ||
            shadow == s
        ) {
            return
        }
        shadow = s
        if (shadow == TextShadow.NONE) {
            clearShadowLayer()
        } else {
            setShadowLayer(
                shadow?.blurRadius.takeIf { it != 0f } ?: Float.MIN_VALUE,
                OffsetPacking.unpackX(shadow!!.offset),
                OffsetPacking.unpackY(shadow!!.offset),
                ColorUtils.toArgb(shadow!!.color)
            )
        }
    }

    public fun applyTextDecoration(d: TextDecorationMask?) {
        if (d == null ||
            textDecoration == d
        ) {
            return
        }
        textDecoration = d
        // A flag is set when its bit is already in the mask. For example, mask 3 turns on both
        // underline and strike-through, and mask 2 turns on strike-through only.
        isUnderlineText = textDecoration!!.mask or 1 == textDecoration!!.mask
        isStrikeThruText = textDecoration!!.mask or 2 == textDecoration!!.mask
    }
}
