/*
 * Cart state holding untyped lines, a Money subtotal and a drift summary; toString labels it
 * Content, not CartContent.
 */
package app.cart.state;

import app.money.Money;
import java.util.List;

public record CartContent(
        List lines,
        Money subtotal,
        CartDrift drift) implements CartState {
    @Override
    public final String toString() {
        return "Content(lines=" + lines + ", subtotal=" + subtotal + ", drift=" + drift + ")";
    }
}
