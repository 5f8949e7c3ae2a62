/*
 * Opens a content URI through a ContentResolver when invoked: kind 0 returns a read-only
 * AssetFileDescriptor, and any other kind returns an InputStream.
 */
package app.image;

import android.content.ContentResolver;
import android.net.Uri;

import kotlin.jvm.functions.Function0;

public final class UriStreamOpener implements Function0 {
   public final int kind;
   public final ContentResolver resolver;
   public final Uri uri;

   public UriStreamOpener(ContentResolver resolver, Uri uri, int kind) {
      this.kind = kind;
      this.resolver = resolver;
      this.uri = uri;
   }

   @Override
   public final Object invoke() {
      try {
         switch (this.kind) {
            case 0:
               return this.resolver.openAssetFileDescriptor(this.uri, "r");
            case 1:
               return this.resolver.openInputStream(this.uri);
            default:
               return this.resolver.openInputStream(this.uri);
         }
      } catch (Throwable thrown) {
         // Rethrows the original Throwable, so callers see, for example, FileNotFoundException
         // rather than a wrapper.
         throw sneakyThrow(thrown);
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
