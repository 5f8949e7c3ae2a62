/*
 * Draws small rounded chips in Compose. ChipText does the drawing: it paints a Panel in ChipShape
 * filled with the background color and puts a content lambda holding the text inside. StatusText
 * and ChipStyled each map an enum ordinal to a label and a ChipColors pair, then call ChipText.
 * Each function opens a restart group and may skip when its inputs report unchanged. It then
 * closes the group and stores a restart block built from its arguments.
 */
package app.chip;

import app.ui.SurfaceStyles;

import model.OrderStatus;
import model.OutboxState;

import graphics.ColorValues;

import runtime.RestartScope;
import androidx.compose.runtime.Composer;

import androidx.compose.runtime.internal.ComposableLambda;
import lambdas.ContentLambdas;

import theme.Palette;

import androidx.compose.ui.Modifier;

import shapes.CornerShape;
import shapes.CornerShapes;

import kotlin.NoWhenBranchMatchedException;

public abstract class ChipContent {
    public static final CornerShape ChipShape = CornerShapes.rounded(999);

    /**
     * Bits 1-3 of changed belong to text, 4-6 to colors and 7-9 to modifier. A zero slot makes the
     * code ask the composer, which turns the slot into changed (4, 32, 256) or same (2, 16, 128).
     */
    public static final void ChipText(String text, ChipColors colors, Modifier modifier, Composer composer, int changed) {
        composer.startRestartGroup(1804450145);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (composer.changed(text) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.changed(colors) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composer.changed(modifier) ? 256 : 128;
        }
        // 0x93 keeps the three same bits plus bit 0. 146 is 2+16+128, so the body is skipped only
        // when every argument reports same and bit 0 is clear.
        if ((dirty & 0x93) == 146 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            long background = colors.background;
            ComposableLambda content = ContentLambdas.create(-1602120090, new ChipComposableLambda(colors, 3, text), composer);
            // dirty >> 6 & 0xe moves the modifier's bits 7-9 down to bits 1-3, which is the slot
            // of Panel's first argument.
            SurfaceStyles.Panel(modifier, ChipShape, background, 0L, 0.0F, 0.0F, content, composer, dirty >> 6 & 0xe | 0xc00030, 120);
        }
        RestartScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.updateBlock = new ChipLabelLambda(text, colors, modifier, changed, 0);
        }
    }

    public static final void StatusText(OutboxState status, Modifier modifier, Composer composer, int changed) {
        composer.startRestartGroup(1095949311);
        RestartScope scope;
        StatusTextLambda restart;
        // Only status is compared here. Skipping also needs bit 4 to be already set in the
        // caller's flags and bit 0 to be clear.
        if ((((composer.changedInt(status.ordinal()) ? 4 : 2) | changed) & 0x13) == 18 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            int ordinal = status.ordinal();
            String label;
            // Ordinals 0 and 1 share one fixed Arabic label, 2 has no label and 3 has another. Any
            // other ordinal throws NoWhenBranchMatchedException.
            if (ordinal != 0 && ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal != 3) {
                        throw new NoWhenBranchMatchedException();
                    }
                    label = "لم يُرسل";
                } else {
                    label = null;
                }
            } else {
                label = "بانتظار الإرسال";
            }

            // Statuses without a label draw nothing.
            if (label == null) {
                // The group opened above must still be closed and given its restart block before
                // the early return.
                scope = composer.endRestartGroup();
                if (scope != null) {
                    restart = new StatusTextLambda(status, modifier, changed, 0);
                    scope.updateBlock = restart;
                    return;
                }
                return;
            }

            long color;
            // BLOCKED draws the error color as text over that same color at 0.12 alpha. 384 is
            // 0x180, which fills the modifier slot, so ChipText asks the composer only about text
            // and colors.
            ChipText(label, status == OutboxState.BLOCKED ? new ChipColors(ColorValues.withAlpha(0.12F, color = Palette.errorColor), color) : new ChipColors(Palette.neutralBackground, Palette.mutedText), modifier, composer, 384);
        }
        scope = composer.endRestartGroup();
        if (scope == null) {
            return;
        }
        restart = new StatusTextLambda(status, modifier, changed, 1);
        scope.updateBlock = restart;
    }

    public static final void ChipStyled(OrderStatus orderStatus, Modifier modifier, Composer composer, int changed) {
        composer.startRestartGroup(2125298972);
        // The | 48 fills the modifier slot, so bit 4 is always set and skipping depends only on
        // the ordinal and bit 0.
        if ((((composer.changedInt(orderStatus.ordinal()) ? 4 : 2) | changed | 48) & 0x13) == 18 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            String text = orderStatus.displayNameAr;
            ChipColors colors;
            // Groups the ordinals into five color schemes. Any ordinal above 14 throws.
            switch (orderStatus.ordinal()) {
                case 0:
                    colors = new ChipColors(Palette.neutralBackground, Palette.neutralText);
                    break;
                case 1:
                case 4:
                case 10:
                case 13:
                    colors = new ChipColors(Palette.infoBackground, Palette.infoText);
                    break;
                case 2:
                case 3:
                case 5:
                case 6:
                case 7:
                case 8:
                    colors = new ChipColors(Palette.successBackground, Palette.successText);
                    break;
                case 9:
                case 14: {
                    long color = Palette.warningColor;
                    colors = new ChipColors(ColorValues.withAlpha(0.12F, color), color);
                    break;
                }
                case 11:
                case 12: {
                    long color = Palette.errorColor;
                    colors = new ChipColors(ColorValues.withAlpha(0.12F, color), color);
                    break;
                }
                default:
                    throw new NoWhenBranchMatchedException();
            }

            ChipText(text, colors, modifier, composer, 384);
        }

        RestartScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.updateBlock = new ChipComposableLambda(changed, 2, orderStatus, modifier);
        }
    }
}
