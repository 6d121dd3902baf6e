/*
 * Checks where ArchUtils places the native library and what it copies. Under Robolectric the arm
 * variant is chosen and copied byte for byte from assets. A file already at the path is left as it
 * is, and an asset read that fails partway leaves no file behind.
 */
package com.veltevio.sdkacc.arch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.res.AssetManager;

import com.veltevio.sdkacc.SdkTestSupport;
import com.veltevio.sdkacc.util.AppContext;
import com.veltevio.sdkacc.util.StreamUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class ArchUtilsTest {

    @Test
    public void robolectricHasNoNativeLibraryDirSoArmIsUsedAndTheAssetIsCopied() throws IOException {
        SdkTestSupport.startHost();
        Context context = AppContext.get();

        // Both the detected architecture and the ABI are expected to be arm in this environment.
        assertEquals("arm", ArchUtils.detectArch());
        assertEquals("arm", ArchUtils.getAbi());
        // The expected path sits beside the app's libs directory, under speed/libs.
        assertEquals(context.getDir("libs", Context.MODE_PRIVATE).getParent()
                + "/speed/libs/libxxsafety-arm.so", ArchUtils.getLibPath());
        // Compares the whole asset with the whole extracted file.
        assertArrayEquals(read(context.getAssets().open("gpsp/libxxsafety-arm.so")),
                read(new FileInputStream(ArchUtils.getLibPath())));
    }

    @Test
    public void anExistingLibraryIsKept() throws IOException {
        SdkTestSupport.startHost();
        // Writes a single byte at the library path before a second extraction.
        try (FileOutputStream out = new FileOutputStream(ArchUtils.getLibPath())) {
            out.write('x');
        }

        ArchUtils.extractLibrary();

        // The file still holds that single byte, so extraction skips an existing file rather than
        // overwriting it.
        assertArrayEquals(new byte[]{'x'}, Files.readAllBytes(Paths.get(ArchUtils.getLibPath())));
    }

    @Test
    @Config(shadows = ArchUtilsTest.AssetsFailingAfterOneByte.class)
    public void aCopyThatFailsMidwayLeavesNoLibrary() {
        SdkTestSupport.startHost();

        // start has run extraction against the failing assets, and no file, partial or whole, is
        // left at the path.
        assertFalse(new File(ArchUtils.getLibPath()).exists());
    }

    @Implements(AssetManager.class)
    public static class AssetsFailingAfterOneByte extends ShadowArscAssetManager14 {
        /**
         * Every asset open returns this stream, which yields one byte and then throws, so the copy
         * fails after a partial write.
         */
        @Implementation
        protected InputStream open(String fileName) {
            return new InputStream() {
                private boolean sent;

                @Override
                public int read() throws IOException {
                    if (sent) {
                        throw new IOException("read error");
                    }
                    sent = true;
                    return 'x';
                }
            };
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // copy also closes in, so each call needs a fresh stream.
        StreamUtils.copy(in, out);
        return out.toByteArray();
    }
}
