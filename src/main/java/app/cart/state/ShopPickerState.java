/*
 * Record holding an untyped list of shops; it implements no state interface.
 */
package app.cart.state;

import java.util.ArrayList;

public record ShopPickerState(ArrayList shops) {
    @Override
    public final String toString() {
        return "ShopPickerState(shops=" + shops + ")";
    }
}
