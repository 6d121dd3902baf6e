package com.veltevio.sdkacc.arch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.veltevio.sdkacc.SdkTestSupport;
import com.veltevio.sdkacc.util.AppContext;
import com.veltevio.sdkacc.util.StreamUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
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

        assertEquals("arm", ArchUtils.detectArch());
        assertEquals("arm", ArchUtils.getAbi());
        assertEquals(context.getDir("libs", Context.MODE_PRIVATE).getParent()
                + "/speed/libs/libxxsafety-arm.so", ArchUtils.getLibPath());
        assertArrayEquals(read(context.getAssets().open("gpsp/libxxsafety-arm.so")),
                read(new FileInputStream(ArchUtils.getLibPath())));
    }

    @Test
    public void anExistingLibraryIsKept() throws IOException {
        SdkTestSupport.startHost();
        try (FileOutputStream out = new FileOutputStream(ArchUtils.getLibPath())) {
            out.write('x');
        }

        ArchUtils.extractLibrary();

        assertArrayEquals(new byte[]{'x'}, Files.readAllBytes(Paths.get(ArchUtils.getLibPath())));
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamUtils.copy(in, out);
        return out.toByteArray();
    }
}
