/*
 * Robolectric tests, run in native graphics mode, for DispatchHolder's codeword decoding, font
 * loading, font matching and byte-string stacking, each on a holder of the matching kind.
 * Reed-Solomon blocks come from ZXing's QR-code field encoder, so the decoder is checked against
 * check codewords computed independently. The font tests load real font files from test resources,
 * so a typeface's weight and italic flag show which candidate was picked. They also check that the
 * cache directory is empty afterwards.
 */
package app.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;

import barcode.ChecksumError;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.O0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.V_2;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder;
import fontprovider.FontInfoItem;
import fontres.FontFamilyEntry;
import fontres.FontFileEntry;
import typeface.TypefaceHelper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DispatchHolderFontsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The kind 29 holder serves the decodeBytes and findBestFontInfo tests.
     */
    private final DispatchHolder holder = new DispatchHolder(29);

    // A block of dataCount data codewords (values up to 255) and ecCount check codewords.
    private static int[] block(int dataCount, int ecCount, int seed) {
        int[] values = new int[dataCount + ecCount];
        for (int index = 0; index < dataCount; index++) {
            // Data codewords are seed + 37 * index masked to 0..255; for example, seed 200 gives
            // 200, 237, 18 (274 & 255).
            values[index] = (seed + index * 37) & 255;
        }
        // The encoder fills the last ecCount entries in place with check codewords computed from
        // the first dataCount.
        new ReedSolomonEncoder(GenericGF.QR_CODE_FIELD_256).encode(values, ecCount);
        return values;
    }

    private static byte[] bytes(int[] values) {
        byte[] result = new byte[values.length];
        for (int index = 0; index < values.length; index++) {
            // Narrowing keeps the low 8 bits, so values 128 to 255 become negative bytes.
            result[index] = (byte) values[index];
        }
        return result;
    }

    // H4: errors are corrected in the data codewords, for a whole block and an interleaved half.
    @Test
    public void decodeBytesCorrectsErrors() throws Exception {
        byte[] expected = bytes(block(10, 6, 200));
        byte[] received = new byte[20];
        // The 16-codeword block sits at offset 4 of a 20-byte array, so the test also exercises
        // the offset argument.
        System.arraycopy(expected, 0, received, 4, 16);
        // Three errors, at indexes 2, 9 and 14; index 14 is a check codeword. Six check codewords
        // can correct up to 3 errors, so all of them are counted.
        received[4 + 2] ^= 0x55;
        received[4 + 9] ^= 0x7f;
        received[4 + 14] ^= 1;
        assertEquals(3, holder.decodeBytes(received, 4, 10, 6, 0));
        // Only the 10 data codewords are compared.
        assertArrayEquals(Arrays.copyOf(expected, 10), Arrays.copyOfRange(received, 4, 14));

        // Mode 2: the odd indexes hold a block of 5 data and 3 check codewords.
        int[] odd = block(5, 3, 9);
        // Even indexes get filler values 100 to 107 and odd indexes the 8-codeword block, so mode
        // 2 must read every second byte.
        byte[] interleaved = new byte[16];
        for (int index = 0; index < 8; index++) {
            interleaved[2 * index] = (byte) (100 + index);
            interleaved[2 * index + 1] = (byte) odd[index];
        }
        byte[] original = interleaved.clone();
        // Index 3 holds the odd block's second codeword, which is a data codeword.
        interleaved[3] ^= 0x40;
        // Under mode 2, the counts 10 and 6 cover both halves. The odd half's 3 check codewords
        // can correct one error.
        assertEquals(1, holder.decodeBytes(interleaved, 0, 10, 6, 2));
        // The whole array matches the original, so the even filler is left as it was and the
        // corrupted byte is restored.
        assertArrayEquals(original, interleaved);
    }

    // H4: a block with more errors than its check codewords can correct fails with ChecksumError.
    @Test
    public void decodeBytesFailsWithTooManyErrors() {
        byte[] received = bytes(block(10, 6, 1));
        // Five corrupted codewords exceed the 3 that 6 check codewords can correct.
        for (int index = 0; index < 5; index++) {
            received[index] ^= 0x11;
        }
        // assertSame also checks that the thrown error is the one instance returned by
        // getInstance.
        assertSame(ChecksumError.getInstance(),
                assertThrows(ChecksumError.class, () -> holder.decodeBytes(received, 0, 10, 6, 0)));
    }

    // H6, H7: a real font file, so the typeface shows which file was loaded.
    private InputStream font(String name) {
        return getClass().getResourceAsStream("/fonts/Arvo-" + name + ".ttf");
    }

    // H6, H8: the family entry closest to bold is loaded from its raw resource and cached.
    @Test
    public void createFontFamilyTypeface() {
        // The resources serve the Bold file for the nodomain id and the Regular file for any other
        // id, so the loaded weight shows which entry was opened.
        Resources resources = new Resources(context.getAssets(), null, null) {
            @Override
            public InputStream openRawResource(int id) {
                return font(id == android.R.raw.nodomain ? "Bold" : "Regular");
            }
        };
        // Two upright entries, weight 400 and weight 700; Typeface.BOLD should select the 700 one.
        FontFamilyEntry family = new FontFamilyEntry(new FontFileEntry[] {
                new FontFileEntry(android.R.raw.loaderror, "regular.ttf", 400, false),
                new FontFileEntry(android.R.raw.nodomain, "bold.ttf", 700, false)});
        DispatchHolder fonts = new DispatchHolder(11);
        Typeface typeface = fonts.createFontFamilyTypeface(context, family, resources, Typeface.BOLD);
        assertEquals(700, typeface.getWeight());
        // The holder's target is read as a map that must now hold the family.
        assertTrue(((Map<?, ?>) fonts.target).containsValue(family));
        // The expected key joins the bold entry's resource id and file name with cookie 0 and the
        // requested style.
        assertSame(typeface, TypefaceHelper.typefaceCache.get(TypefaceHelper.createCacheKey(
                resources, android.R.raw.nodomain, "bold.ttf", 0, Typeface.BOLD)));
        // No file remains in the cache directory, so any temporary copy made while loading was
        // removed.
        assertEquals(0, context.getCacheDir().list().length);
    }

    // H7: a typeface from the font file closest to the style, read through its uri; the temp
    // copy is deleted.
    @Test
    public void createFromFontFiles() throws Exception {
        // Each font is copied into the files directory so it can be reached through a file uri.
        File regular = new File(context.getFilesDir(), "regular.ttf");
        File font = new File(context.getFilesDir(), "font.ttf");
        Files.copy(font("Regular"), regular.toPath());
        Files.copy(font("BoldItalic"), font.toPath());
        DispatchHolder fonts = new DispatchHolder(11);
        FontInfoItem[] items = {new FontInfoItem(Uri.fromFile(regular), 400, false),
                new FontInfoItem(Uri.fromFile(font), 700, true)};
        // BOLD_ITALIC asks for weight 700 and italic, which only the second item has.
        Typeface typeface = fonts.createFromFontFiles(context, items, Typeface.BOLD_ITALIC);
        assertTrue(typeface.getWeight() == 700 && typeface.isItalic());
        assertEquals(0, context.getCacheDir().list().length);
        // The unsupported variant throws even for null items.
        assertThrows(IllegalStateException.class, () -> fonts.createFromFontInfosUnsupported(context, null, 0));
    }

    // H8: weight counts before italic, and the first of equal candidates is kept.
    @Test
    public void findBestFontInfo() {
        // For BOLD_ITALIC, the first 700 upright item beats 500 italic, so weight counts first,
        // and the earlier of the two equal 700 items wins. For ITALIC, 400 upright beats 500
        // italic, again by weight.
        FontInfoItem[] items = {new FontInfoItem(null, 500, true), new FontInfoItem(null, 700, false),
                new FontInfoItem(null, 700, false), new FontInfoItem(null, 400, false)};
        assertSame(items[1], holder.findBestFontInfo(Typeface.BOLD_ITALIC, items));
        assertSame(items[3], holder.findBestFontInfo(Typeface.ITALIC, items));
    }

    // H9: pushed pieces end balanced, longer towards the bottom, with their bytes in order.
    @Test
    public void pushByteStringBalances() {
        // The cast selects the constructor whose target is an ArrayDeque of pieces.
        DispatchHolder stack = new DispatchHolder((Object) null);
        List<V_2> pushed = new ArrayList<>();
        // Eleven leaves. The first nine are pushed one at a time, and the last two arrive joined
        // in one O0_2 node.
        for (int length : new int[] {5, 1, 1, 1, 3, 2, 8, 1, 1, 13, 2}) {
            pushed.add(new V_2(new byte[length]));
        }
        for (V_2 piece : pushed.subList(0, 9)) {
            stack.pushByteString(piece);
        }
        stack.pushByteString(new O0_2(pushed.get(9), pushed.get(10)));
        int shorter = 0;
        // From the top of the deque down, every piece must pass h(), and e() must grow strictly
        // from one piece to the next.
        for (Object piece : (ArrayDeque<?>) stack.target) {
            assertTrue(((V_2) piece).h());
            assertTrue(((V_2) piece).e() > shorter);
            shorter = ((V_2) piece).e();
        }
        List<V_2> leaves = new ArrayList<>();
        // Walking from the bottom up and expanding each node must give back the pushed leaves in
        // order, so no bytes were reordered or lost.
        for (Iterator<?> bottomUp = ((ArrayDeque<?>) stack.target).descendingIterator(); bottomUp.hasNext(); ) {
            collect((V_2) bottomUp.next(), leaves);
        }
        assertEquals(pushed, leaves);
    }

    /**
     * Visits Q before W, depth first, so leaves come out in byte order.
     */
    private static void collect(V_2 piece, List<V_2> leaves) {
        if (piece instanceof O0_2) {
            collect(((O0_2) piece).Q, leaves);
            collect(((O0_2) piece).W, leaves);
        } else {
            leaves.add(piece);
        }
    }
}
