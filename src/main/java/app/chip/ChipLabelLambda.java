/*
 * Replays one of two composables from captured arguments, chosen by kind. Kind 0 calls
 * ChipContent.ChipText and is what ChipText registers for itself; any other kind calls
 * OrderScreens.AccountInfoCard. The three Object fields are cast to the types that the chosen call
 * needs, so a block built with a mismatched kind fails with a ClassCastException on invoke. The
 * second argument of invoke is ignored, and the flags come from changedBits with bit 0 set.
 */
package app.chip;

import app.cart.state.ShopContent;

import app.orders.sync.ShopInfoViewModel;

import app.ui.screens.OrderScreens;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.RecomposeScopeImplKt;

import androidx.compose.runtime.Composer;

import androidx.compose.ui.Modifier;

public final class ChipLabelLambda implements Function2 {
    public final Object label;
    public final int changedBits;
    public final Object colors;
    public final Object modifier;
    public final int kind;

    public ChipLabelLambda(Object label, Object colors, Object modifier, int changedBits, int kind) {
        this.kind = kind;
        this.label = label;
        this.colors = colors;
        this.modifier = modifier;
        this.changedBits = changedBits;
    }

    @Override
    public Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                String label = (String)this.label;
                ChipColors chipColors = (ChipColors)this.colors;
                Modifier modifier = (Modifier)this.modifier;
                Composer composer = (Composer)composerArg;
                // changedBits are the caller's original flags, so ChipText again decides which
                // arguments to ask the composer about, as on the first run.
                int changed = RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1);
                ChipContent.ChipText(label, chipColors, modifier, composer, changed);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                // The field names fit kind 0. Here they carry the shop content, view model and
                // switch-shop callback.
                ShopContent shopContent = (ShopContent)this.label;
                ShopInfoViewModel viewModel = (ShopInfoViewModel)this.colors;
                Function0 onSwitchShop = (Function0)this.modifier;
                Composer composer = (Composer)composerArg;
                int changed = RecomposeScopeImplKt.updateChangedFlags(this.changedBits | 1);
                OrderScreens.AccountInfoCard(shopContent, viewModel, onSwitchShop, composer, changed);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
