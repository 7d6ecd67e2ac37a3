package typeface;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.LruCache;

import app.platform.DispatchHolder;

/**
 * Shared typeface state: the builder that loads typefaces, and the cache of those it made.
 */
public final class TypefaceHelper {
    public static final DispatchHolder impl = new DispatchHolder(11);

    /**
     * Holds at most 16 typefaces; the least recently used is dropped first.
     */
    public static final LruCache<String, Typeface> typefaceCache = new LruCache<>(16);

    private TypefaceHelper() {
    }

    /**
     * The cache key of a typeface loaded from a resource file in the given style.
     */
    public static String createCacheKey(Resources resources, int resourceId, String fileName, int cookie,
            int style) {
        // Example: package app, file bold.ttf, cookie 0, id 42, style 1 give
        // "app-bold.ttf-0-42-1".
        return resources.getResourcePackageName(resourceId) + '-' + fileName + '-' + cookie + '-'
                + resourceId + '-' + style;
    }
}
