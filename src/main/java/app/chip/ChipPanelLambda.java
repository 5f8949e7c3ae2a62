/*
 * Replays either a confirm dialog or an image view from captured arguments. Each constructor fixes
 * kind and spreads its arguments over five shared Object fields whose names fit neither use.
 * invoke casts the fields back by kind, so the field positions in a constructor and in its
 * matching case must stay in step.
 */
package app.chip;

import media.ImageModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;

import mediaui.ImageViews;

import androidx.compose.ui.layout.ContentScale;

import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;

public final class ChipPanelLambda implements Function2 {
    public final Object callback;
    public final Object modifier;
    public final int changedFlags;
    public final Object colors;
    public final int kind;
    public final Object text;
    public final Object shape;

    /**
     * For kind 0, text holds the title, modifier the message, callback the confirm text, colors
     * onConfirm and shape onDismiss.
     */
    public ChipPanelLambda(String title, String message, String confirmText, Function0 onConfirm, Function0 onDismiss, int changedFlags) {
        this.kind = 0;
        this.text = title;
        this.modifier = message;
        this.callback = confirmText;
        this.colors = onConfirm;
        this.shape = onDismiss;
        this.changedFlags = changedFlags;
    }

    /**
     * For kind 1, text holds the image model, modifier the modifier, callback onState, colors the
     * alignment and shape the scaling.
     */
    public ChipPanelLambda(ImageModel model, Modifier modifier, Function1 onState, Alignment alignment, ContentScale scaling, int defaultFlags, int changedFlags) {
        this.kind = 1;
        this.text = model;
        this.modifier = modifier;
        this.callback = onState;
        this.colors = alignment;
        this.shape = scaling;
        this.changedFlags = changedFlags;
    }

    @Override
    public Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                String title = (String)this.text;
                String message = (String)this.modifier;
                String confirmText = (String)this.callback;
                Function0 onConfirm = (Function0)this.colors;
                Function0 onDismiss = (Function0)this.shape;
                Composer composer = (Composer)composerArg;
                // Sets bit 0 on the stored flags before handing them to showConfirmDialog.
                int changed = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                AppComponents.showConfirmDialog(title, message, confirmText, onConfirm, onDismiss, composer, changed);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                ImageModel model = (ImageModel)this.text;
                Modifier modifier = (Modifier)this.modifier;
                Function1 onState = (Function1)this.callback;
                Alignment alignment = (Alignment)this.colors;
                ContentScale scaling = (ContentScale)this.shape;
                Composer composer = (Composer)composerArg;
                // This case passes the fixed value 1573297 as the changed flags, and the stored
                // changedFlags as showImage's last argument.
                int changed = RecomposeScopeImplKt.updateChangedFlags(1573297);
                int defaults = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags);
                ImageViews.showImage(model, modifier, onState, alignment, scaling, composer, changed, defaults);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
