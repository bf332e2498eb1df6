/*
 * Exercises the kit's utility classes under Robolectric, one test per area. The areas are
 * dp-to-pixel conversion, recursive folder size and its text, abbreviated counts, and the
 * migration and launch flags in the package's shared preferences. Two more tests cover an MD5
 * digest whose hex text starts with zero digits and a truncated gzip text in base64. Files are
 * written under the application cache dir, and the migration test starts the shared test server
 * first.
 */
package com.evbetor.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.res.Resources;
import android.util.Base64;
import android.util.TypedValue;

import com.evbetor.app.data.DataTestSupport;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import elritix.io.component.utils.DensityUtil;
import elritix.io.component.utils.MessageDigestUtils;

@RunWith(RobolectricTestRunner.class)
public class KitUtilsTest {

    @Test
    public void pixelConversionsFollowTheUnit() {
        // The expected pixel values are derived from the system density, so they hold at any
        // configured density.
        float density = Resources.getSystem().getDisplayMetrics().density;
        assertEquals(Math.round(16 * density), DensityUtil.dpToPx(16));
        // With the DIP unit, dp2px must agree with dpToPx.
        assertEquals(DensityUtil.dpToPx(8), DensityUtil.dp2px(TypedValue.COMPLEX_UNIT_DIP, 8));
        // The PX unit passes the value through unchanged.
        assertEquals(5, DensityUtil.applyDimension(TypedValue.COMPLEX_UNIT_PX, 5));
        assertEquals(DensityUtil.dpToPx(20), DisplayUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20));
    }

    @Test
    public void sizesAndCounts() throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "kit-size");
        File sub = new File(dir, "sub");
        // Also passes when the folder is left from an earlier run.
        assertTrue(sub.mkdirs() || sub.isDirectory());
        write(new File(dir, "a"), 1500);
        write(new File(sub, "b"), 548);
        // The size is summed over subfolders: 1500 + 548 = 2048.
        assertEquals(2048, FileUtils.getFileSize(dir));
        assertEquals(0, FileUtils.getFileSize(new File(dir, "missing")));
        // 2048 bytes read as 2KB.
        assertEquals("2KB", StringUtils.fileSizeString(FileUtils.getFileSize(dir)));

        // 12345 is shown in units of ten thousand with one decimal, 1.2万.
        assertEquals("1.2万", NumberFormatUtils.formatNumber(12345));
        assertEquals("3千", NumberFormatUtils.format(3000));
    }

    @Test
    public void migrationFlagComesFromTheDatabaseUpgrade() throws Exception {
        DataTestSupport.startServer();
        Context context = RuntimeEnvironment.getApplication();
        // Without the stored flag the check reports no migration.
        assertFalse(MigrationUtils.checkMigration(context));
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .edit().putBoolean("data_migrate", true).commit();
        assertTrue(MigrationUtils.checkMigration(context));

        // The launch flag is kept apart from data_migrate; it starts unset and is only set by
        // setLaunchFlag.
        assertFalse(MigrationUtils.isLaunchFlagSet(context));
        MigrationUtils.setLaunchFlag(context);
        assertTrue(MigrationUtils.isLaunchFlagSet(context));
    }

    @Test
    public void aDigestKeepsItsLeadingZeros() {
        InputStream in = new ByteArrayInputStream("书423".getBytes(StandardCharsets.UTF_8));
        // The expected hex starts with 00, which only holds if zero bytes still give two digits
        // each.
        assertEquals("00a31553fe05815c8acf9bf8aa22b969",
                MessageDigestUtils.digest(in, MessageDigestUtils.ALGORITHM.MD5));
    }

    @Test
    public void aCutGzipTextFailsAsAnIOException() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the stream writes the gzip trailer, so whole holds complete data.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write("清晨的雾气还没有散去，林远已经背着柴刀上了后山。".getBytes(StandardCharsets.UTF_8));
        }
        // The gzip trailer is 8 bytes, so cutting 12 removes it and the end of the compressed
        // data.
        byte[] whole = out.toByteArray();
        // a chapter whose download broke off before the end of its data
        String cut = Base64.encodeToString(Arrays.copyOf(whole, whole.length - 12), Base64.DEFAULT);

        try {
            // The cut text must raise an IOException rather than return partial text.
            StringUtils.gunzipBase64(cut);
            fail("a cut text was read");
        } catch (IOException expected) {
            // as DefaultBookRepository expects of data it cannot read
        }
    }

    /**
     * Fills the file with the given number of zero bytes.
     */
    private static void write(File file, int bytes) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }
}
