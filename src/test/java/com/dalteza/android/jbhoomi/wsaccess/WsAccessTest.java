/*
 * Tests the server-access helpers against ContentServer. IPExtractor downloads a zip into the
 * app's data folder, reads the server address from it and keeps it in its static ip field for the
 * no-argument getIP. PageDetailParser throws IOException while no address is known and returns
 * three pages once one is. ImageDownloaderTask writes a category image to the given file and shows
 * it in the view. When that file already exists, the task keeps the file instead of downloading it
 * again. Tests that need a clean start delete the zip and clear ip by reflection, because state
 * from earlier tests would otherwise hide a download.
 */
package com.dalteza.android.jbhoomi.wsaccess;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.dalteza.android.jbhoomi.Device;

import contentserver.ContentServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WsAccessTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Device.prepare();
    }

    @Test
    public void ipExtractorDownloadsTheZipAndReadsTheServersAddress() throws Exception {
        File zip = new File("/data/data/" + context.getPackageName() + "/epaper_v2.zip");
        zip.delete();
        Field ip = IPExtractor.class.getDeclaredField("ip");
        ip.setAccessible(true);
        // Setting the static field to null forces the next getIP(context) to fetch the address
        // again.
        ip.set(null, null);

        assertEquals(ContentServer.ADDRESS, IPExtractor.getIP(context));
        assertTrue(zip.isFile());
        // The no-argument form returns the address that the context form stored.
        assertEquals(ContentServer.ADDRESS, IPExtractor.getIP());
    }

    @Test
    public void pageDetailsGoToTheAddressFetchedBeforeEachCall() throws Exception {
        Field ip = IPExtractor.class.getDeclaredField("ip");
        ip.setAccessible(true);
        ip.set(null, null);
        try {
            PageDetailParser.getPageData("2026-12-17");
            fail("no address fetched yet");
        } catch (IOException expected) {
        }
        IPExtractor.getIP(context);
        // After getIP(context) stores an address, the same call succeeds and returns three page
        // records.
        assertEquals(3, PageDetailParser.getPageData("2026-12-17").length);
    }

    @Test
    public void aCategoryImageIsDownloadedOnceAndShown() throws Exception {
        File image = new File(context.getCacheDir(), "Cat_Front.png");
        ImageView view = new ImageView(context);
        new ImageDownloaderTask(context, view, image, "Front", IPExtractor.getIP(context)).execute();
        // A non-null tag on the view marks that the task has finished.
        Device.waitFor("the image", () -> view.getTag() != null);
        byte[] served = Files.readAllBytes(Paths.get("stubs/server/data/epaper/Cat_Front.png"));
        assertArrayEquals(served, Files.readAllBytes(image.toPath()));
        // 48 is the width of the served image.
        assertEquals(48, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());

        byte[] kept = Files.readAllBytes(Paths.get("stubs/server/data/epaper/Cat_City.png"));
        // The file is overwritten with a different image's bytes. The second run, for the same
        // category, leaves them untouched, showing that an existing file is not downloaded again.
        Files.write(image.toPath(), kept);
        ImageView again = new ImageView(context);
        new ImageDownloaderTask(context, again, image, "Front", IPExtractor.getIP(context)).execute();
        Device.waitFor("the image", () -> again.getTag() != null);
        assertArrayEquals(kept, Files.readAllBytes(image.toPath()));
    }
}
