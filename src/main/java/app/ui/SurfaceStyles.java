/*
 * Composable surface helpers that track tonal elevation through a composition local. Panel and
 * SelectableChip read the elevation provided by enclosing surfaces, add their own, and re-provide
 * the sum together with their content color before composing a content block wrapped by
 * Blocks.remember, so nested surfaces see cumulative elevation. withBorder assembles a modifier
 * chain from shape, color, border and shadow elevation, and tonalColor turns an elevation into a
 * tinted surface color when the given color is the palette surface.
 */
package app.ui;

import androidx.compose.foundation.BorderModifierNodeElement;
import androidx.compose.foundation.BorderStroke;
import androidx.compose.ui.draw.ClipKt;
import kotlin.jvm.functions.Function0;
import androidx.compose.ui.graphics.Color;
import graphics.Graphics;
import androidx.compose.ui.graphics.Shape;
import androidx.compose.foundation.interaction.MutableInteractionSource;
import lambda.Blocks;
import kotlin.jvm.functions.Function2;
import androidx.compose.ui.Modifier;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ProvidedValue;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.ui.unit.Dp;

public abstract class SurfaceStyles {
    /**
     * Holds the Dp elevation accumulated by enclosing surfaces; its default value comes from
     * LocalDefaults.elevationFactory.
     */
    public static final ProvidableCompositionLocal LocalTonalElevation;

    static {
        LocalTonalElevation = new ProvidableCompositionLocal(LocalDefaults.elevationFactory);
    }

    /**
     * The defaults parameter is a bitmask of omitted arguments: 1 modifier, 2 shape, 4 color, 8
     * contentColor, 16 tonalElevation, 32 shadowElevation; changed is not read here.
     */
    public static final void Panel(Modifier modifier, Shape shape, long color, long contentColor, float tonalElevation, float shadowElevation, Function2 content, Composer composer, int changed, int defaults) {
        if ((defaults & 1) != 0) modifier = Modifier.Companion;
        if ((defaults & 2) != 0) shape = Graphics.rectangleShape;
        if ((defaults & 4) != 0) color = ((Palette) composer.consume(Palettes.localPalette)).surface;
        // This must follow the color default, because the default content color is derived from
        // the final color.
        if ((defaults & 8) != 0) contentColor = Palettes.contentColorFor(color, composer);
        if ((defaults & 16) != 0) tonalElevation = 0;
        if ((defaults & 32) != 0) shadowElevation = 0;
        ProvidedValue[] bindings = new ProvidedValue[2];
        ProvidableCompositionLocal elevationLocal = LocalTonalElevation;
        // Elevation inherited from enclosing surfaces plus this one's own
        float absoluteElevation = ((Dp) composer.consume(elevationLocal)).value + tonalElevation;
        bindings[0] = ContentColors.localContentColor.provides(new Color(contentColor));
        // For example, inside a surface providing 2 dp, a tonalElevation of 3 makes children read
        // 5 dp.
        bindings[1] = elevationLocal.provides(new Dp(absoluteElevation));
        // The summed elevation also goes to SurfaceContent, and Panel passes null as its border.
        CompositionLocalKt.CompositionLocalProvider(bindings, Blocks.remember(-70914509, new SurfaceContent(modifier, shape, color, absoluteElevation, null, shadowElevation, content), composer), composer, 56);
    }

    /**
     * Only bits 128 (shadowElevation) and 256 (border) of defaults are honored, so every other
     * argument must be supplied by the caller.
     */
    public static final void SelectableChip(Function0 onClick, Modifier modifier, boolean enabled, Shape shape, long color, long contentColor, float shadowElevation, BorderStroke border, MutableInteractionSource interactions, Function2 content, Composer composer, int changed, int defaults) {
        if ((defaults & 128) != 0) {
            shadowElevation = 0.0F;
        }
        // With tonal elevation fixed at zero, the elevation re-provided to children equals the
        // inherited one.
        float tonalElevation = 0;

        if ((defaults & 256) != 0) {
            border = null;
        }
        ProvidedValue[] bindings = new ProvidedValue[2];
        ProvidableCompositionLocal elevationLocal = LocalTonalElevation;
        float absoluteElevation = ((Dp) composer.consume(elevationLocal)).value + tonalElevation;
        bindings[0] = ContentColors.localContentColor.provides(new Color(contentColor));
        bindings[1] = elevationLocal.provides(new Dp(absoluteElevation));
        CompositionLocalKt.CompositionLocalProvider(bindings, Blocks.remember(1279702876, new ClickableSurfaceContent(modifier, shape, color, absoluteElevation, border, interactions, enabled, onClick, shadowElevation, content), composer), composer, 56);
    }

