package fontfiles;

import android.content.Context;
import android.content.res.Resources;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for loading fonts, which the platform reads only from a path.
 */
public final class FontFileUtil {
    private FontFileUtil() {
    }

    /**
     * A new empty file in the cache directory, or null when none can be made.
     */
    public static File getTempFile(Context context) {
        File cacheDir = context.getCacheDir();
        // A null cache directory yields null rather than an exception.
        if (cacheDir == null) {
            return null;
        }
        try {
            // Names start with ".font" and, with a null suffix, end in ".tmp".
            return File.createTempFile(".font", null, cacheDir);
        } catch (IOException exception) {
            return null;
        }
    }

    /**
     * Copies the stream into the file, returning whether the whole copy succeeded.
     */
    public static boolean copyStreamToFile(File file, InputStream inputStream) {
        // false truncates any existing content, so a reused file holds only the new copy.
        try (OutputStream outputStream = new FileOutputStream(file, false)) {
            // 8 KB at a time: a 20,000-byte font takes three reads before end of stream.
            byte[] buffer = new byte[8192];
            int count;
            // Only -1 ends the loop; a short read writes just count bytes.
            while ((count = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
            }
            return true;
        } catch (IOException exception) {
            // A failed copy may leave a partial file for the caller to remove.
            return false;
        }
    }

    /**
     * Copies a raw resource into the file, returning whether the copy succeeded.
     */
    public static boolean copyResourceToFile(File file, Resources resources, int resourceId) {
        // Declared outside the try so finally can close it; it stays null if opening throws.
        InputStream inputStream = null;
        try {
            inputStream = resources.openRawResource(resourceId);
            return copyStreamToFile(file, inputStream);
        } finally {
            // Closed even when the copy fails, since copyStreamToFile leaves the input stream
            // open.
            closeQuietly(inputStream);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException exception) {
            // Nothing to do once the data has been read.
        }
    }
}
