/*
 * Both methods turn a Compose LocaleList into a java.util.Locale array, in order, by reading each
 * entry's locale field. They then wrap the array in an Android LocaleList. One returns that list
 * inside a LocaleSpan; the other sets it on a StyledTextPaint.
 */
package app.locale;

import app.text.StyledTextPaint;

import kotlin.collections.CollectionsKt;

import android.os.LocaleList;
import android.text.style.LocaleSpan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;

/**
 * Converts the app's locale lists into Android {@link android.os.LocaleList}s
 * for spans and text paints.
 */
public final class LocaleSpans {
   public static final LocaleSpans INSTANCE = new LocaleSpans();

   public final Object toLocaleSpan(androidx.compose.ui.text.intl.LocaleList locales) {
      // collectionSizeOrDefault sizes the list to the locale count when the input is a Collection,
      // and to 10 otherwise.
      Collection destination = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(locales, 10));

      for (Object item : locales) {
         androidx.compose.ui.text.intl.Locale locale = (androidx.compose.ui.text.intl.Locale) item;
         destination.add(locale.locale);
      }

      // LocaleList rejects null and duplicate locales, so each Compose Locale must carry a distinct,
      // non-null Locale.
      Locale[] array = (Locale[]) destination.toArray(new Locale[0]);
      // An empty input gives an empty array, which LocaleList accepts.
      Locale[] copy = Arrays.copyOf(array, array.length);
      return new LocaleSpan(new LocaleList(copy));
   }

   public final void applyTextLocales(StyledTextPaint paint, androidx.compose.ui.text.intl.LocaleList locales) {
      Collection destination = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(locales, 10));

      for (Object item : locales) {
         androidx.compose.ui.text.intl.Locale locale = (androidx.compose.ui.text.intl.Locale) item;
         destination.add(locale.locale);
      }

      Locale[] array = (Locale[]) destination.toArray(new Locale[0]);
      Locale[] copy = Arrays.copyOf(array, array.length);
      // Replaces the paint's text locales with the whole converted list.
      paint.setTextLocales(new LocaleList(copy));
   }
}
