/*
 * Foreground style backed by one packed long color and no brush. The constructor throws for 16L,
 * so no instance ever holds that value. getColor returns the value unchanged, getAlpha and
 * toString pass it to v_2 helpers, and two instances are equal when v_2.c accepts their values.
 */
package app.text.style;

import c0.q_2;
import c0.v_2;

public final class ColorStyle implements TextForegroundStyle {
    public final long value;

    public ColorStyle(long value) {
        this.value = value;
        // 16L is the unspecified color value
        if (value == 16L) {
            throw new IllegalArgumentException("ColorStyle value must be specified, use TextForegroundStyle.Unspecified instead.");
        }
    }

    @Override
    public float getAlpha() {
        return v_2.d(value);
    }

    @Override
    public final long getColor() {
        return value;
    }

    @Override
    public final q_2 getBrush() {
        // A plain color style carries no brush, so this is always null.
        return null;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ColorStyle)) return false;

        ColorStyle colorStyle = (ColorStyle) other;

        return v_2.c(this.value, colorStyle.value);
    }

    @Override
    public int hashCode() {
        int ignored = v_2.h;
        return Long.hashCode(value);
    }

    @Override
    public String toString() {
        return "ColorStyle(value=" + v_2.i(value) + ')';
    }
}
