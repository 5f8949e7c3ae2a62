package app.text.style;

import c0.q_2;

/**
 * Contract shared by ColorStyle and UnspecifiedStyle: alpha, packed long color, brush.
 */
public interface TextForegroundStyle {

    public float getAlpha();

    public long getColor();

    public q_2 getBrush();

}
