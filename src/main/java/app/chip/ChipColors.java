/*
 * Pairs a background and a text color, each a packed long, for one chip. Equality compares each
 * color through ColorValues.sameColor, and toString prints both through ColorValues.describe.
 */
package app.chip;

import graphics.ColorValues;

public final class ChipColors {
    public final long background;
    public final long text;

    public ChipColors(long background, long text) {
        this.background = background;
        this.text = text;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ChipColors)) {
            return false;
        } else {
            ChipColors colors = (ChipColors)other;
            if (!ColorValues.sameColor(this.background, colors.background)) {
                return false;
            } else {
                return ColorValues.sameColor(this.text, colors.text);
            }
        }
    }

    /**
     * Mixes the two raw long bit patterns as 31 times the background hash plus the text hash.
     */
    public int hashCode() {
        return Long.hashCode(this.background) * 31 + Long.hashCode(this.text);
    }

    public String toString() {
        return "ChipColors(background=" + ColorValues.describe(this.background) + ", text=" + ColorValues.describe(this.text) + ")";
    }
}