    public static final Modifier withBorder(Modifier modifier, Shape shape, long backgroundColor, BorderStroke border, float shadowElevation) {
        Modifier extra = Modifier.Companion;
        // When shadowElevation is positive, the caller's modifier is followed by a_2.b applied
        // with that elevation and the shape; otherwise it is followed by Modifier.Companion, which
        // then() leaves unchanged.
        Modifier layered = modifier.then(shadowElevation > 0.0F ? androidx.compose.ui.graphics.a_2.b(extra, 0.0F, 0.0F, 0.0F, shadowElevation, 0.0F, shape, false, 124895) : extra);
        // extra stays Modifier.Companion when there is no border, so the later then(extra) adds
        // nothing.
        if (border != null) {
            extra = new BorderModifierNodeElement(border.width, border.brush, shape);
        }
        // After the optional border element, the chain goes through a_2.a with backgroundColor and
        // shape, and is finally clipped to the same shape.
        return ClipKt.clip(androidx.compose.foundation.a_2.a(layered.then(extra), backgroundColor, shape), shape);
    }

    /**
     * The color is returned unchanged unless it equals the palette surface and tonal elevation is
     * enabled; at elevation 0 the surface itself comes back.
     */
    public static final long tonalColor(long color, float elevation, Composer composer) {
        Palette palette = (Palette) composer.consume(Palettes.localPalette);
        boolean tonalEnabled = (Boolean) composer.consume(Palettes.localTonalElevationEnabled);
        long surface = palette.surface;
        if (Color.equalsColor(color, surface) && tonalEnabled) {
            if (Dp.equalsValue(elevation, 0))
                return surface;
            else {
                // The tint fraction grows with the logarithm of elevation: at 1, ln 2 × 4.5 + 2 ≈
                // 5.12, giving 0.0512; at 3, ln 4 × 4.5 + 2 ≈ 8.24, giving 0.0824.
                float tintFraction = ((float) Math.log(elevation + 1) * 4.5F + 2.0F) / 100.0F;
                // The palette's surfaceTint at that alpha is converted into the surface's color
                // space, so its channels can be mixed with the surface directly.
                long tint = Color.convert(Color.withAlpha(tintFraction, palette.surfaceTint), Color.colorSpace(surface));
                // Blend the tint over the surface color
                float surfaceAlpha = Color.alpha(surface);
                float tintAlpha = Color.alpha(tint);
                float remaining = 1.0F - tintAlpha;
                // Result alpha is tintAlpha + surfaceAlpha × (1 − tintAlpha); an opaque surface
                // therefore always yields alpha 1.
                float alpha = surfaceAlpha * remaining + tintAlpha;
                float tintRed = Color.red(tint);
                float surfaceRed = Color.red(surface);
                // Each channel is the alpha-weighted mix divided by the result alpha; a zero
                // result alpha yields 0 instead of dividing by zero.
                float red = alpha == 0.0F ? 0.0F : (surfaceRed * surfaceAlpha * remaining + tintRed * tintAlpha) / alpha;
                float tintGreen = Color.green(tint);
                float surfaceGreen = Color.green(surface);
                float green = alpha == 0.0F ? 0.0F : (surfaceGreen * surfaceAlpha * remaining + tintGreen * tintAlpha) / alpha;
                float tintBlue = Color.blue(tint);
                float surfaceBlue = Color.blue(surface);
                // The blended color is built in the surface's color space and replaces the input
                // color.
                color = Graphics.colorOf(red, green, alpha != 0.0F ? (surfaceBlue * surfaceAlpha * remaining + tintBlue * tintAlpha) / alpha : 0.0F, alpha, Color.colorSpace(surface));
            }
        }
        return color;
    }

    public SurfaceStyles() {
    }
}
