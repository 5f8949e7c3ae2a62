/*
 * Singleton foreground style with no set color: alpha is NaN, the brush is null, and getColor
 * returns the constant v_2.g.
 */
package app.text.style;

import c0.q_2;
import c0.v_2;

public final class UnspecifiedStyle implements TextForegroundStyle {
    public static final UnspecifiedStyle Unspecified = new UnspecifiedStyle();

    @Override
    public float getAlpha() {
        return Float.NaN;
    }

    @Override
    public long getColor() {
        int ignored = v_2.h;
        return v_2.g;
    }

    @Override
    public q_2 getBrush() {
        return null;
    }
}
