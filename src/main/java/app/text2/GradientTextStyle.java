package app.text2;

import actions.IndexedAction;

import runtime.ComputedState;
import androidx.compose.runtime.SnapshotStateKt;
import runtime.SnapshotState;
import runtime.StatePolicies;

import app.text.TextPaintUtils;

import android.graphics.Shader;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

import geometry.SizeValue;

import graphics.GradientBrush;

/**
 * Paints text with a shader derived from a brush, at the given alpha.
 */
public final class GradientTextStyle extends CharacterStyle implements UpdateAppearance {
   public final float alpha;
   public final SnapshotState sizeState;
   public final ComputedState shader$delegate;
   public final GradientBrush brush;

   public GradientTextStyle(GradientBrush brush, float alpha) {
      this.brush = brush;
      this.alpha = alpha;
      // The size is observable state, and the derived shader below is recomputed when it changes.
      this.sizeState = SnapshotStateKt.mutableStateOf(new SizeValue(9205357640488583168L), StatePolicies.DEFAULT);
      // The shader is derived lazily and read on each draw-state update, not built here.
      this.shader$delegate = SnapshotStateKt.derivedStateOf(new IndexedAction(13, this));
   }

   @Override
   public void updateDrawState(TextPaint tp) {
      // Alpha is applied on every update, before the shader is set.
      TextPaintUtils.setAlpha(tp, this.alpha);
      tp.setShader((Shader) this.shader$delegate.getValue());
   }
}
