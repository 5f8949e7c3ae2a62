/*
 * sizeState is a snapshot state holding a Size, created with a fixed packed value and the default
 * policy. The shader comes from derivedStateOf, which caches its value and recomputes it only when
 * snapshot state that it read changes.
 */
package app.text2;

import actions.IndexedAction;

import androidx.compose.runtime.State;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.MutableState;
import runtime.StatePolicies;

import app.text.TextPaintUtils;

import android.graphics.Shader;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

import androidx.compose.ui.geometry.Size;

import androidx.compose.ui.graphics.ShaderBrush;

/**
 * Paints text with a shader derived from a brush, at the given alpha.
 */
public final class GradientTextStyle extends CharacterStyle implements UpdateAppearance {
   public final float alpha;
   public final MutableState sizeState;
   public final State shader$delegate;
   public final ShaderBrush brush;

   public GradientTextStyle(ShaderBrush brush, float alpha) {
      this.brush = brush;
      this.alpha = alpha;
      this.sizeState = SnapshotStateKt.mutableStateOf(new Size(9205357640488583168L), StatePolicies.DEFAULT);
      this.shader$delegate = SnapshotStateKt.derivedStateOf(new IndexedAction(13, this));
   }

   @Override
   public void updateDrawState(TextPaint tp) {
      // Sets the alpha before the shader; reading the derived state reuses the cached shader
      // unless its inputs changed.
      TextPaintUtils.setAlpha(tp, this.alpha);
      tp.setShader((Shader) this.shader$delegate.getValue());
   }
}
