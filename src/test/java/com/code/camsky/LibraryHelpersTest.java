/*
 * Calls two helpers directly. NettyMsgUtils.mergeFile gets an output path whose parent directory
 * does not exist, and the input fragment must still be on disk afterwards.
 * PropertiesUtils.loadProperties must return an empty string when the test application has no such
 * asset.
 */
package com.code.camsky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.code.camsky.utils.PropertiesUtils;
import com.code.library.utils.NettyMsgUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/** Helpers that no screen calls yet: merging downloaded fragments and reading version.properties. */
@RunWith(RobolectricTestRunner.class)
public class LibraryHelpersTest {

    @Test
    public void fragmentsStayWhenTheMergedFileCannotBeWritten() throws Exception {
        File dir = Files.createTempDirectory("merge").toFile();
        File part = new File(dir, "part0");
        Files.write(part.toPath(), new byte[]{1, 2, 3});
        // The "missing" directory is never created, so the merged file cannot be opened for
        // writing.
        NettyMsgUtils.getInstance(new Gson()).mergeFile(new File(dir, "missing/out.bin").getPath(), Collections.singletonList(part));
        assertTrue(part.exists());
    }

    @Test
    public void accountKeyIsEmptyWithoutTheAsset() {
        assertEquals("", PropertiesUtils.Companion.getInstance().loadProperties(RuntimeEnvironment.getApplication()));
    }
}
