/*
 * Loads typefaces from fetched font data and caches each successful result under a caller-supplied
 * id. getFontSync checks the cache first, then fetches the font lists. It turns the fetch status
 * and each entry's result code into one result code and builds a typeface only when that code is
 * 0. Nested trace sections wrap the whole call and each typeface build. A single-threaded executor
 * and a shared lock with a result map are set up alongside for other callers.
 */
package app.fonts;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Trace;

import androidx.collection.LruCache;
import androidx.collection.SimpleArrayMap;

import common.StatusResult;

import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import trace.Tracing;

import androidx.core.graphics.TypefaceCompat;

public abstract class FontLoader {
    public static final Object lock = new Object();
    public static final SimpleArrayMap resultHolder = new SimpleArrayMap(0);
    public static final ThreadPoolExecutor fontExecutor;
    public static final LruCache typefaceCache;

    static {
        // Up to 16 typefaces are kept; the least recently used is dropped on overflow.
        typefaceCache = new LruCache(16);
        // Core size 0 with an unbounded queue means at most one worker thread, which runs tasks in
        // order and exits after 10 seconds idle.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 10000, TimeUnit.MILLISECONDS, new LinkedBlockingDeque(), new FontThreadFactory());
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        fontExecutor = threadPoolExecutor;
    }

    /**
     * Joins each query identifier with a "-0" suffix and separates them with ";". Example:
     * identifiers "a" and "b" give "a-0;b-0"; an empty list gives "".
     */
    public static String buildQueryKey(List list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(((FontQuery) list.get(i)).identifier);
            sb.append("-0");
            if (i < list.size() - 1) {
                sb.append(";");
            }
        }
        return sb.toString();
    }

    public static TypefaceResult getFontSync(String cacheId, Context context, List list) {
        LruCache cache = typefaceCache;
        Tracing.beginSection("getFontSync");
        try {
            // A cache hit returns at once without fetching; the outer trace section is still
            // closed by the finally block.
            Typeface typeface = (Typeface) cache.get(cacheId);
            if (typeface != null) {
                return new TypefaceResult(typeface);
            }
            StatusResult fetchResult;
            try {
                fetchResult = FontFetcher.fetchFonts(context, list);
            } catch (PackageManager.NameNotFoundException unused) {
                return new TypefaceResult(-1);
            }
            List fonts = (List) fetchResult.value;
            int status = fetchResult.status;
            int resultCode;
            // Status 0 checks the first font list's entries; status 1 maps to -2, and any other
            // status maps to -3.
            switch (status) {
                case 0:
                    FontEntry[] entries = (FontEntry[]) fonts.get(0);
                    if (entries != null && entries.length != 0) {
                        // First non-zero entry result decides; negative codes map to -3
                        resultCode = 0;
                        int length = entries.length;
                        for (int i = 0; i < length; i++) {
                            int code = entries[i].resultCode;
                            if (code != 0) {
                                // Example: entry codes [0, 2, 5] give 2; codes [0, -4] give -3;
                                // all zeros give 0.
                                if (code < 0) {
                                    resultCode = -3;
                                } else {
                                    resultCode = code;
                                }
                                break;
                            }
                        }
                        break;
                    } else {
                        // A null or empty first list yields 1.
                        resultCode = 1;
                        break;
                    }
                case 1:
                    resultCode = -2;
                    break;
                default:
                    resultCode = -3;
                    break;
            }
            if (resultCode != 0) {
                return new TypefaceResult(resultCode);
            }
            Typeface typefaceF;
            // Fallback across several font lists needs API 29 or later. Otherwise only the first
            // list is used, and any others are ignored.
            if (fonts.size() > 1 && Build.VERSION.SDK_INT >= 29) {
                Tracing.beginSection("TypefaceCompat.createFromFontInfoWithFallback");
                try {
                    typefaceF = TypefaceCompat.impl.createFromFontInfoWithFallback(context, fonts);
                } finally {
                    Trace.endSection();
                }
            } else {
                FontEntry[] entries = (FontEntry[]) fonts.get(0);
                Tracing.beginSection("TypefaceCompat.createFromFontInfo");
                try {
                    typefaceF = TypefaceCompat.impl.createFromFontInfo(context, entries);
                } finally {
                    Trace.endSection();
                }
            }
            // Only a non-null typeface is cached; a null build returns -3 and leaves the cache
            // unchanged.
            if (typefaceF != null) {
                cache.put(cacheId, typefaceF);
                return new TypefaceResult(typefaceF);
            }
            return new TypefaceResult(-3);
        } finally {
            // Closes the outer "getFontSync" section on every return path, including the early
            // ones.
            Trace.endSection();
        }
    }
}
