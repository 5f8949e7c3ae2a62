/*
 * Immutable holder of four color values packed as longs for a card's container, content, border
 * and disabled looks. Equality compares each pair with Color.equalsColor rather than raw long
 * equality, and hashCode mixes all four fields.
 */
package app.ui;

import androidx.compose.ui.graphics.Color;
import util.DataClassUtils;

public final class CardColors {
    public final long containerColor;
    public final long contentColor;
    public final long borderColor;
    public final long disabledColor;

    public CardColors(long containerColor, long contentColor, long borderColor, long disabledColor) {
        this.containerColor = containerColor;
        this.contentColor = contentColor;
        this.borderColor = borderColor;
        this.disabledColor = disabledColor;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other != null && other instanceof CardColors) {
            CardColors colors = (CardColors)other;
            // Fields are checked in the order container, content, border, disabled, and false is
            // returned at the first unequal pair.
            return !Color.equalsColor(this.containerColor, colors.containerColor) ? false : (!Color.equalsColor(this.contentColor, colors.contentColor) ? false : (!Color.equalsColor(this.borderColor, colors.borderColor) ? false : Color.equalsColor(this.disabledColor, colors.disabledColor)));
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        int result = Color.stable;
        // Each earlier field's hash is multiplied by 31 before the next one is mixed in, so the
        // same colors in different fields give different hashes.
        result = DataClassUtils.hashLong(DataClassUtils.hashLong(Long.hashCode(this.containerColor) * 31, 31, this.contentColor), 31, this.borderColor);
        // The last field is added without a further multiply, the same pattern ItemListContent
        // uses.
        result += Long.hashCode(this.disabledColor);
        return result;
    }
}
